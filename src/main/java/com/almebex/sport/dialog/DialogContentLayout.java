/*
 * RelativeLayout used as a dialog's content root: the constructor inflates the given layout and
 * adds it with WRAP_CONTENT in both directions.
 */
package com.almebex.sport.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 弹出窗的内容布局。
 */

public class DialogContentLayout extends RelativeLayout {

    private LayoutInflater inflater;

    private View contentView;

    public DialogContentLayout(Context context, int layoutId, int layoutType, OnClickListener listener) {
        super(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        inflateContent(contentParams, layoutType, layoutId);
    }


    /**
     * Inflating with this as parent but without attaching lets the root's attributes resolve
     * against this parent. Layout types 0 and 1 add the view in the same way; any other type
     * inflates it but adds nothing, leaving the layout empty.
     */
    private void inflateContent(LayoutParams contentParams, int layoutType, int layoutId) {

        contentView = inflater.inflate(layoutId, this, false);

        switch (layoutType) {
            case 1:
                addContentView(contentView, contentParams);
                break;
            case 0:
                addContentView(contentView, contentParams);
                break;
            default:
                break;
        }
    }


    /**
     * 添加真实内容展示布局
     */
    private void addContentView(View view, RelativeLayout.LayoutParams layoutParams) {
        addView(view, layoutParams);
    }

}
