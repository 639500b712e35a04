/*
 * Exposes its layout's root FrameLayout through ViewBinding's getRoot and holds no references to
 * child views.
 */
package com.almebex.sport.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutBobyTestItem1Binding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
