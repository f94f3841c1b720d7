/*
 * Builds, without showing, a progress-type SweetAlertDialog whose bar uses colour resource colorId
 * and whose title carries the message; tapping outside dismisses it.
 */
package com.cysara.andbrickslib.utils.dialog;

import android.content.Context;

import com.cysara.andbrickslib.views.SweetAlert.SweetAlertDialog;

public class SweetDialogUtils {
    public static SweetAlertDialog showProgressDialog(Context context, String content, int colorId) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(context.getResources().getColor(colorId));
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.setTitleText(content);
        return sweetAlertDialog;
    }
}
