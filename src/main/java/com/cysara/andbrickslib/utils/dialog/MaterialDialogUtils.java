/*
 * Static factories wrap the material-dialogs Builder, each for one dialog shape: a message, a
 * two-button confirm, a list, a single choice, a progress spinner or a custom view. Each factory
 * sets the title, content and buttons, then returns the built dialog without showing it, so the
 * caller must call show() itself. The button labels are fixed, except in the second two-button
 * overload.
 */
package com.cysara.andbrickslib.utils.dialog;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialDialogUtils {

    /**
     * 显示一个简单内容的dialog
     *
     * @param context
     * @param title
     * @param content
     * @return
     */
    public static MaterialDialog showBasicDialog(Context context, String title, String content) {
        // No positive-button callback is attached, so nothing in the caller is notified when the
        // button is pressed.
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText("确定")
                .build();
    }

    /**
     * 显示有回调的dialog，一般用于确定取消事件
     * 如果仅仅需要一个按钮回调，另一个按钮回调传null
     *
     * @param context
     * @param title
     * @param content
     * @param okCallBack
     * @param cancelCallback
     * @return
     */

    public static MaterialDialog showCallBaclDialog(Context context, String title, String content,
                                                    MaterialDialog.SingleButtonCallback okCallBack,
                                                    MaterialDialog.SingleButtonCallback cancelCallback) {
        // Both buttons always appear with fixed labels and only the callbacks vary, so a caller
        // who wants one-button behaviour still gets a Cancel button.
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText("确定")
                .onPositive(okCallBack)
                .negativeText("取消")
                .onNegative(cancelCallback)
                .build();
    }

    /**
     * This is the same two-button dialog as the overload above, but the caller supplies the labels
     * of both buttons.
     */
    public static MaterialDialog showCallBaclDialog(Context context, String title, String content, String okText, String cancelText,
                                                    MaterialDialog.SingleButtonCallback okCallBack,
                                                    MaterialDialog.SingleButtonCallback cancelCallback) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(okText)
                .onPositive(okCallBack)
                .negativeText(cancelText)
                .onNegative(cancelCallback)
                .build();
    }

    /**
     * 显示带有条目数据的dialog
     *
     * @param context
     * @param title
     * @param items
     * @param listCallback
     * @return
     */
    public static MaterialDialog showListDialog(Context context, String title, String[] items, MaterialDialog.ListCallback listCallback) {
        // No buttons are added, and a tap on an item goes to listCallback with that item's
        // position and text.
        return new MaterialDialog.Builder(context)
                .title(title)
                .items(items)
                .itemsCallback(listCallback)
                .build();
    }

    /**
     * 显示带有单选条目数据的dialog
     *
     * @param context
     * @param title
     * @param items
     * @param listCallbackSingleChoiceBlock
     * @return
     */
    public static MaterialDialog showSingleChoiceDialog(Context context, String title, String[] items,
                                                        MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoiceBlock) {
        // Index -1 starts with no item selected, and the positive button lets the user confirm the
        // choice.
        return new MaterialDialog.Builder(context)
                .title(title)
                .items(items)
                .itemsCallbackSingleChoice(-1, listCallbackSingleChoiceBlock)
                .positiveText("确定")
                .build();
    }


    /**
     * Builds an indeterminate spinner that has only a message and no buttons.
     */
    public static MaterialDialog showProgressDialog(Context context, String content) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(content)
                .progress(true, 0)
                .build();
        // Outside touches are ignored, so a stray tap cannot close the progress indicator while
        // work runs.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 显示自定义的view dialog
     *
     * @param context
     * @param title
     * @param view
     * @return
     */
    public static MaterialDialog showCustomDialog(Context context, String title, View view) {
        // false tells the builder not to wrap the view in a scroll container, so a tall view must
        // scroll by itself.
        return new MaterialDialog.Builder(context)
                .title(title)
                .customView(view, false)
                .build();
    }

}
