/*
 * A non-cancelable popup that shows a message with one confirm button whose action depends on a
 * mode set by showWithMode. Mode 0 switches account, mode 2 finishes the current activity and
 * exits the process, and any other value just closes the dialog. The layout, style and view ids
 * are looked up by name through ResourceUtil.
 */
package com.pridevio;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hnyl.core.YJAPI;
import com.hnyl.core.YLManager;
import com.pridevio.sdk.base.BaseDialog;
import com.pridevio.sdk.utils.ResourceUtil;

public class AntiAddictionDialog extends BaseDialog implements View.OnClickListener {

    public int mode;
    public final int  modeSwitchAccount = 0 ;
    public final int  modeUnused        = 1 ;
    public final int  modeExitGame      = 2 ;

    public Button confirm;
    public TextView  msg;

    public Context context;

    public AntiAddictionDialog(Context context) {
        super(context, ResourceUtil.getResource(context, "style", "yj_common_custom_dialog"));
        this.context = context;
    }

    private void bindViews() {
        msg     = (TextView) findViewById(ResourceUtil.getResource(context, "id","tv_popup_text"));
        confirm = (Button) findViewById(ResourceUtil.getResource(context, "id","btn_xj_pop_confirm"));
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Branches end in dismiss(), but in mode 2 System.exit(0) stops the process before that
        // line is reached.
        if (mode == modeSwitchAccount) {
            YJAPI.getInstance().switchAccount(YLManager.getInstance().getActivity());
        } else if (mode == modeExitGame) {
            YLManager.getInstance().getActivity().finish();
            System.exit(0);
        }
        dismiss();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResource(context, "layout","xj_popup_layout"));
        // Back presses and outside taps can't close the dialog, so the user leaves it through the
        // confirm button.
        setCancelable(false);
        bindViews();
    }

    private void showMessage(String text) {
        msg.setText(text);
        // In exit mode the passed text is overwritten by a fixed notice and the button is
        // relabelled.
        if (mode == modeExitGame) {
            confirm.setText("退出游戏");

            String popContent = "【健康系统】根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》和《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》要求, 由于您是未成年玩家,仅能在周五、周六、周日和法定节假日的每日20时至21时登录游戏,在上述时段外无法游戏,请合理安排游戏时间,感谢您的支持与合作。";
            msg.setText(popContent);
        }
    }

    public void showWithMode(int mode, String str) {
        // show() must come first because on first show it runs onCreate, which binds msg and
        // confirm; calling showMessage earlier would find them null.
        super.show();
        this.mode = mode;
        showMessage(str);
    }
}
