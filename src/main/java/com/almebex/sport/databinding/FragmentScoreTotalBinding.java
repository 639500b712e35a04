/*
 * Binds the fragment_score_total layout, holding only its FrameLayout root with no child views
 * looked up by ID. inflate creates the view tree and bind wraps it.
 */
package com.almebex.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.almebex.sport.R;

public final class FragmentScoreTotalBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    private FragmentScoreTotalBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentScoreTotalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentScoreTotalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false returns the inflated root rather than parent; attaching is done by hand
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_score_total, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentScoreTotalBinding bind(@NonNull View rootView) {
        // A null rootView is rejected here even though it is annotated non-null, throwing a
        // NullPointerException with message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // This cast throws ClassCastException unless the root is a FrameLayout.
        return new FragmentScoreTotalBinding((FrameLayout) rootView);
    }
}
