/*
 * Inflates the dashboard layout and binds ten required children of a LinearLayout root: a
 * SemicircleProgressView, an ImageView, a FilterImageButton and seven TextViews. Both inflate
 * overloads end in bind. bind looks the IDs up one by one in a fixed order and stops at the first
 * one that is absent. A finished binding keeps every view in a final field, so callers reach them
 * directly instead of calling findViewById.
 */
package com.almebex.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.almebex.sport.R;
import com.almebex.sport.view.FilterImageButton;
import com.almebex.sport.view.SemicircleProgressView;

public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from cs_dis_progress. The field names differ from the layout IDs, which appear only in
   * bind and in its error text.
   */
  @NonNull
  public final SemicircleProgressView progress;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final FilterImageButton mapButton;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView kmText;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView stepText;

  @NonNull
  public final TextView stopText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView unitKmText;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter.
   */
  private ActivityDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull SemicircleProgressView progress, @NonNull ImageView backgroundImage,
      @NonNull FilterImageButton mapButton, @NonNull TextView distanceText,
      @NonNull TextView kmText, @NonNull TextView speedText, @NonNull TextView stepText,
      @NonNull TextView stopText, @NonNull TextView timeText, @NonNull TextView unitKmText) {
    this.rootView = rootView;
    this.progress = progress;
    this.backgroundImage = backgroundImage;
    this.mapButton = mapButton;
    this.distanceText = distanceText;
    this.kmText = kmText;
    this.speedText = speedText;
    this.stepText = stepText;
    this.stopText = stopText;
    this.timeText = timeText;
    this.unitKmText = unitKmText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching; the caller must place the returned root, for example
    // as an activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below when it is requested, and a
    // true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing.
    String missingId;
    // Each step sets missingId before its lookup, so a break reports the view that was just
    // searched for. If vw_tw_km and vw_tw_time are both absent, the message names only "vwTwKm",
    // because the search stops at the first miss.
    missingId: {
      missingId = "csDisProgress";
      // findViewById searches only this root's subtree, so these IDs need to be unique only within
      // this layout.
      SemicircleProgressView progress = rootView.findViewById(R.id.cs_dis_progress);
      if (progress == null) {
        break missingId;
      }

      missingId = "vwIwBgDash";
      ImageView backgroundImage = rootView.findViewById(R.id.vw_iw_bg_dash);
      if (backgroundImage == null) {
        break missingId;
      }

      missingId = "vwIwTomap";
      // The generic findViewById casts to FilterImageButton. A view of another class under this ID
      // throws ClassCastException instead of being reported as missing.
      FilterImageButton mapButton = rootView.findViewById(R.id.vw_iw_tomap);
      if (mapButton == null) {
        break missingId;
      }

      missingId = "vwTwDistance";
      TextView distanceText = rootView.findViewById(R.id.vw_tw_distance);
      if (distanceText == null) {
        break missingId;
      }

      missingId = "vwTwKm";
      TextView kmText = rootView.findViewById(R.id.vw_tw_km);
      if (kmText == null) {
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

      missingId = "vwTwStop";
      TextView stopText = rootView.findViewById(R.id.vw_tw_stop);
      if (stopText == null) {
        break missingId;
      }

      missingId = "vwTwTime";
      TextView timeText = rootView.findViewById(R.id.vw_tw_time);
      if (timeText == null) {
        break missingId;
      }

      missingId = "vwTwUnitKm";
      TextView unitKmText = rootView.findViewById(R.id.vw_tw_unit_km);
      if (unitKmText == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The root must be a LinearLayout or the cast
      // throws.
      return new ActivityDashboardBinding((LinearLayout) rootView, progress, backgroundImage,
          mapButton, distanceText, kmText, speedText, stepText, stopText, timeText, unitKmText);
    }
    // Reached only through a break, giving messages such as "Missing required view with ID:
    // vwTwStop".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
