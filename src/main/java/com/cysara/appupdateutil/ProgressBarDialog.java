/*
 * Shows download progress in a dialog built entirely in code: a title, a horizontal bar with a
 * range of 0 to 100, and a right-aligned percent label. Callers push progress through
 * setProgressBar. They register their own listener, which runs when the dialog is cancelled.
 * Touches outside the dialog do not cancel it.
 */
package com.cysara.appupdateutil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载进度对话框
 */
public class ProgressBarDialog extends Dialog {

    /**
     * 用户取消下载（返回键）
     */
    public interface OnCancelListener {
        void onCancel();
    }

    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private OnCancelListener mListener;

    public ProgressBarDialog(Context context) {
        super(context);
        // Converts 20 density-independent pixels to pixels. For example, at density 3.0 this gives
        // 60 px of padding on every side, and the bar's top margin is half of that, 30 px.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("正在下载...");
        title.setTextSize(16);
        layout.addView(title);

        // The horizontal style attribute is needed so the bar shows a fill level instead of an
        // indeterminate spinner.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = padding / 2;
        layout.addView(mProgressBar, lp);

        mTvProgress = new TextView(context);
        mTvProgress.setGravity(Gravity.END);
        mTvProgress.setText("0%");
        layout.addView(mTvProgress);

        setContentView(layout);
        setCanceledOnTouchOutside(false);
        // Registers through super because the setOnCancelListener overload below takes the nested
        // interface and would not reach the platform hook. Every platform cancel is forwarded to
        // whatever mListener holds at that moment.
        super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null means cancellation is ignored.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        mListener = listener;
    }

    /**
     * @param percent 0 - 100
     */
    public void setProgressBar(int percent) {
        // The value is used as given. Because the bar's max is 100, a value of 45 fills 45% of the
        // bar and the label reads "45%".
        mProgressBar.setProgress(percent);
        mTvProgress.setText(percent + "%");
    }
}
