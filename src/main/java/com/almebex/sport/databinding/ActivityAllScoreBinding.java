/*
 * Holds a LinearLayout root and returns it from getRoot, the only ViewBinding method; the class
 * offers no inflate or bind factory.
 */
package com.almebex.sport.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAllScoreBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
