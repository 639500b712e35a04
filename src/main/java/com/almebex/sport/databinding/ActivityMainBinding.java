/*
 * Holds a RelativeLayout root and returns it from getRoot, the only ViewBinding method; the class
 * offers no inflate or bind factory.
 */
package com.almebex.sport.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
