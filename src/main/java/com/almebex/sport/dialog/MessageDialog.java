/*
 * Single-button message dialog. The constructor stores the message, button text and listener,
 * onCreate builds dialog_common_message and fills it in, and the button click goes to a
 * MessageListener. show sets the window width to widthRatio of the screen width.
 */
package com.almebex.sport.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almebex.sport.R;
import com.almebex.sport.util.CommonUtils;
import com.almebex.sport.util.DisplayUtils;

/**
 * 内容提示弹出框。
 */

public class MessageDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;

    private MessageListener listener;

    private TextView messageView;
    private Button confirmButton;

    private String messageText;
    private String buttonText;

    /**
     * Horizontal placement of the button inside its LinearLayout parent; any value other than
     * Gravity.RIGHT is applied after layout in onCreate.
     */
    private int gravity = Gravity.CENTER_HORIZONTAL;
    /**
     * Share of the screen width used by show; for example, 0.85 of 1080 px gives 918 px.
     */
    private float widthRatio = 0.85f;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // listener is called without a null check, so a MessageDialog needs a non-null
        // MessageListener; the click does not dismiss the dialog by itself.
        switch (v.getId()) {
            case R.id.btn_complete:
                listener.onConfirmClick(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createContentView(R.layout.dialog_common_message, 1);

        messageView = findViewById(R.id.tv_message);
        confirmButton = findViewById(R.id.btn_complete);
        confirmButton.setOnClickListener(this);

        messageView.setText(messageText);
        confirmButton.setText(buttonText);

        // The gravity is applied from a global layout callback, so the button's params are read
        // once it has been laid out; the cast requires the button's parent to be a LinearLayout.
        if (gravity != Gravity.RIGHT) {
            CommonUtils.observeGlobalLayout(confirmButton, new CommonUtils.LayoutWatcher() {
                @Override
                public boolean handleLayout() {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
                    lp.gravity = gravity;
                    return true;
                }
            });
        }
    }

    @Override
    public void show() {
        try {
            // The window width is set after super.show; exceptions are printed and not passed on.
            super.show();
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (DisplayUtils.getScreenWidth(getContext()) * widthRatio);//设置对话框宽度
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建弹出框。
     * @param activity Activity
     * @param messageText 对话框显示信息
     * @param buttonText 按钮的文字
     * @param listener 点击事件的监听
     */
    public MessageDialog(Activity activity, String messageText, String buttonText, MessageListener listener) {
        super(activity, R.style.common_dialog_display_style);
        this.activity = activity;
        this.messageText = messageText;
        this.buttonText = buttonText;
        this.listener = listener;
    }

    public interface MessageListener {
        void onConfirmClick(MessageDialog dialog);
    }
}
