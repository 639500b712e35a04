/*
 * Implements ViewBinding for a LinearLayout root; getRoot returns the stored root field and no
 * child views are kept.
 */
package com.almebex.sport.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentCommunityBinding implements ViewBinding {
    @NonNull
    private LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
