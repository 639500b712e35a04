/*
 * Exposes its layout's root RelativeLayout through ViewBinding's getRoot and holds no references
 * to child views.
 */
package com.almebex.sport.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutCommunityMsgItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
