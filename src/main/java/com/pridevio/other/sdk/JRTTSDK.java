/*
 * Forwards registration, purchase and custom events to the BDConvert conversion SDK, and mirrors
 * each one to ReportData under the "jrtt" key. onApplicationInit sets isRun, keeps the Application
 * and sets the promotion id from the HumeSDK channel. init does its work only after that: it keeps
 * reportData, sets isInit and starts the SDK once, guarded by isInitSDK. Every event method does
 * nothing until isInit is true. Each custom event payload is stored through SharedPreferencesUtil
 * before sending. A send-failure callback resends the first stored payload for that name, and a
 * success callback deletes it.
 */
package com.pridevio.other.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.hnyl.core.YLManager;
import com.pridevio.sdk.base.MWStatistics;
import com.pridevio.sdk.base.ReportData;
import com.pridevio.sdk.utils.LogUtil;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JRTTSDK implements MWStatistics {

    private Application application;
    private Activity activity;
    /**
     * Set only by init, and checked by every reporting method.
     */
    private boolean isInit = false;
    /**
     * Stops initSDK from starting the library or reporting "init" more than once.
     */
    private boolean isInitSDK=false;
    private boolean isRun = false;
    private ReportData reportData;
    private final String SERIAL_NUMBER = "1";
    private String appName = "1";
    private String appId = "1";
    private final String SDK_TYPE = "jrtt";
    private final String TAG="PRIDEVIO_JRTT";

    /**
     * Names of events whose send callbacks are reported and retried. It starts with "register" and
     * "purchase", and action adds each new name.
     */
    private ArrayList<String> eventList=new ArrayList<>();

    @Override
    public boolean isSupportMethod(String method) {
        // Returns false for every method name.
        return false;
    }

    @Override
    public void onApplicationInit(Application application, String... strings) {
        this.application = application;
        isRun = true;
        YLManager.getInstance().setPromotionId(HumeSDK.getChannel(application));
        eventList.add("register");
        eventList.add("purchase");
    }

    @Override
    public void agreementStatus(boolean isAgreed) {
        if (isAgreed) {
            if (isInit) {
                initSDK();
            }
        }
    }

    @Override
    public void init(Activity activity, boolean isDebug, ReportData reportData, String... strings) {
        this.activity = activity;
        // If init runs before onApplicationInit, only the activity is kept, and isInit stays false
        // so all later events are dropped.
        if (!isRun) {
            return;
        }
        this.reportData = reportData;
        isInit = true;
        initSDK();
    }

    public void initSDK(){
        if (isInitSDK){
            return;
        }
        // The flag is set before the library call, so a second call returns early even while the
        // first is still running.
        isInitSDK=true;
        LogUtil.d("jr_init");
        BDConvertConfig bdConvertConfig = getBdConvertConfig();
        BDConvert.INSTANCE.init(application, bdConvertConfig, activity);
        HashMap<String, String> map = getReportMap("init");
        reportData.report("jrtt", map);

    }

    private BDConvertConfig getBdConvertConfig() {
        BDConvertConfig bdConvertConfig = new BDConvertConfig();
        // Library logging is turned off; this class logs through Log.d and LogUtil instead.
        bdConvertConfig.setEnableLog(false);
        BDConvertLifecycleCallback callback = new BDConvertLifecycleCallback() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "onInitSuccess: ");
                HashMap<String, String> map = getReportMap("onInitSuccess");
                reportData.report("jrtt", map);
                // When dy_turnend_pkg is 1, a launch event with zero ids is sent through action.
                // This stores the event and adds it to eventList, so its callbacks are tracked.
                if(YLManager.getInstance().getPackageDetailBean().getDy_turnend_pkg()==1){
                    HashMap<String,Object> maps= new HashMap<>();
                    maps.put("tt_open_id","0");
                    maps.put("tt_union_id","0");
                    action("microgame_app_launch",maps);
                    Log.d(TAG, "microgame_app_launch");
                }

            }

            @Override
            public void onInitFailure(int reason, Throwable throwable) {
                Log.d(TAG, "onInitFailure: "+reason+" "+throwable);
                HashMap<String, String> map = getReportMap("onInitFailure");
                map.put("reason", reason+"");
                if(throwable!=null) {
                    map.put("message", throwable.getMessage());
                }
                reportData.report("jrtt", map);
            }

            @Override
            public void onEventSendFailure(String eventName, int errorCode, String message, Throwable exception) {
                Log.d(TAG, "onEventSendFailure: "+eventName+" "+errorCode+" "+message+" "+exception);
                // Callbacks for names not in eventList are only logged and never retried or
                // reported.
                if(!eventList.contains(eventName)){
                    Log.d(TAG, "onEventSendFailure: "+eventName);
                    return;
                }
                // The retry runs before the failure is reported, and it uses the payload stored by
                // action.
                retryEventSend(eventName);
                HashMap<String, String> map = getReportMap("onEventSendFailure");
                map.put("eventName", eventName);
                map.put("reason", errorCode+"");
                map.put("requestId", message);
                if(exception!=null) {
                    map.put("message", exception.getMessage());
                }
                reportData.report("jrtt", map);
            }

            @Override
            public void onEventSendSuccess(String eventName, String message) {
                Log.d(TAG, "onEventSendSuccess: "+eventName+" "+message);
                if(!eventList.contains(eventName)){
                    Log.d(TAG, "onEventSendSuccess: "+eventName);
                    return;
                }
                HashMap<String, String> map = getReportMap("onEventSendSuccess");
                map.put("event_name", eventName);
                map.put("request_id", message);
                reportData.report("jrtt", map);
                // Removing the stored payload on success means a later failure for the same name
                // finds nothing to resend.
                SharedPreferencesUtil.deleteEventSend(eventName);
            }

            @Override
            public void onOtherError(int errorCode, Throwable throwable) {
                Log.d(TAG, "onOtherError: "+errorCode+" "+throwable);
            }
        };

        bdConvertConfig.setLifecycleCallback(callback);
        return bdConvertConfig;
    }

    @Override
    public void registered(String method, String userId) {
        if (!isInit) {
            return;
        }
        LogUtil.d("jr_registered");
        ConvertReportHelper.onEventRegister(method, true);
        HashMap<String, String> map = getReportMap("registered");
        map.put("uid", userId);
        reportData.report("jrtt", map);
    }

    @Override
    public void pay(String goodsName, String goodsId, String payChannel, boolean success, int price, String outTradeNo) {
        if (!isInit) {
            return;
        }
        LogUtil.d("jr_pay:" + price);
        int amount = 0;
        // Price is divided by 100 with integer truncation, and anything below 100 gives 0. For
        // example, 1999 gives 19 and 99 gives 0.
        if (price >= 100) {
            amount = price / 100;
        }
        // The purchase is always reported as quantity 1 with the "¥" currency symbol.
        ConvertReportHelper.onEventPurchase("goods", goodsName, goodsId, 1, payChannel, "¥", success, amount);
        HashMap<String, String> map = getReportMap("pay");
        map.put("amount", amount + "");
        map.put("status", success ? "1" : "0");
        map.put("goodsName", goodsName);
        map.put("goodsId", goodsId);
        map.put("out_trade_no", outTradeNo);
        reportData.report("jrtt", map);
    }

    @Override
    public void action(String event, HashMap<String, Object> map) {
        if (!isInit) {
            return;
        }
        if(!eventList.contains(event)){
            eventList.add(event);
        }
        // The payload is stored before sending so that onEventSendFailure can resend it.
        SharedPreferencesUtil.setEventSend(event,map);
        onEventV3(event, map);
    }

    private void onEventV3(String event, HashMap<String, Object> map) {
        // If put throws a JSONException, copying stops at that key, but the event is still sent
        // with the keys copied so far.
        JSONObject jsonObject=new JSONObject();
        try {
            for (String key:map.keySet()){
                jsonObject.put(key,map.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConvertReportHelper.onEventV3(event,jsonObject);
    }

    @Override
    public String sdkType() {
        return SDK_TYPE;
    }

    @Override
    public void creatingRole(String roleName) {
        if (!isInit) {
            return;
        }
        LogUtil.d("creatingRole:" + roleName);
        HashMap<String, String> map = getReportMap("creatingRole");
        map.put("roleName", roleName);
        reportData.report("jrtt", map);
    }

    @Override
    public void levelLog(int level) {
        if (!isInit) {
            return;
        }
        LogUtil.d("levelLog:" + level);
        HashMap<String, String> map = getReportMap("levelLog");
        map.put("level", level + "");
        reportData.report("jrtt", map);
    }

    /**
     * sdk_type carries the event label passed in, not SDK_TYPE. platform_id and app_name come from
     * fixed fields.
     */
    private HashMap<String, String> getReportMap(String key) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sdk", "1");
        map.put("platform_id", appId);
        map.put("app_name", appName);
        map.put("sdk_type", key);
        return map;
    }

    // Resends the first stored payload of a failed event, then clears the stored entries
    private void retryEventSend(String eventName){
        HashMap<String, ArrayList<HashMap<String, Object>>> eventSend = SharedPreferencesUtil.getEventSend(eventName);
        ArrayList<HashMap<String, Object>> eventSendBuffer=new ArrayList<>();
        // If the name has no stored entry, the buffer stays empty and nothing is resent. Because
        // the entries are deleted after a resend, a second failure finds nothing and the retries
        // stop.
        if(eventSend.containsKey(eventName)){
            eventSendBuffer=eventSend.get(eventName);
        }
        if((eventSendBuffer!=null)&&(!eventSendBuffer.isEmpty())){
            onEventV3(eventName,eventSendBuffer.get(0));
            SharedPreferencesUtil.deleteEventSend(eventName);
        }
    }
}
