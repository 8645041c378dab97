/*
 * Bridges the game's platform calls to the YJAPI SDK. The constructor starts SDK init, and one
 * registered callback object updates the shared isInit, isLogin and mUid state and reports results
 * to the game through mSdkEventListener as numbered events with an optional JSON payload. Login
 * and logout requests reach the SDK only after init succeeded, and pay also needs a login.
 * subUserInfo and sdkPay turn the game's JSON strings into SDK data objects, and the activity
 * lifecycle and result hooks are forwarded unchanged to YJAPI along with mContext.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.hnyl.core.YJAPI;
import com.hnyl.core.YJToken;
import com.hnyl.core.YLPayParams;
import com.hnyl.core.YLUserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK extends BasePlatformSDK {
    /**
     * mUid holds the SDK user ID from the last successful login and is set back to null on an
     * account switch or a logout.
     */
    private String mUid,username;
    private int age;
    /**
     * Set to true only by code 0 in onInitResult; sdkLogin, sdkLogout and the final pay call each
     * check it.
     */
    private boolean isInit;
    /**
     * The callbacks read this field each time they fire, so events after this call go to the new
     * listener.
     */
    public void setSdkCompletionListener(OnSdkEventrListener mSdkEventListener){
        this.mSdkEventListener = mSdkEventListener;
    }

    /**
     * Init begins inside the constructor, so SDK callbacks can arrive any time afterwards; isInit
     * is reset first so requests stay gated until a success code comes back.
     */
    public PlatformSDK(Activity appContext, Bundle savedInstanceState) {
        super(appContext, savedInstanceState);
        // This name is echoed back to the game in the login event JSON.
        channelName = "xj_ma";
        isInit = false;
        _sdkInit();
    }

    @Override
    protected void _sdkInit() {
        YJAPI.getInstance().initSDK(mContext, new YJAPI.SDKCallBack() {
            @Override
            public void onInitResult(int code) {
                // Code 0 opens the gate for login, logout and pay and sends event 6 with no
                // payload; any other code finishes the activity instead of retrying.
                if (code == 0){
                    Log.e("init SUCCESS---------",String.valueOf(code));
                    isInit = true;
                    if (mSdkEventListener != null) {
                        mSdkEventListener.onSdkEvent(6,null);
                    }
                    return;
                } else {
                    Log.e("init fail---------",String.valueOf(code));
                    mContext.finish();
                    return;
                }
            }

            @Override
            public void onLoginResult(YJToken token) {
                // Only code 0 counts as a login; the package ID and age come from the SDK instance
                // rather than from the token.
                if (token.getCode() == 0){
                    String mUserID = token.getUserID();
                    String mUsername = token.getUsername();
                    String mSign = token.getSign();
                    String mPkgID = YJAPI.getInstance().getPkgId();
                    int mAge = YJAPI.getInstance().getAge();
                    mUid = mUserID;
                    // isLogin is set before the listener check, so pay is allowed even when no
                    // listener is attached or the user ID is null.
                    isLogin = true;
                    Log.e("login SUCCESS---------",String.valueOf(token.getCode()));
                    // Event 0 carries, for example,
                    // {"isOk":true,"channelName":"xj_ma","userName":..,"uid":..,"token":sign,"channelId":pkgId,"age":..},
                    // with the token field taken from the token's sign.
                    if(mSdkEventListener!=null && mUserID!=null){
                        //登录回调
                        try {
                            JSONObject object = new JSONObject();
                            object.put("isOk", true);
                            object.put("channelName", channelName);
                            object.put("userName", mUsername);
                            object.put("uid", mUserID);
                            object.put("token",mSign);
                            object.put("channelId",mPkgID);
                            object.put("age",mAge);
                            mSdkEventListener.onSdkEvent(0, object);
                            Log.i("EVENT_LOGIN----->>", String.valueOf(mUserID));
                        } catch (JSONException e) {
                            // A JSONException is rethrown unchecked on the callback's thread
                            // rather than reported to the game as a failed login.
                            throw new RuntimeException(e);
                        }
                    }
                    return;
                } else {
                    Log.e("login fail---------",String.valueOf(token.getCode()));
                    // A failed login clears isLogin but keeps any earlier mUid and sends no event.
                    isLogin = false;
                    return;
                }
            }

            @Override
            public void onLogoutResult(int code) {
                // 10 (account switch) sends event 4 and 11 (logout) sends event 3; both end the
                // session. Code 12 and any other code send nothing to the game.
                switch (code) {
                    case 10: {
                        Log.e("SWITCH_ACCOUNT_SUCCESS---------", String.valueOf(code));
                        isLogin = false;
                        mUid = null;
                        if(mSdkEventListener!=null){
                            mSdkEventListener.onSdkEvent(4,null);
                        }
                        return;
                    }
                    case 11: {
                        Log.e("LOGOUT_ACCOUNT_SUCCESS---------", String.valueOf(code));
                        isLogin = false;
                        mUid = null;
                        if(mSdkEventListener!=null){
                            mSdkEventListener.onSdkEvent(3,null);
                        }
                        return;
                    }
                    case 12: {
                        Log.e("SWITCH_SERVER_SUCCESS---------",String.valueOf(code));
                        return;
                    }
                }
            }

            @Override
            public void onPayResult(int code) {
                // Only -153 and -150 are recognised, and both are only logged, so the game gets no
                // pay event from this callback.
                switch (code){
                    case -153:{
                        Log.e("PAY_SUCCESS---------",String.valueOf(code));
                        return;
                    }
                    case  -150:{
                        Log.e("PAY_FAILED---------",String.valueOf(code));
                        return;
                    }
                }
            }

            @Override
            public void onExit() {
                System.out.println("退出成功");
                mContext.finish();
                System.exit(0);
            }

        });
    }


    /**
     * Every key read below is required. A missing key or a wrong type throws JSONException, which
     * is rethrown unchecked. mUid is null until a successful login and again after logout or switch.
     */
    @Override
    public void subUserInfo(String params) {
        Log.i("subUserInfo----->>", params);
        try {
            JSONObject userParams = new JSONObject(params);
            String gameGuildName = userParams.getString("guildName");    //公会名称
            String gameGuildId = userParams.getString("guildId");  //公会id
            String gameRoleName = userParams.getString("roleName");
            String gameRoleUid = userParams.getString("roleId");
            // getInt also accepts numeric strings, so "12" works as well as 12.
            int gameRoleLevel = userParams.getInt("gameLv");
            String gameServerId = userParams.getString("zoneId");
            String gameServerName = userParams.getString("zoneName");
            int roleCTime = userParams.getInt("roleCTime");
            int gameRoleVip = userParams.getInt("vipLv");
            int extParamType = userParams.getInt("action");
            int nowTime = userParams.getInt("nowTime");
            String gameRoleBalance = userParams.getString("balance");

            int gamepower = userParams.getInt("power");
            int professionId = userParams.getInt("professionId");
            String profession = userParams.getString("profession");
            String gender = userParams.getString("gender");
            int guildRoleId = userParams.getInt("guildTitleId");
            String guildRoleName = userParams.getString("guildTitleName");
            int guildLevel = userParams.getInt("guildLv");
            // The SDK record joins the role fields with mUid from the login; profession role is
            // fixed to 0 and "无", and the guild leader to null.
            YLUserExtraData data = new YLUserExtraData();
            data.setUid(mUid);
            data.setServerID(gameServerId);
            data.setServerName(gameServerName);
            data.setRoleID(gameRoleUid);
            data.setRoleName(gameRoleName);
            data.setRoleLevel(gameRoleLevel);
            data.setMoneyNum(gameRoleBalance);
            data.setRoleCreateTime(roleCTime);
            data.setGuildId(gameGuildId);
            data.setGuildName(gameGuildName);
            // The guild level is sent as text, so 7 becomes "7".
            data.setGuildLevel(guildLevel + "");
            data.setGuildLeader(null);
            data.setPower(gamepower);
            data.setProfessionid(professionId);
            data.setProfession(profession);
            data.setGender(gender);
            data.setProfessionroleid(0);
            data.setProfessionrolename("无");
            data.setVip(gameRoleVip);
            data.setGuildroleid(guildRoleId);
            data.setGuildrolename(guildRoleName);
            // Game action codes map to SDK data types as 0→3, 1→4, 2→2, 5→1 and 11→5; any other
            // action leaves setDataType uncalled.
            switch (extParamType) {
                case 0:
                {
                    data.setDataType(3);
                    break;
                }
                case 1: {
                    data.setDataType(4);
                    break;
                }
                case 5: {
                    data.setDataType(1);
                    break;
                }
                case 2: {
                    data.setDataType(2);
                    break;
                }
                case 11:{
                    data.setDataType(5);
                    break;
                }
            }
            // The record is submitted whichever action came in, including one that matched no
            // case.
            YJAPI.getInstance().submitExtendData(mContext,data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void sdkPay(String params) {
        // Without a login a toast is shown and the payload is not even parsed.
        if (!isLogin) {
            Toast.makeText(mContext, "请先登录",Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject payData = new JSONObject(params);
            Log.i("sdkPay----->>", String.valueOf(payData));
            String mProductId = payData.getString("productId");
            String mRoleId = payData.getString("roleId");
            String mRoleName = payData.getString("roleName");
            int mLevel = payData.getInt("gameLevel");
            String mCpparam = payData.getString("extraData");
            String mSid = payData.getString("zoneId");
            String mSname = payData.getString("zoneName");
            String mCpOrderId = payData.getString("cpOrderId");
            // vipLevel is read as an int and passed on as text, so 3 or "3" both become "3".
            String mRoleVip = String.valueOf(payData.getInt("vipLevel"));
            // getInt truncates a fractional amount, so 6.5 would be sent as 6.
            int mGoodcash = payData.getInt("amount");
            String mOrderUrl = payData.getString("developerUrl");
            String mProductName = payData.getString("productName");
            YLPayParams payParams = new YLPayParams();
            payParams.setMoney(mGoodcash);
            payParams.setCburl(mOrderUrl);
            payParams.setSid(mSid);
            payParams.setServername(mSname);
            payParams.setRoleid(mRoleId);
            payParams.setRolename(mRoleName);
            payParams.setRoleLevel(mLevel);
            payParams.setProductid(mProductId);
            payParams.setProductname(mProductName);
            // The product name doubles as the product description.
            payParams.setProductdesc(mProductName);
            payParams.setVip(mRoleVip);
            payParams.setSubscription(true);
            payParams.setAttach(mCpparam);
            // The built request reaches the SDK only after init; before that it is dropped without
            // a message.
            if (isInit){
                Log.i("pay----->>", "拉起充值");
                YJAPI.getInstance().pay(mContext,payParams);
            }

        } catch (JSONException e) {
            Log.e("payError====", e.getMessage());
        }
    }

    @Override
    public void sdkLogin() {
        // Before init succeeds this call does nothing, and no event tells the game.
        if (isInit) {
            YJAPI.getInstance().login(mContext);
        }
    }

    @Override
    public void sdkLogout() {
        if (isInit) {
            YJAPI.getInstance().logout(mContext);
        }
    }


    @Override
    public void onBackPressed() {
        // Back press goes to the SDK's exit, the same SDK whose onExit callback above finishes the
        // activity and ends the process.
        YJAPI.getInstance().exit(mContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This and the hooks below pass mContext and their arguments straight to the SDK instance,
        // so the SDK sees each event only when the host activity calls the matching method.
        YJAPI.getInstance().onActivityResult(mContext, requestCode,resultCode,data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        YJAPI.getInstance().onNewIntent(mContext, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        YJAPI.getInstance().onConfigurationChanged(mContext, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        YJAPI.getInstance().onRequestPermissionsResult(mContext, requestCode, permissions,grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        YJAPI.getInstance().onRestoreInstanceState(mContext, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        YJAPI.getInstance().onSaveInstanceState(mContext, outState);
    }

    @Override
    protected void attachBaseContext(Context context) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK's onCreate gets mContext rather than a new context, together with the saved
        // state the caller passes in.
        YJAPI.getInstance().onCreate(mContext, savedInstanceState);
    }

    @Override
    protected void onStart() {
        YJAPI.getInstance().onStart(mContext);
    }

    @Override
    protected void onResume() {
        YJAPI.getInstance().onResume(mContext);
    }

    @Override
    protected void onPause() {
        YJAPI.getInstance().onPause(mContext);
    }

    @Override
    protected void onStop() {
        YJAPI.getInstance().onStop(mContext);
    }

    @Override
    protected void onRestart() {
        YJAPI.getInstance().onRestart(mContext);
    }

    @Override
    protected void onDestroy() {
        // Destroy is forwarded like the other hooks; mUid and the login flags stay as they are in
        // this object.
        YJAPI.getInstance().onDestroy(mContext);
    }
}
