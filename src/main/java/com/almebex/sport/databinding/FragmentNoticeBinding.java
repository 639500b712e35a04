/*
 * Binds the fragment_notice layout, holding one PullToRefreshListView found by ID under a
 * LinearLayout root. inflate creates the tree and hands it to bind, and the private constructor
 * runs only after the list is found.
 */
package com.almebex.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.almebex.sport.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public final class FragmentNoticeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final PullToRefreshListView listView;

    private FragmentNoticeBinding(@NonNull LinearLayout root,
            @NonNull PullToRefreshListView listView) {
        this.root = root;
        this.listView = listView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false for attachToRoot makes the call return the inflated root rather than
        // parent. attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.fragment_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNoticeBinding bind(@NonNull View rootView) {
        // A single lookup needs no labeled block; if the list is absent the NullPointerException
        // message ends in vpPlRcy.
        PullToRefreshListView listView = rootView.findViewById(R.id.vp_pl_rcy);
        if (listView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("vpPlRcy"));
        }

        return new FragmentNoticeBinding((LinearLayout) rootView, listView);
    }
}
