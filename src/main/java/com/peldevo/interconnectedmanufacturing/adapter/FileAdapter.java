/*
 * Binds uploaded-file records to list rows, showing title, extension, related-trade count and
 * creation date, and picks an icon from the file extension. Icon choice is an exact,
 * case-sensitive match against a fixed set of lowercase extensions. Several pairs share one icon,
 * and anything unmatched falls back to a generic unknown-file icon.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.model.FileBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;
import com.cysara.andbrickslib.utils.TimeUtil;

import java.util.List;

public class FileAdapter extends CommonAdapter<FileBean> {
    public FileAdapter(RecyclerView recyclerView, int layoutId, List<FileBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, FileBean fileBean, int position) {
        ImageView imageView = holder.getView(R.id.iv_file);
        TextView name = holder.getView(R.id.tv_file_name);
        TextView type = holder.getView(R.id.tv_file_type);
        TextView trade = holder.getView(R.id.tv_file_trade);
        TextView time = holder.getView(R.id.tv_file_time);

        name.setText(fileBean.getTitle());
        type.setText("格式：" + fileBean.getFileExt());
        trade.setText("关联贸易：" + fileBean.getRelationCount());
        // The pattern yyyy-MM-dd has no time fields, so only the date is shown, never the time of
        // day.
        time.setText("日期：" + TimeUtil.getDatebyLong(fileBean.getCreateTime(), "yyyy-MM-dd"));

        // Each test is written as literal.equals(ext), so a null extension does not throw and
        // simply reaches the fallback; "PDF" in capitals likewise gets the unknown icon.
        if ("pdf".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.icon_pdf);
        } else if ("xls".equals(fileBean.getFileExt())) {
            // xls and xlsx share the Excel icon, just as doc/docx share Word and ppt/pptx share
            // PowerPoint.
            imageView.setImageResource(R.mipmap.excel3x);
        } else if ("xlsx".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.excel3x);
        } else if ("doc".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.word3x);
        } else if ("docx".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.word3x);
        } else if ("ppt".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.ppt3x);
        } else if ("pptx".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.ppt3x);
        } else if ("png".equals(fileBean.getFileExt())) {
            // png and jpeg both map to png3x.
            imageView.setImageResource(R.mipmap.png3x);
        } else if ("jpeg".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.png3x);
        } else if ("txt".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.txt3x);
        } else if ("cad".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.cad3x);
        } else if ("mov".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.mov3x);
        } else if ("dmg".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.dmg3x);
        } else if ("dwf".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.dwf3x);
        } else if ("tiff".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.tiff3x);
        } else if ("zip".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.zip3x);
        } else if ("rar".equals(fileBean.getFileExt())) {
            imageView.setImageResource(R.mipmap.rar3x);
        } else {
            // Reached by every extension not listed above, including null or empty ones.
            imageView.setImageResource(R.mipmap.icon_unknow_file);
        }
    }
}
