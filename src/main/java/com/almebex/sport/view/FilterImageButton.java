/*
 * Overrides drawableStateChanged, which runs whenever the view's pressed state changes, to tint
 * the image while the button is pressed and remove the tint otherwise.
 */
package com.almebex.sport.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton without the default button background; its image is dimmed while pressed.
 */
public class FilterImageButton extends ImageButton {

    public FilterImageButton(Context context, AttributeSet attrs) {
        // defStyleAttr 0: no default button style, so no default background
        super(context, attrs, 0);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // MULTIPLY with opaque light gray scales every colour channel down, so white pixels
            // turn light gray while transparent areas stay transparent.
            setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            clearColorFilter();
        }
    }
}
