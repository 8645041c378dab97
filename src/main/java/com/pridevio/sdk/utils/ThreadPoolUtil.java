/*
 * Runs work on a shared background pool of daemon threads and on the main thread through one
 * Handler. Delayed main-thread jobs go through the same Handler; the two heartbeat slots remember
 * their current Runnable so the next call can remove it before posting the new one. The slot
 * methods are synchronized so replacing and cancelling cannot interleave.
 */
package com.pridevio.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 后台线程池 + 主线程调度。
 * execute 在后台线程执行；runOnMain 与各 schedule 都走主线程 Handler。
 * 心跳与心跳回调各占一个位置，新的调度会替换旧的。
 */
public class ThreadPoolUtil {

    /**
     * A cached pool creates threads on demand and reuses idle ones, so execute never queues behind
     * a fixed thread count.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count = 0;

        @Override
        public synchronized Thread newThread(Runnable r) {
            // count is only touched inside this synchronized method, so names run pridevio-bg-1,
            // pridevio-bg-2 and so on without repeats.
            Thread thread = new Thread(r, "pridevio-bg-" + (++count));
            // Daemon threads do not keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Created lazily and rebuilt whenever it is not bound to the current main Looper, so posts
     * always reach the live main thread.
     */
    private static Handler mainHandler;
    /**
     * Holds the last scheduled heartbeat so the next schedule can remove it from the Handler.
     */
    private static Runnable heartbeatTask;
    private static Runnable heartbeatCallbackTask;

    private static synchronized Handler handler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    // 投递到主线程执行（即使已在主线程也排队，不在调用方内部重入）
    public static void runOnMain(Runnable runnable) {
        handler().post(runnable);
    }

    public static void schedule(Runnable runnable, long delay, TimeUnit unit) {
        // The delay is converted to milliseconds, so 2 with TimeUnit.SECONDS posts after 2000 ms;
        // such jobs cannot be cancelled through this class.
        handler().postDelayed(runnable, unit.toMillis(delay));
    }

    // 心跳：替换上一次的心跳调度
    public static synchronized void heartbeatCancelableSchedule(Runnable runnable, int seconds) {
        // removeCallbacks drops every pending post of that Runnable, so at most one heartbeat
        // stays queued.
        if (heartbeatTask != null) {
            handler().removeCallbacks(heartbeatTask);
        }
        heartbeatTask = runnable;
        // Multiplying by 1000L does the arithmetic in long, so a large seconds value does not
        // overflow int; 30 becomes 30000 ms.
        handler().postDelayed(runnable, seconds * 1000L);
    }

    // 心跳回调：替换上一次的回调调度
    public static synchronized void heartbeatCallBackCancelableSchedule(Runnable runnable, long seconds) {
        // Reuses the cancel method, which also clears the field before the new task is stored.
        heartbeatCallBackCancelable();
        heartbeatCallbackTask = runnable;
        handler().postDelayed(runnable, seconds * 1000L);
    }

    // 取消心跳回调
    public static synchronized void heartbeatCallBackCancelable() {
        if (heartbeatCallbackTask != null) {
            handler().removeCallbacks(heartbeatCallbackTask);
            // Clearing the field makes a repeated cancel a no-op.
            heartbeatCallbackTask = null;
        }
    }
}
