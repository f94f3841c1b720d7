/*
 * Replacement for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), which no
 * registry serves. Written from the app's callers, which use one column: setPicker(list) sets the
 * options (shown by toString()), show() opens a dialog at the bottom of the screen with 取消 / 确定
 * and the options as a list in which the tapped row is picked; 确定 calls the
 * OnOptionsSelectListener with the picked index. Views are built in code, no resources.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private static final int COLOR_PICKED = 0xFF057DFF;
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> options = new ArrayList<>();
    private int selected;
    private Dialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> options) {
        this.options = options;
        selected = 0;
    }

    /**
     * In this stub the options show as a plain ListView five rows tall, and a row counts as picked
     * only when it is tapped; Android-PickerView shows scrolling wheel columns instead.
     */
    public void show() {
        final int rowHeight = dp(40);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return options.size();
            }

            @Override
            public Object getItem(int position) {
                return options.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) convertView;
                if (textView == null) {
                    textView = new TextView(context);
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                }
                textView.setText(String.valueOf(options.get(position)));
                boolean picked = position == selected;
                textView.setTextColor(picked ? 0xFF2A2A2A : 0xFFA8A8A8);
                textView.setTextSize(picked ? 18 : 16);
                textView.setTypeface(picked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                return textView;
            }
        };

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout topBar = new LinearLayout(context);
        topBar.setBackgroundColor(0xFFF5F5F5);
        final TextView cancelView = makeButton("取消");
        final TextView submitView = makeButton("确定");
        View space = new View(context);
        topBar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        topBar.addView(space, new LinearLayout.LayoutParams(0, dp(44), 1));
        topBar.addView(submitView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                adapter.notifyDataSetChanged();
            }
        });
        listView.setSelectionFromTop(selected, rowHeight * 2);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight * 5));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null && !options.isEmpty()) {
                    // This stub has only one column, so options2 and options3 are always 0 here.
                    // Android-PickerView can show up to three linked columns and reports a picked
                    // index for each one.
                    listener.onOptionsSelect(selected, 0, 0, v);
                }
            }
        });
        dialog.show();
    }

    private TextView makeButton(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(COLOR_PICKED);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(dp(15), 0, dp(15), 0);
        return textView;
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
