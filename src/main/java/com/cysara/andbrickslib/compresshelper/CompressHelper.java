/*
 * Shrinks an image file to fit within 720 by 1280 pixels and writes it as a quality-80 JPEG in a
 * compress folder under the app cache. compressToFile reads only the bounds first, decodes at a
 * power-of-two sample size, scales down exactly if still too large, and then writes the output. It
 * returns the input file if bounds or decoding fail, or if writing throws an IOException.
 */
package com.cysara.andbrickslib.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：把选中的图片缩小到不超过 720x1280，存成质量 80 的 JPEG
 */
public class CompressHelper {

    private static final int MAX_WIDTH = 720;
    private static final int MAX_HEIGHT = 1280;
    private static final int QUALITY = 80;

    private Context mContext;

    private CompressHelper(Context context) {
        // The application context is kept, so a helper holds no Activity.
        mContext = context.getApplicationContext();
    }

    public static CompressHelper getDefault(Context context) {
        return new CompressHelper(context);
    }

    /**
     * 压缩图片文件，返回缓存目录下的新文件；图片解不出来时返回原文件
     */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        // 先按 2 的幂缩小解码，再精确缩放
        int sampleSize = 1;
        // The sample size doubles only while both halved dimensions still meet the limits; e.g.
        // 3000x4000 stops at 2 and decodes to 1500x2000.
        while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH && options.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        // For that 1500x2000 bitmap, scale is min(0.48, 0.64) = 0.48, giving 720x960; images
        // already within bounds keep scale 1.
        float scale = Math.min(1f, Math.min((float) MAX_WIDTH / bitmap.getWidth(), (float) MAX_HEIGHT / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        File dir = new File(mContext.getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The output takes the input name with its last extension replaced by .jpg, so inputs with
        // the same base name write to the same file.
        File outFile = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.flush();
            return outFile;
        } catch (IOException e) {
            return file;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
