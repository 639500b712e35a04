/*
 * Inflates the layout for this screen and binds its one required child, a NestedRecyclerView found
 * under ID vp_rlv, inside a FrameLayout root. The two inflate overloads create the tree and pass
 * its root to bind. bind either returns a binding that holds both views or throws, naming the
 * missing view.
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
import com.almebex.sport.view.NestedRecyclerView;

public final class ActivityBobyAllScoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NestedRecyclerView recyclerView;

  private ActivityBobyAllScoreBinding(@NonNull FrameLayout rootView,
      @NonNull NestedRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBobyAllScoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller must add the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBobyAllScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_boby_all_score, parent, false);
    // If attachToParent is true while parent is null, this call throws, so callers that ask for
    // attaching must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBobyAllScoreBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing.
    String missingId;
    // missingId is set before the lookup, so the break below reports "vpRlv" when the recycler
    // view is absent.
    missingId: {
      missingId = "vpRlv";
      NestedRecyclerView recyclerView = rootView.findViewById(R.id.vp_rlv);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException even though the
      // child was found.
      return new ActivityBobyAllScoreBinding((FrameLayout) rootView, recyclerView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
