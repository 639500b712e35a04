/*
 * Inflates the student score layout and binds nine required children of a FrameLayout root: a
 * LinearLayout found under vp_lt_layout and eight TextViews. Both inflate overloads end in bind.
 * bind searches for the IDs in a fixed order and throws at the first one that is absent. Each
 * field is final and non-null once a binding exists, so callers can set texts without null checks.
 */
package com.almebex.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.almebex.sport.R;

public final class ActivityManagerStudentScoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only non-text child bound here. It is looked up first, so a layout missing it fails with
   * "vpLtLayout" before any text view is checked.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView allRankText;

  @NonNull
  public final TextView courseRankText;

  @NonNull
  public final TextView courseScoreText;

  @NonNull
  public final TextView hasDisText;

  @NonNull
  public final TextView healthScoreText;

  @NonNull
  public final TextView raceScoreText;

  @NonNull
  public final TextView runCountsText;

  @NonNull
  public final TextView toDisText;

  /**
   * Private: only bind creates instances, after every lookup has returned a view.
   */
  private ActivityManagerStudentScoreBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView allRankText,
      @NonNull TextView courseRankText, @NonNull TextView courseScoreText,
      @NonNull TextView hasDisText, @NonNull TextView healthScoreText,
      @NonNull TextView raceScoreText, @NonNull TextView runCountsText,
      @NonNull TextView toDisText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.allRankText = allRankText;
    this.courseRankText = courseRankText;
    this.courseScoreText = courseScoreText;
    this.hasDisText = hasDisText;
    this.healthScoreText = healthScoreText;
    this.raceScoreText = raceScoreText;
    this.runCountsText = runCountsText;
    this.toDisText = toDisText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManagerStudentScoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place the returned
    // FrameLayout.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManagerStudentScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater give the root the parent's layout params, while the
    // attaching itself is decided by the flag below.
    View root = inflater.inflate(R.layout.activity_manager_student_score, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true and parent is null, so callers must pair a true flag with
      // a container.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManagerStudentScoreBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing.
    String missingId;
    // missingId always names the lookup in progress, so a break at any step reports that view's
    // ID. If vw_tw_course_score and vw_tw_to_dis are both absent, the message says
    // "vwTwCourseScore", the earlier of the two in this order.
    missingId: {
      missingId = "vpLtLayout";
      LinearLayout contentLayout = rootView.findViewById(R.id.vp_lt_layout);
      if (contentLayout == null) {
        break missingId;
      }

      missingId = "vwTwAllRank";
      // Each lookup is confined to the subtree of rootView, so IDs shared with other layouts do
      // not collide.
      TextView allRankText = rootView.findViewById(R.id.vw_tw_all_rank);
      if (allRankText == null) {
        break missingId;
      }

      missingId = "vwTwCourseRank";
      TextView courseRankText = rootView.findViewById(R.id.vw_tw_course_rank);
      if (courseRankText == null) {
        break missingId;
      }

      missingId = "vwTwCourseScore";
      TextView courseScoreText = rootView.findViewById(R.id.vw_tw_course_score);
      if (courseScoreText == null) {
        break missingId;
      }

      missingId = "vwTwHasDis";
      TextView hasDisText = rootView.findViewById(R.id.vw_tw_has_dis);
      if (hasDisText == null) {
        break missingId;
      }

      missingId = "vwTwHealthScore";
      TextView healthScoreText = rootView.findViewById(R.id.vw_tw_health_score);
      if (healthScoreText == null) {
        break missingId;
      }

      missingId = "vwTwRaceScore";
      TextView raceScoreText = rootView.findViewById(R.id.vw_tw_race_score);
      if (raceScoreText == null) {
        break missingId;
      }

      missingId = "vwTwRunCounts";
      TextView runCountsText = rootView.findViewById(R.id.vw_tw_run_counts);
      if (runCountsText == null) {
        break missingId;
      }

      missingId = "vwTwToDis";
      TextView toDisText = rootView.findViewById(R.id.vw_tw_to_dis);
      if (toDisText == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The root must be a FrameLayout or the cast
      // throws ClassCastException.
      return new ActivityManagerStudentScoreBinding((FrameLayout) rootView, contentLayout,
          allRankText, courseRankText, courseScoreText, hasDisText, healthScoreText, raceScoreText,
          runCountsText, toDisText);
    }
    // Only a break reaches this line, producing for example "Missing required view with ID:
    // vwTwRunCounts".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
