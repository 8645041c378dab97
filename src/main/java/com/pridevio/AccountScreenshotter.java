/*
 * Draws an account and password as dark grey text on a white 600x240 bitmap and writes it as a PNG
 * into the app's external Pictures directory. It then reports a success or failure message to the
 * callback. Any exception, including a missing directory, turns into the failure message instead
 * of being thrown.
 */
package com.pridevio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把新注册的账号和密码画成图片，存到应用的图片目录（Pictures/account_<账号>.png）。
 */
public class AccountScreenshotter {

    public static void capture(Activity activity, String account, String password, ScreenshotCallback callback) {
        String msg;
        try {
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // When external storage gives no directory, or the directory can't be created, this
            // throws into the catch below, which produces the failure message.
            if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
                throw new IllegalStateException("no picture dir");
            }
            Bitmap bitmap = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(0x33, 0x33, 0x33));
            paint.setTextSize(36);
            // The baselines are at y 100 and 170 with 36px text, so both lines fit inside the
            // 240px height.
            canvas.drawText("账号：" + account, 40, 100, paint);
            canvas.drawText("密码：" + password, 40, 170, paint);
            // Each character outside A-Z, a-z, 0-9 and _ becomes _, so "ab.c@1" gives
            // account_ab_c_1.png. A null account gives account_null.png, and the same account
            // overwrites its earlier file.
            File file = new File(dir, "account_" + String.valueOf(account).replaceAll("[^A-Za-z0-9_]", "_") + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The stream is closed in finally, so it is released even when compress throws.
                out.close();
            }
            msg = "账号密码已截图保存";
        } catch (Exception e) {
            msg = "账号截图保存失败";
        }
        // The callback is optional and runs on the calling thread after the file work ends.
        if (callback != null) {
            callback.onMessage(msg);
        }
    }
}
