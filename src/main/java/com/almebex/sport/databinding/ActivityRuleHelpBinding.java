/*
 * Inflates the rule help layout and binds four required RelativeLayout children, under IDs
 * vp_rt_about, vp_rt_run, vp_rt_service and vp_rt_sport, inside a LinearLayout root. Both inflate
 * overloads hand the inflated root to bind. bind searches for the IDs in that order and throws at
 * the first one that is absent. Callers then reach each section as a final field, for example to
 * attach click listeners.
 */
package com.almebex.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.almebex.sport.R;

public final class ActivityRuleHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout aboutLayout;

  @NonNull
  public final RelativeLayout runLayout;

  @NonNull
  public final RelativeLayout serviceLayout;

  @NonNull
  public final RelativeLayout sportLayout;

  /**
   * Private: bind is the only caller, and it passes a found view for each section.
   */
  private ActivityRuleHelpBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout aboutLayout, @NonNull RelativeLayout runLayout,
      @NonNull RelativeLayout serviceLayout, @NonNull RelativeLayout sportLayout) {
    this.rootView = rootView;
    this.aboutLayout = aboutLayout;
    this.runLayout = runLayout;
    this.serviceLayout = serviceLayout;
    this.sportLayout = sportLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRuleHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the returned root must be added to a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRuleHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied so the root can get matching layout params, while the attaching is
    // decided by the flag below.
    View root = inflater.inflate(R.layout.activity_rule_help, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRuleHelpBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing.
    String missingId;
    // missingId tracks the lookup in progress, so a break reports that view. If vp_rt_run and
    // vp_rt_sport are both absent, the message names only "vpRtRun", which is searched first.
    missingId: {
      missingId = "vpRtAbout";
      // Lookups are scoped to rootView's subtree, so these IDs need to be unique only within this
      // layout.
      RelativeLayout aboutLayout = rootView.findViewById(R.id.vp_rt_about);
      if (aboutLayout == null) {
        break missingId;
      }

      missingId = "vpRtRun";
      RelativeLayout runLayout = rootView.findViewById(R.id.vp_rt_run);
      if (runLayout == null) {
        break missingId;
      }

      missingId = "vpRtService";
      RelativeLayout serviceLayout = rootView.findViewById(R.id.vp_rt_service);
      if (serviceLayout == null) {
        break missingId;
      }

      missingId = "vpRtSport";
      RelativeLayout sportLayout = rootView.findViewById(R.id.vp_rt_sport);
      if (sportLayout == null) {
        break missingId;
      }

      // Reached only after all four sections are found. The root must be a LinearLayout or the
      // cast throws.
      return new ActivityRuleHelpBinding((LinearLayout) rootView, aboutLayout, runLayout,
          serviceLayout, sportLayout);
    }
    // Only a break reaches this line, for example "Missing required view with ID: vpRtService".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
