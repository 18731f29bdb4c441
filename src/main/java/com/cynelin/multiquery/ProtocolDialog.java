/*
 * Shows a modal terms dialog whose description text carries two tappable links. Each link opens
 * WebViewActivity with a title and URL taken from string resources. onCreate inflates the layout,
 * blocks outside taps, binds the buttons and builds the linked text. Agreeing stores the
 * preference "isAgree" as true and then calls onAgree. Cancelling only calls onCancel. The back
 * key is swallowed, so the user closes the dialog through a button.
 */
package com.cynelin.multiquery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynelin.multiquery.utils.PreferenceUtils;
import com.cynelin.multiquery.webview.WebViewActivity;

/**
 * 功能：用户协议统一弹窗
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 内容文字
     */
    private TextView contentText;
    /**
     * 放弃按钮
     */
    private Button cancelButton;
    /**
     * 同意按钮
     */
    private Button agreeButton;
    /**
     * 回调接口
     */
    private PrivacyDialogListener callback;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ProtocolDialog(@NonNull Context context) {
        // The Context supplies the resources and starts the link activities. It is also used for
        // the preference write in onClick.
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    /**
     * 查找控件id并设置点击事件
     */
    private void bindViews() {
        //内容文字
        contentText = findViewById(R.id.tv_protocol_desc);
        //放弃按钮
        cancelButton = findViewById(R.id.btn_cancel);
        //放弃按钮点击
        cancelButton.setOnClickListener(this);
        //同意按钮
        agreeButton = findViewById(R.id.btn_agree);
        //同意按钮点击
        agreeButton.setOnClickListener(this);
    }

    /**
     * 加载隐私协议
     */
    private void setupProtocolText() {
        String content = context.getResources().getString(R.string.protocol_desc); //协议说明文字
        final SpannableStringBuilder spanString = new SpannableStringBuilder(content); //创建可设置样式的文字
        // The spans use fixed character offsets into R.string.protocol_desc. This link covers
        // indices 102 to 107, since the end 108 is exclusive, giving six characters. If the text
        // is edited or translated these numbers must move with it, and a string shorter than 108
        // characters makes setSpan throw.
        int privacyLinkStart = 102; //隐私协议开始位置
        final int privacyLinkEnd = 108; //隐私协议结束位置
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the link. The
        // handler sends an explicit Intent with extras named "title" and "url".
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) { //覆写这个点击事件
                //点击跳转到隐私协议
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", context.getString(R.string.privacy_protocol));
                intent.putExtra("url", context.getString(R.string.privacy_protocol_url));
                context.startActivity(intent);
            }
        }, privacyLinkStart, privacyLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the same six characters so the tappable words stand out from the rest of the
        // text.
        spanString.setSpan(new ForegroundColorSpan(
                context.getResources().getColor(R.color.color_FFBA59)), privacyLinkStart, privacyLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置颜色


        // The second link starts one character past the first link's end and covers indices 109 to
        // 114. So the text needs at least 115 characters.
        int manualLinkStart = 109; //用户手册开始位置
        final int manualLinkEnd = 115; //用户手册结束位置
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) { //覆写这个点击事件
                //点击跳转到用户手册
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", context.getString(R.string.user_manual));
                intent.putExtra("url", context.getString(R.string.user_manual_url));
                context.startActivity(intent);
            }
        }, manualLinkStart, manualLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(
                context.getResources().getColor(R.color.color_FFBA59)), manualLinkStart, manualLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置颜色

        //让链接可以点击
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // The LinkMovementMethod set just before routes taps to the ClickableSpans. Without it the
        // spans are drawn but do not react.
        contentText.setText(spanString);
    }

    /**
     * 设置回调函数
     *
     * @param callback 回调函数
     */
    public void setCallback(PrivacyDialogListener callback) {
        this.callback = callback;
    }

    /**
     * 点击事件
     *
     * @param v 点击视图
     */
    @Override
    public void onClick(View v) {
        //隐藏弹窗
        dismiss();
        // The preference is written before onAgree runs, so callback code that reads "isAgree"
        // already sees true. Cancel stores nothing.
        switch (v.getId()) {
            //同意按钮点击
            case R.id.btn_agree:
                //写入本地已同意
                PreferenceUtils.putBoolean(context, "isAgree", true);
                //回调方法不为空
                if (callback != null) {
                    //直接执行同意回调
                    callback.onAgree();
                }
                break;
            //放弃按钮点击
            case R.id.btn_cancel:
                //回调方法不为空
                if (callback != null) {
                    //执行取消回调
                    callback.onCancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹窗创建时
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(R.layout.dialog_protocol_tips);
        //点击弹窗外部不能取消弹窗
        setCanceledOnTouchOutside(false);
        //绑定控件
        bindViews();
        //加载用户协议
        setupProtocolText();
    }

    /**
     * Back is swallowed here and outside taps are off, so leaving the dialog always passes through
     * one of the buttons.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回调接口，一个回调同意，一个回调取消。
     */
    public interface PrivacyDialogListener {
        /**
         * 同意
         */
        void onAgree();

        /**
         * 取消
         */
        void onCancel();
    }
}
