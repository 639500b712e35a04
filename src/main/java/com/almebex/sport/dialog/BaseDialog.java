/*
 * Base dialog that, when a subclass asks, wraps a layout resource in a DialogContentLayout and
 * installs it as the dialog's content, passing itself as the click listener. Subclasses call
 * createContentView from onCreate and override onClick to handle their buttons.
 */
package com.almebex.sport.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 弹出框Dialog基类。
 */

public class BaseDialog extends Dialog implements View.OnClickListener{

    private Context context;

    private DialogContentLayout contentView;


    /**
     * Casts the context to Activity, so a dialog built on any other Context fails with a
     * ClassCastException when onCreate runs.
     */
    private void initMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
    }

    /**
     * 创建弹出框。
     * @param context 上下文Context
     * @param themeResId 主题ID
     */
    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMetrics();
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * layoutType is passed through unchanged; DialogContentLayout adds the content only for the
     * values 0 and 1.
     */
    protected View createContentView(int contentViewId, int layoutType) {
        // 内容视图
        contentView = new DialogContentLayout(getContext(), contentViewId, layoutType, this);
        setContentView(contentView);
        return contentView;
    }
}
