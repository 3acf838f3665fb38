package com.valrovan.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picture helpers for the Unity side.
 */
public class PhotoTool {
    /** Longest side of the small copy, in pixels. */
    private static final int SMALL_SIZE = 200;

    /**
     * Writes a copy of src, scaled down so its longest side is at most 200 px, to dst (PNG when
     * dst ends with ".png", JPEG otherwise). Unity gets "OnCutSmallImage" with dst, or with ""
     * when src cannot be read or dst cannot be written.
     */
    public static void CutSmallImage(String src, String dst, Activity activity) {
        String result = "";
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src, options);
            int longest = Math.max(options.outWidth, options.outHeight);
            if (longest > 0) {
                // Decode at the largest power-of-two reduction that stays above the target size.
                int sample = 1;
                while (longest / (sample * 2) >= SMALL_SIZE) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeFile(src, options);
                if (bitmap != null) {
                    float scale = Math.min(1f, (float) SMALL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    Bitmap small = Bitmap.createScaledBitmap(bitmap,
                            Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                    File file = new File(dst);
                    if (file.getParentFile() != null && !file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        if (dst.toLowerCase().endsWith(".png")) {
                            small.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } else {
                            small.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        }
                    } finally {
                        out.close();
                    }
                    result = dst;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AndroidTools.sendUnityMessage("OnCutSmallImage", result);
    }
}
