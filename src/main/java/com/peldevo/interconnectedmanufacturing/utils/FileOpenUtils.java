/*
 * Opens a local file in another app. It derives a MIME type from the file's extension and sends a
 * view intent carrying a FileProvider content URI. If no app can handle the intent, it shows a
 * short message instead.
 */
package com.peldevo.interconnectedmanufacturing.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中能处理该类型的应用打开下载好的文件
 */
public class FileOpenUtils {
    private Context mContext;

    public FileOpenUtils(Context context) {
        mContext = context;
    }

    public void openFile(File file) {
        String name = file.getName();
        // With no dot, lastIndexOf gives -1 and adding 1 gives 0, so the whole name is used as the
        // extension. For report.PDF the extension becomes pdf.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // viewer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for this authority, so the file must sit in one of those paths.
        intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file),
                type == null ? "*/*" : type);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            T.show("没有可以打开该文件的应用");
        }
    }
}
