/*
 * Two-button dialog with a title and a message, built from dialog_common_detail in the same way as
 * the confirm dialog. Button clicks go to up to two listeners: the DetailListener passed to the
 * constructor, and a DetailActionListener field that also hears about dismissal. Each is checked
 * for null, so either may be absent.
 */
package com.almebex.sport.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.almebex.sport.R;
import com.almebex.sport.util.DisplayUtils;

public class DetailDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;

    private DetailListener listener;

    private DetailActionListener actionListener;


    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;

    private String titleText;
    private String messageText;
    private String negativeText;
    private String positiveText;

    @Override
    public void dismiss() {
        // The action listener is notified before super.dismiss runs, so it is called while the
        // dialog is still showing.
        if (actionListener != null){
            actionListener.onDismiss(this);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // For each button the DetailListener is called first and then the action listener; neither
        // call dismisses the dialog.
        switch (v.getId()) {
            case R.id.btn_negative:
                if (listener != null){
                    listener.onNegativeClick(this);
                }
                if (actionListener != null){
                    actionListener.onNegativeClick(this);
                }

                break;
            case R.id.btn_positive:
                if (listener != null){
                    listener.onPositiveClick(this);
                }

                if (actionListener != null){
                    actionListener.onPositiveClick(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The texts captured in the constructor are copied into the views only after
        // createContentView has set the layout they live in.
        super.onCreate(savedInstanceState);
        createContentView(R.layout.dialog_common_detail, 1);

        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        negativeButton = findViewById(R.id.btn_negative);
        negativeButton.setOnClickListener(this);
        positiveButton = findViewById(R.id.btn_positive);
        positiveButton.setOnClickListener(this);

        titleView.setText(titleText);
        messageView.setText(messageText);
        negativeButton.setText(negativeText);
        positiveButton.setText(positiveText);
    }

    @Override
    public void show() {
        // Sized after super.show to 85 percent of the screen width, for example 720 px gives 612
        // px; exceptions are printed and not rethrown.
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
     * @param titleText 标题显示信息
     * @param messageText 内容显示信息
     * @param negativeText 反对按钮的文字
     * @param positiveText 同意按钮的文字
     * @param listener 点击事件的监听
     */
    public DetailDialog(Activity activity, String titleText, String messageText, String negativeText, String positiveText, DetailListener listener) {
        super(activity, R.style.common_dialog_display_style);
        this.activity = activity;
        this.listener = listener;
        this.titleText = titleText;
        this.messageText = messageText;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
    }

    public interface DetailListener {
        void onNegativeClick(DetailDialog dialog);
        void onPositiveClick(DetailDialog dialog);
    }

    /**
     * Unlike DetailListener, this adds a dismiss callback, which dismiss calls before the window
     * closes.
     */
    public interface DetailActionListener{
        void onNegativeClick(DetailDialog dialog);
        void onPositiveClick(DetailDialog dialog);
        void onDismiss(DetailDialog dialog);
    }
}
