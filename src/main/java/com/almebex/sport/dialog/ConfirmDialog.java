/*
 * Two-button confirmation dialog. The constructor stores the message and button texts, onCreate
 * builds the content from dialog_common_confirm and copies those texts in, and clicks on either
 * button go to a ConfirmListener. show sets the window to a share of the screen width once it is
 * displayed.
 */
package com.almebex.sport.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.almebex.sport.R;
import com.almebex.sport.util.DisplayUtils;

/**
 * 内容确认弹出框。
 */

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;

    private ConfirmListener listener;

    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;

    private String messageText;
    private String negativeText;
    private String positiveText;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so a ConfirmDialog needs a non-null
        // ConfirmListener. The click does not dismiss the dialog here, so it stays open unless the
        // listener closes it.
        switch (v.getId()) {
            case R.id.btn_negative:
                listener.onNegativeClick(this);
                break;
            case R.id.btn_positive:
                listener.onPositiveClick(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // createContentView must come before the lookups, because the message view and buttons
        // exist only once the layout is set.
        super.onCreate(savedInstanceState);
        createContentView(R.layout.dialog_common_confirm, 1);

        messageView = findViewById(R.id.tv_message);
        negativeButton = findViewById(R.id.btn_negative);
        negativeButton.setOnClickListener(this);
        positiveButton = findViewById(R.id.btn_positive);
        positiveButton.setOnClickListener(this);

        messageView.setText(messageText);
        negativeButton.setText(negativeText);
        positiveButton.setText(positiveText);
    }

    @Override
    public void show() {
        // The width is set after super.show, once the window has been created; for example, a
        // screen 1080 px wide gives 1080 × 0.85 = 918 px. Any exception is printed and swallowed,
        // so it never reaches the caller.
        try {
            super.show();
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.85);//设置对话框宽度
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建弹出框。
     * @param activity Activity
     * @param messageText 对话框显示信息
     * @param negativeText 反对按钮的文字
     * @param positiveText 同意按钮的文字
     * @param listener 点击事件的监听
     */
    public ConfirmDialog(Activity activity, String messageText, String negativeText, String positiveText, ConfirmListener listener) {
        super(activity, R.style.common_dialog_display_style);
        this.activity = activity;
        this.listener = listener;
        this.messageText = messageText;
        this.negativeText = negativeText;
        this.positiveText = positiveText;

        // A listener that also implements OnDismissListener is registered for dismissal as well,
        // so one object can react both to the buttons and to the dialog closing.
        if (listener instanceof DialogInterface.OnDismissListener) {
            setOnDismissListener((DialogInterface.OnDismissListener) listener);
        }
    }

    public interface ConfirmListener {
        void onNegativeClick(ConfirmDialog dialog);
        void onPositiveClick(ConfirmDialog dialog);
    }
}
