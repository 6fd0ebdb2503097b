/*
 * Launches the app's main screen automatically after the device finishes booting. The receiver
 * ignores every broadcast except BOOT_COMPLETED, then posts a runnable to the main looper that
 * runs 8000 ms later. That runnable starts the activity by explicit package and class name in a
 * new task, marking the launch with a true BOOT_AUTOSTART extra.
 */
package com.dralatra.HisPos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 开机自启动 BroadcastReceiver
 *
 * 监听 BOOT_COMPLETED 系统广播，延迟 8 秒后
 * 通过 setClassName + FLAG_ACTIVITY_NEW_TASK 启动 Hi自助收银 主界面。
 */
public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = "HisPos_BootReceiver";

    /**
     * 启动延迟（毫秒）
     */
    private static final int DELAY_MS = 8000;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            return;
        }

        Log.i(TAG, "BOOT_COMPLETED 收到，将在 " + DELAY_MS + "ms 后启动 Hi自助收银...");

        // onReceive returns at once, and the launch runs later on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(
                new LaunchRunnable(context),
                DELAY_MS
        );
    }

    /**
     * 静态 Runnable，持有 ApplicationContext。
     */
    private static final class LaunchRunnable implements Runnable {
        private final Context mContext;

        LaunchRunnable(Context context) {
            // Keeps the application context rather than the context passed to onReceive, so the
            // delayed runnable does not hold the receiver's context.
            mContext = context.getApplicationContext();
        }

        @Override
        public void run() {
            try {
                Intent intent = new Intent();
                intent.setClassName(
                        "com.dralatra.HisPos",
                        "com.embarcadero.firemonkey.FMXNativeActivity"
                );
                // Starting an activity from a non-activity context requires NEW_TASK, and without
                // it startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("BOOT_AUTOSTART", true);
                // Any exception here is only logged, and the launch is not retried.
                mContext.startActivity(intent);
                Log.i(TAG, "Hi自助收银 启动命令已发送");
            } catch (Exception e) {
                Log.e(TAG, "自动启动失败: " + e.getMessage(), e);
            }
        }
    }
}
