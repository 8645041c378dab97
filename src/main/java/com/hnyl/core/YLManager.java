/*
 * Holds the SDK's process-wide state in one eager singleton: the game's callback, the current
 * Activity, the logged-in user, the package config, the promotion id, and the loading dialog and
 * float view it manages. YJAPI writes these fields and reads them back. The float view and the
 * user center attach to whichever Activity was set last. showProgress and dismissProgress keep at
 * most one loading dialog, and showFloat and hideFloat keep at most one float view. Fields are
 * unsynchronised and partly public.
 */
package com.hnyl.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hnyl.core.model.PackageDetailBean;
import com.hnyl.core.model.UserBean;
import com.pridevio.HeartbeatManager;
import com.pridevio.LoadingDialog;
import com.pridevio.ModifyPasswordDialog;
import com.pridevio.ResourceHelper;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.utils.ResourceUtil;

/**
 * SDK 运行时状态：当前 Activity、回调、登录用户、包配置、加载框与悬浮球。
 */
public class YLManager {
    private static final YLManager instance = new YLManager();

    /**
     * This stays null until YJAPI.initSDK runs, which is why each caller checks it first.
     */
    public YJAPI.SDKCallBack sdkCallBack;
    /**
     * A null value means logged out; YJAPI's logout and account switch set it back to null.
     */
    public UserBean userBean;
    public boolean isStopLogin;
    public boolean isHideWXLogin;
    public boolean isHidePhoneLogin;
    public boolean isHideAccountRegistration;
    public boolean isHideAccountLogin;
    public boolean isHideTAPLogin;

    /**
     * This is the last Activity passed to initSDK or login, and it is the host for the float view
     * and user center.
     */
    private Activity activity;
    // 初始化前也给一个默认配置，读取方不会空指针
    private PackageDetailBean packageDetailBean = new PackageDetailBean();
    private String promotionId = "";
    private LoadingDialog progress;
    private View floatView;

    public static YLManager getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean bean) {
        this.userBean = bean;
    }

    /**
     * 保存用户；已实名的未成年人先走防沉迷心跳，其余直接放行。
     */
    public void setUserBean(UserBean bean, MethodPasserCallback callback) {
        this.userBean = bean;
        // Unlike the one-argument setter used for logout, this one needs a non-null bean and
        // callback. The check is strict: age 17 starts the heartbeat, while 18 passes at once.
        if (bean.getAuth() != null && bean.getAuth().getAge() < 18) {
            HeartbeatManager.getInstance().startHeartbeat(callback);
        } else {
            callback.onPass();
        }
    }

    public PackageDetailBean getPackageDetailBean() {
        return packageDetailBean;
    }

    public void setPackageDetailBean(PackageDetailBean bean) {
        // A null is replaced with a fresh default, so getPackageDetailBean never returns null.
        this.packageDetailBean = bean != null ? bean : new PackageDetailBean();
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void showProgress(Activity activity) {
        // An older dialog is dismissed first, so repeated calls never leave an untracked dialog
        // showing.
        dismissProgress();
        progress = new LoadingDialog(activity, ResourceHelper.getInstance(activity).getStyleId("yj_LoginDialog"));
        progress.show();
    }

    public void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // The field is cleared even when the dialog was already hidden, so the next dismiss is a
        // no-op.
        progress = null;
    }

    /**
     * 悬浮球：加在当前 Activity 的 DecorView 上，点击打开用户中心。
     */
    public void showFloat() {
        if (activity == null) {
            return;
        }
        // If the view is already attached to this same Activity, nothing happens, so repeated
        // calls do not stack views. A view left on another Activity falls through and is moved.
        if (floatView != null && floatView.getParent() != null && floatView.getContext() == activity) {
            return;
        }
        hideFloat();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The layout is inflated against decor so its layout params resolve, but it is not
        // attached here; addView below does that with explicit params.
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getResource(activity, "layout", "xj_float_layout"), decor, false);
        view.findViewById(ResourceUtil.getResource(activity, "id", "xj_float_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUsercenter();
            }
        });
        // The ball is anchored at the start edge, vertically centred.
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        floatView = view;
    }

    public void hideFloat() {
        // The view is removed from whatever parent it has, which need not be the current
        // Activity's DecorView.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    /**
     * 用户中心：修改密码、切换账号、关闭。
     */
    public void openUsercenter() {
        // Nothing opens when no Activity is set or no one is logged in.
        if (activity == null || userBean == null) {
            return;
        }
        // The Activity is captured so the buttons act on the one the dialog opened over, even if
        // YLManager's Activity changes meanwhile.
        final Activity act = activity;
        final Dialog dialog = new Dialog(act, ResourceUtil.getResource(act, "style", "yj_common_custom_dialog"));
        dialog.setContentView(ResourceUtil.getResource(act, "layout", "xj_user_center_layout"));
        final int modifyId = ResourceUtil.getResource(act, "id", "xj_uc_modify_pwd");
        final int switchId = ResourceUtil.getResource(act, "id", "xj_uc_switch_account");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button dismisses first. The close id matches no branch, so close only
                // dismisses.
                dialog.dismiss();
                if (v.getId() == modifyId) {
                    new ModifyPasswordDialog(act).show();
                } else if (v.getId() == switchId) {
                    YJAPI.getInstance().switchAccount(act);
                }
            }
        };
        dialog.findViewById(modifyId).setOnClickListener(listener);
        dialog.findViewById(switchId).setOnClickListener(listener);
        dialog.findViewById(ResourceUtil.getResource(act, "id", "xj_uc_close")).setOnClickListener(listener);
        dialog.show();
    }
}
