/*
 * Replacement for AndroidPicker (cn.qqtheme.framework), which no registry serves: the part that
 * AddressPicker and DatePicker share, written from the app's callers. A dialog at the bottom of
 * the screen with 取消 / title / 确定 on top and list columns below it; tapping a row of a column
 * picks it (the picked row is highlighted and kept in the middle, like a wheel). Views are built
 * in code, so the library needs no resources of its own.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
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

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.util.ConvertUtils;

abstract class ColumnPicker {
    private static final int VISIBLE_ROWS = 5;
    private static final int COLOR_PICKED = 0xFF0288CE;
    private static final int COLOR_NORMAL = 0xFF999999;

    protected final Activity activity;
    private final Dialog dialog;
    private final TextView titleView;
    private final LinearLayout columnLayout;
    private final int rowHeight;
    private boolean useWeight = true;

    ColumnPicker(Activity activity) {
        this.activity = activity;
        rowHeight = ConvertUtils.toPx(activity, 40);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ConvertUtils.toPx(activity, 15);
        TextView cancelView = new TextView(activity);
        cancelView.setText("取消");
        cancelView.setTextSize(16);
        cancelView.setTextColor(0xFF666666);
        cancelView.setPadding(padding, 0, padding, 0);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        titleView = new TextView(activity);
        titleView.setTextSize(16);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        TextView submitView = new TextView(activity);
        submitView.setText("确定");
        submitView.setTextSize(16);
        submitView.setTextColor(COLOR_PICKED);
        submitView.setPadding(padding, 0, padding, 0);
        submitView.setGravity(Gravity.CENTER);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        int barHeight = ConvertUtils.toPx(activity, 45);
        topBar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, barHeight, 1));
        topBar.addView(submitView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(activity);
        line.setBackgroundColor(0xFFDDDDDD);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        columnLayout = new LinearLayout(activity);
        columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        columnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(columnLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 建立各列并填入当前选中项，show() 时调用
     */
    protected abstract void initColumns();

    /**
     * 点了“确定”
     */
    protected abstract void onSubmit();

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * true：各列平分宽度；false：各列按内容宽度居中排列
     */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setTopPadding(int topPadding) {
        columnLayout.setPadding(columnLayout.getPaddingLeft(), topPadding,
                columnLayout.getPaddingRight(), columnLayout.getPaddingBottom());
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void show() {
        columnLayout.removeAllViews();
        initColumns();
        dialog.show();
    }

    /**
     * 加一列；weight 为 0 时按 useWeight 决定宽度
     */
    protected Column addColumn(float weight, OnColumnPickListener listener) {
        Column column = new Column(listener);
        LinearLayout.LayoutParams params;
        if (weight > 0) {
            params = new LinearLayout.LayoutParams(0, rowHeight * VISIBLE_ROWS, weight);
        } else if (useWeight) {
            params = new LinearLayout.LayoutParams(0, rowHeight * VISIBLE_ROWS, 1);
        } else {
            params = new LinearLayout.LayoutParams(ConvertUtils.toPx(activity, 90), rowHeight * VISIBLE_ROWS);
        }
        columnLayout.addView(column.listView, params);
        return column;
    }

    interface OnColumnPickListener {
        void onPicked(int index);
    }

    /**
     * 一列：点哪一行就选中哪一行
     */
    class Column {
        final ListView listView;
        private List<String> items = new ArrayList<>();
        private int selected;

        Column(final OnColumnPickListener listener) {
            listView = new ListView(activity);
            listView.setDivider(null);
            listView.setVerticalScrollBarEnabled(false);
            listView.setAdapter(adapter);
            // This stub picks a row when it is tapped, while AndroidPicker's own pickers use
            // scrolling wheel views whose centred item is the pick, so here only a tap reaches the
            // listener and scrolling alone changes nothing.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selected = position;
                    adapter.notifyDataSetChanged();
                    listener.onPicked(position);
                }
            });
        }

        void setItems(List<String> items, int selected) {
            this.items = items;
            this.selected = Math.max(0, Math.min(selected, items.size() - 1));
            adapter.notifyDataSetChanged();
            listView.setSelectionFromTop(this.selected, rowHeight * (VISIBLE_ROWS / 2));
        }

        int getSelected() {
            return selected;
        }

        private final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) convertView;
                if (textView == null) {
                    textView = new TextView(activity);
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine(true);
                    textView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                }
                textView.setText(items.get(position));
                boolean picked = position == selected;
                textView.setTextColor(picked ? COLOR_PICKED : COLOR_NORMAL);
                textView.setTextSize(picked ? 17 : 15);
                textView.setTypeface(picked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                return textView;
            }
        };
    }
}
