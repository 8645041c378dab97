/*
 * Runs a repeating anti-addiction heartbeat. startHeartbeat fetches the server state, and
 * scheduleHeartbeat queues the next startHeartbeat(null) after the delay the response gives, which
 * forms a loop until a response stops it. When a callback is given, it is passed at most once,
 * either by the server answer or by a fallback timer, and the shared awaitingPass flag decides
 * which one wins. A response that demands it opens the shared AntiAddictionDialog in
 * account-switch mode.
 */
package com.pridevio;

import com.hnyl.core.YLManager;
import com.pridevio.sdk.bean.HeartbeatEventBean;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.utils.ThreadPoolUtil;

/**
 * 防沉迷心跳管理
 */
public class HeartbeatManager {
    // shared instance
    public static HeartbeatManager instance = new HeartbeatManager();

    // anti-addiction dialog
    public AntiAddictionDialog dialog = new AntiAddictionDialog(YLManager.getInstance().getActivity());

    public int responseCount = 0;      // number of heartbeat responses received

    public ApiService apiService = new ApiClient();

    public final int maxRemainSeconds = 3 * 60; // three minutes

    public final int retryDelaySeconds = 60;    // one minute

    public boolean awaitingPass = false;

    // get shared instance
    public static HeartbeatManager getInstance() {
        return instance;
    }

    /**
     * 启动心跳
     *
     * @param callback
     */
    public void startHeartbeat(final MethodPasserCallback callback) {

        // start confirm callback run
        if (callback != null) {
            awaitingPass = true;
            // Fallback: if no passing answer arrives before this delay ends, the caller is passed
            // anyway, and fetch failures rely on this to release the caller.
            ThreadPoolUtil.heartbeatCallBackCancelableSchedule(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && awaitingPass) {
                        awaitingPass = false;
                        callback.onPass();
                    }
                }
            },3L);
        }

        // try fetch heartbeat
        apiService.fetchHeartbeat(new ApiCallback() {
            @Override
            public void onHeartbeatSuccess(HeartbeatEventBean result) {
                if (result.getClicking() == 0) {
                    // The next beat comes after remain_time; for example 45 gives 45, and zero or
                    // a negative value falls back to 180.
                    if (result.getRemain_time() > 0) {
                        scheduleHeartbeat(result.getRemain_time());
                    } else {
                        scheduleHeartbeat(maxRemainSeconds);
                    }

                    // callback
                    if (callback != null) {
                        // Whichever of this path or the fallback sees awaitingPass first clears
                        // it, so the callback runs once; the pending fallback is cancelled here.
                        if (awaitingPass) {
                            awaitingPass = false;
                            ThreadPoolUtil.heartbeatCallBackCancelable();
                            callback.onPass();
                        }
                    }
                } else if (result.getClicking() == 1) {
                    // clicking 1 blocks the pass and schedules no further heartbeat, so the loop
                    // stops here; clicking values other than 0 and 1 also schedule nothing.
                    awaitingPass = false;
                    // show dialog
                    dialog.showWithMode(dialog.modeSwitchAccount,result.getMsg());
                }
                responseCount++;
            }

            @Override
            public void onFailure(String message) {
                // Retries after 60 without touching the callback; a waiting caller is passed by
                // the fallback instead.
                scheduleHeartbeat(retryDelaySeconds);
            }
        });
    }

    /**
     * 调度心跳
     * @param seconds
     */
    public final void scheduleHeartbeat(int seconds) {
        ThreadPoolUtil.heartbeatCancelableSchedule(new Runnable() {
            @Override
            public void run() {
                startHeartbeat(null);
            }
        }, seconds);
    }


}
