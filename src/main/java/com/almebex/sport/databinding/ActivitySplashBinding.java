/*
 * Implements ViewBinding for a RelativeLayout root; getRoot returns the stored root field and no
 * child views are kept.
 */
package com.almebex.sport.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private RelativeLayout root;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
