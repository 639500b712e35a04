/*
 * Inflates the race detail layout and binds six required children of a RelativeLayout root: a
 * LinearLayout, a MapView from the com.amap maps package and four TextViews. The inflate overloads
 * create the tree and hand its root to bind. bind checks the IDs in a fixed order and throws at
 * the first one that is absent, so a binding exists only when all six are present.
 */
package com.almebex.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.almebex.sport.R;

public final class ActivityRaceDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * Found under ID vw_map. The binding only holds this view and makes no calls on it.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView stepText;

  @NonNull
  public final TextView timeText;

  /**
   * Private, so bind is the only way to build a binding, and it passes only views it has found.
   */
  private ActivityRaceDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull MapView mapView,
      @NonNull TextView distanceText, @NonNull TextView speedText, @NonNull TextView stepText,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.mapView = mapView;
    this.distanceText = distanceText;
    this.speedText = speedText;
    this.stepText = stepText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRaceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller must place the returned RelativeLayout
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRaceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for the root. The attaching is handled
    // separately below.
    View root = inflater.inflate(R.layout.activity_race_detail, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRaceDetailBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing.
    String missingId;
    // Each step assigns missingId before its lookup, so a break names the view being sought. If
    // vw_map and vw_tw_time are both absent, only "vwMap" is reported, because it is checked
    // first.
    missingId: {
      missingId = "vpRtBottom";
      LinearLayout bottomLayout = rootView.findViewById(R.id.vp_rt_bottom);
      if (bottomLayout == null) {
        break missingId;
      }

      missingId = "vwMap";
      // The generic lookup casts to MapView. A view of another class under this ID throws
      // ClassCastException rather than being reported as missing.
      MapView mapView = rootView.findViewById(R.id.vw_map);
      if (mapView == null) {
        break missingId;
      }

      missingId = "vwTwDistance";
      TextView distanceText = rootView.findViewById(R.id.vw_tw_distance);
      if (distanceText == null) {
        break missingId;
      }

      missingId = "vwTwSpeed";
      TextView speedText = rootView.findViewById(R.id.vw_tw_speed);
      if (speedText == null) {
        break missingId;
      }

      missingId = "vwTwStep";
      TextView stepText = rootView.findViewById(R.id.vw_tw_step);
      if (stepText == null) {
        break missingId;
      }

      missingId = "vwTwTime";
      TextView timeText = rootView.findViewById(R.id.vw_tw_time);
      if (timeText == null) {
        break missingId;
      }

      // Runs only after all six lookups succeed. The root must be a RelativeLayout or the cast
      // throws.
      return new ActivityRaceDetailBinding((RelativeLayout) rootView, bottomLayout, mapView,
          distanceText, speedText, stepText, timeText);
    }
    // Only reachable through a break, giving messages like "Missing required view with ID:
    // vwTwSpeed".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
