/*
 * Wraps the LinearLayout passed to its public constructor and returns that same instance from
 * ViewBinding's getRoot; it holds no child views.
 */
package com.almebex.sport.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewstubTitleIbtnRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  public ViewstubTitleIbtnRightBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
