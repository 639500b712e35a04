/*
 * Inflates the students list layout and binds its one required child, a PullToRefreshListView from
 * the handmark pull-to-refresh library, under a LinearLayout root. The inflate overloads create
 * the tree and pass its root to bind. bind looks up ID vp_pl_rcy and returns a binding holding
 * both views, or throws, naming "vpPlRcy".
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

public final class ActivityManagerStudentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PullToRefreshListView listView;

  private ActivityManagerStudentsBinding(@NonNull LinearLayout rootView,
      @NonNull PullToRefreshListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManagerStudentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching; the caller must add the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManagerStudentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. A true attachToParent with a null parent throws
    // at addView below.
    View root = inflater.inflate(R.layout.activity_manager_students, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManagerStudentsBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing.
    String missingId;
    // missingId is assigned before the lookup, so a missing list view breaks out with "vpPlRcy" as
    // the reported ID.
    missingId: {
      missingId = "vpPlRcy";
      // The search is confined to this root's subtree.
      PullToRefreshListView listView = rootView.findViewById(R.id.vp_pl_rcy);
      if (listView == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new ActivityManagerStudentsBinding((LinearLayout) rootView, listView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
