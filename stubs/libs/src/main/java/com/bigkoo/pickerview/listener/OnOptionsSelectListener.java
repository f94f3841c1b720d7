/*
 * Replacement for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview), which no
 * registry serves. Written from the app's callers: called by OptionsPickerView on 确定 with the
 * picked index of each column (0 for columns not in use) and the button that was tapped.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
