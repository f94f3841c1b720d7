/*
 * Scanning starts in loadVideos, which calls collectVideos on two public folders to fill a File
 * list. That list is sorted and turned into VideoEntity items in videoList. The grid adapter was
 * built on that same list object, so each scan refills it in place and then notifies the adapter.
 * A tap reads the chosen file's duration and returns the result extras. A scan runs at start and
 * again after the permission answer.
 */
package com.peldevo.interconnectedmanufacturing.utils.hx.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.utils.hx.domain.VideoEntity;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.abslistview.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 聊天选择视频：列出手机 DCIM 和 Movies 目录（含子目录）里的视频，新的在前。
 * 点一个视频返回 RESULT_OK，带 dur（时长，毫秒，读不出为 0）和 path（视频路径）
 */
public class ImageGridActivity extends BaseActivity {
    private static final int REQUEST_PERMISSION = 1;

    private GridView gv_video;
    private TextView tv_empty;
    /**
     * This list is final and is handed to the adapter in initViews. loadVideos must therefore
     * clear and refill this object rather than assign a new one.
     */
    private final ArrayList<VideoEntity> videoList = new ArrayList<>();
    private VideoAdapter adapter;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_video_grid_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("选择视频");
        gv_video = findView(R.id.gv_video);
        tv_empty = findView(R.id.tv_empty);
        // loadVideos uses adapter and tv_empty, so these must exist before initData runs.
        adapter = new VideoAdapter(this, R.layout.list_item_video, videoList);
        gv_video.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes videoList directly; this works because the adapter was
                // built on that same list.
                VideoEntity video = videoList.get(position);
                // Reading metadata opens the file. It is done here for the one chosen video, not
                // for every file during the scan.
                video.duration = readDuration(video.filePath);
                Intent intent = new Intent();
                // The duration goes in as an int extra, so the receiver must read it with an int
                // getter.
                intent.putExtra("dur", video.duration);
                intent.putExtra("path", video.filePath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // This scan runs at once and finds files when read access is already granted. Without
        // access, listFiles may return null, and the empty view shows until the request below is
        // answered.
        loadVideos();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // The folders are rescanned after any answer to the request, whether granted or
            // denied.
            loadVideos();
        }
    }

    private void loadVideos() {
        List<File> files = new ArrayList<>();
        collectVideos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        collectVideos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), files);
        // Comparing b to a sorts by modification time in descending order. A file modified at 2000
        // ms comes before one modified at 1000 ms.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        videoList.clear();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            VideoEntity video = new VideoEntity();
            // The ID is the index after sorting, so it equals the item's grid position.
            video.ID = i;
            video.title = file.getName();
            video.filePath = file.getAbsolutePath();
            video.size = (int) file.length();
            videoList.add(video);
        }
        tv_empty.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void collectVideos(File dir, List<File> files) {
        // A null directory, or a null listFiles result for a missing or unreadable folder, ends
        // this branch with nothing added.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Lowercasing with Locale.US makes .MP4 match .mp4 whatever the device locale. The
            // File itself is kept, so its real name stays unchanged.
            String name = child.getName().toLowerCase(Locale.US);
            // This skips hidden entries, both single files and whole folders whose names start
            // with a dot.
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                // The recursion has no depth limit, so videos in nested folders are included.
                collectVideos(child, files);
            } else if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv")
                    || name.endsWith(".webm") || name.endsWith(".mov")) {
                files.add(child);
            }
        }
    }

    /**
     * 视频时长（毫秒），读不出来返回 0
     */
    private int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key yields milliseconds as text, which parseInt turns into a number:
            // "12345" becomes 12345.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            // setDataSource throws IllegalArgumentException for a file it cannot open, and
            // parseInt throws NumberFormatException for bad text. Both are RuntimeExceptions and
            // lead here to 0.
            return 0;
        } finally {
            try {
                // Release runs on every path, including the returns above, and a failure here is
                // only logged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    private static class VideoAdapter extends CommonAdapter<VideoEntity> {
        VideoAdapter(Context context, int layoutId, List<VideoEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, VideoEntity video, int position) {
            // The thumbnail loader below is given the local file path where a URL is expected.
            ImageView iv_thumb = holder.getView(R.id.iv_thumb);
            TextView tv_name = holder.getView(R.id.tv_name);
            //Glide 读本地视频的一帧做缩略图
            ImageLoader.setImageViewByUrl(mContext, video.filePath, iv_thumb);
            tv_name.setText(video.title);
        }
    }
}
