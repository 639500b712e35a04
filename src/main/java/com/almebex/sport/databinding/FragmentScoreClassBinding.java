/*
 * Binds the fragment_score_class layout, which has no views looked up by ID; the binding keeps
 * only the FrameLayout root. inflate creates the tree and bind wraps it.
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

public final class FragmentScoreClassBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    private FragmentScoreClassBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentScoreClassBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentScoreClassBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout root, not parent, comes back; attaching needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_score_class, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentScoreClassBinding bind(@NonNull View rootView) {
        // rootView is checked here despite its annotation, so a null gives a NullPointerException
        // with message rootView instead of a binding with a null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a FrameLayout fails this cast with ClassCastException.
        return new FragmentScoreClassBinding((FrameLayout) rootView);
    }
}
