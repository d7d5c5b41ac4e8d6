/*
 * Shows a non-cancelable agreement dialog. Two tappable phrases in its text open
 * GameData.serviceUrl and GameData.priUrl in an external viewer. The agree and decline buttons
 * only report AGREE_BTN_CLICK or NOT_AGREE_BTN_CLICK to the OnBtnClickListener; dismissing the
 * dialog and saving the choice are left to the caller. The views are built in onCreate, which runs
 * on the first show().
 */
package com.game.jijiadazuozhan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.xm.jjdzz.htc.R;

public class ShowAgreementDialog extends AlertDialog {

    /**
     * 协议文本点击事件
     */
    public static final int AGREE_TEXT_CLICK = 0x0001;
    /**
     * 隐私文本点击事件
     */
    public static final int SECRET_TEXT_CLICK = 0x0002;
    /**
     * 同意隐私协议按钮
     */
    public static final int AGREE_BTN_CLICK = 0x0003;
    /**
     * 不同意隐私协议按钮
     */
    public static final int NOT_AGREE_BTN_CLICK = 0x0004;
    /**
     * 协议文本的在TextView里面开始位置
     */
    private static int START_AG;
    /**
     * 协议文本的在TextView里面结束位置
     */
    private static int END_AG;
    /**
     * 隐私文本的在TextView里面开始位置
     */
    private static int START_SECRET;
    /**
     * 隐私文本的在TextView里面结束位置
     */
    private static int END_SECRET;

    /**
     * Used to read resources and to start the viewer activities from the clickable spans.
     */
    private Context context=null;
    private TextView agreeTv = null;

    public ShowAgreementDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must be set before any button is tapped, because the button handlers call it without a null
     * check.
     */
    private OnBtnClickListener listener;

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView needs this layout in place, because it finds the text view and the buttons
        // inside it.
        setContentView(R.layout.alert_dialog);

        initView();
    }

    private void initView(){
        agreeTv = findViewById(R.id.userArgTv);

        String info = context.getResources().getString(R.string.user_arg_content);

        // Each phrase is found with indexOf, and its end is start + 6, the phrase's length
        // including both title marks. For a start of 10 the span covers 10 to 16. The string
        // resource must contain both phrases, because indexOf returns -1 for a missing one, which
        // setSpan rejects.
        START_AG = info.indexOf("《服务协议》");
        END_AG = START_AG + 6;

        START_SECRET = info.indexOf("《隐私政策》");
        END_SECRET = START_SECRET + 6;
        Log.d("测试起", START_AG + "");
        Log.d("测试后", END_AG + "");
        SpannableString spannableString = new SpannableString(info);

        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.BLUE);

        UnderlineSpan underlineSpan1 = new UnderlineSpan();
        UnderlineSpan underlineSpan2 = new UnderlineSpan();

        ClickableSpan clickableSpan1 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                try {
                    // Opens the link with ACTION_VIEW. If nothing can handle it, the exception is
                    // logged and the tap does nothing.
                    Uri uri = Uri.parse(GameData.serviceUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look with blue text, no underline from the click span
                // itself, and no shadow.
                ds.setUnderlineText(false);
                ds.setColor(Color.BLUE);
                ds.clearShadowLayer();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {


            @Override
            public void onClick(View widget) {
                //跳转到Web界面,打开隐私政策网址
                try {
                    Uri uri = Uri.parse(GameData.priUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // Both buttons only forward their constant; the listener decides whether to dismiss the
        // dialog.
        View agBtn = findViewById(R.id.agreeBtn);
        agBtn.setOnClickListener(view -> listener.onClick(AGREE_BTN_CLICK));
        View notAgBtn = findViewById(R.id.notAgreeBtn);
        notAgBtn.setOnClickListener(view -> listener.onClick(NOT_AGREE_BTN_CLICK));
        // The colour and click spans cover the whole phrase including the title marks, while the
        // underline covers only the characters between them. For a start of 10, the colour covers
        // 10 to 16 and the underline 11 to 15.
        spannableString.setSpan(colorSpan1, START_AG, END_AG, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(underlineSpan1, START_AG + 1, END_AG - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan1, START_AG, END_AG, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(colorSpan2, START_SECRET, END_SECRET, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(underlineSpan2, START_SECRET + 1, END_SECRET - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan2, START_SECRET, END_SECRET, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        //设置span移动
        agreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        //设置span高亮色的颜色，不写的话，点击后得背景是灰色的
        agreeTv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        // The spans only respond to taps because the LinkMovementMethod was set above.
        agreeTv.setText(spannableString);
        setCanceledOnTouchOutside(false);//点外面不消失
        setCancelable(false);//返回键不消失
    }

    /**
     * Receives AGREE_BTN_CLICK or NOT_AGREE_BTN_CLICK from the dialog's buttons.
     */
    public interface OnBtnClickListener {
        void onClick(int type);
    }
}
