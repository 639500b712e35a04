/*
 * Holds a FrameLayout root and returns it from getRoot, the only ViewBinding method; the class
 * offers no inflate or bind factory.
 */
package com.almebex.sport.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
