/*
 * Holds direct references to the views of the fragment_sport layout, so callers don't have to
 * repeat findViewById calls. Callers get an instance from inflate, which inflates the layout and
 * hands the root to bind, or from bind on a view that is already inflated. bind looks up the
 * fourteen child views by ID in a fixed order and stops at the first one that is absent, so a
 * built instance has every child field non-null. getRoot exposes the top-level view.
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

import com.almebex.sport.R;

public final class FragmentSportBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind fills it by casting the view it was
   * given to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout vpLt1;

  @NonNull
  public final RelativeLayout vpRtTitle;

  @NonNull
  public final TextView vwTwBackRun;

  @NonNull
  public final TextView vwTwClassRanking;

  @NonNull
  public final TextView vwTwCollegeName;

  @NonNull
  public final TextView vwTwDistances;

  @NonNull
  public final TextView vwTwName;

  @NonNull
  public final TextView vwTwRule;

  @NonNull
  public final TextView vwTwRunNum;

  @NonNull
  public final TextView vwTwSchoolRanking;

  @NonNull
  public final TextView vwTwSemesterNum;

  @NonNull
  public final TextView vwTwStartRun;

  @NonNull
  public final TextView vwTwTarget;

  @NonNull
  public final TextView vwTwYearTerm;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private FragmentSportBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout vpLt1,
      @NonNull RelativeLayout vpRtTitle, @NonNull TextView vwTwBackRun,
      @NonNull TextView vwTwClassRanking, @NonNull TextView vwTwCollegeName,
      @NonNull TextView vwTwDistances, @NonNull TextView vwTwName, @NonNull TextView vwTwRule,
      @NonNull TextView vwTwRunNum, @NonNull TextView vwTwSchoolRanking,
      @NonNull TextView vwTwSemesterNum, @NonNull TextView vwTwStartRun,
      @NonNull TextView vwTwTarget, @NonNull TextView vwTwYearTerm) {
    this.rootView = rootView;
    this.vpLt1 = vpLt1;
    this.vpRtTitle = vpRtTitle;
    this.vwTwBackRun = vwTwBackRun;
    this.vwTwClassRanking = vwTwClassRanking;
    this.vwTwCollegeName = vwTwCollegeName;
    this.vwTwDistances = vwTwDistances;
    this.vwTwName = vwTwName;
    this.vwTwRule = vwTwRule;
    this.vwTwRunNum = vwTwRunNum;
    this.vwTwSchoolRanking = vwTwSchoolRanking;
    this.vwTwSemesterNum = vwTwSemesterNum;
    this.vwTwStartRun = vwTwStartRun;
    this.vwTwTarget = vwTwTarget;
    this.vwTwYearTerm = vwTwYearTerm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root stays detached and LayoutInflater creates no layout
   * params for it.
   */
  @NonNull
  public static FragmentSportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, so this returns the inflated root itself
    // rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_sport, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all fourteen IDs, because findViewById checks the view
   * itself and every descendant. The root must be a RelativeLayout, or the cast at the end throws
   * ClassCastException.
   */
  @NonNull
  public static FragmentSportBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name first, so a missing view can be reported by name.
    String missingId;
    // Labeled block: a break skips the return and lands on the throw, carrying the name of the
    // first view not found. For example, if vw_tw_rule is absent, missingId is "vwTwRule" and the
    // later checks never run.
    missingId: {
      missingId = "vpLt1";
      LinearLayout vpLt1 = rootView.findViewById(R.id.vp_lt1);
      if (vpLt1 == null) {
        break missingId;
      }

      missingId = "vpRtTitle";
      RelativeLayout vpRtTitle = rootView.findViewById(R.id.vp_rt_title);
      if (vpRtTitle == null) {
        break missingId;
      }

      missingId = "vwTwBackRun";
      TextView vwTwBackRun = rootView.findViewById(R.id.vw_tw_back_run);
      if (vwTwBackRun == null) {
        break missingId;
      }

      missingId = "vwTwClassRanking";
      TextView vwTwClassRanking = rootView.findViewById(R.id.vw_tw_class_ranking);
      if (vwTwClassRanking == null) {
        break missingId;
      }

      missingId = "vwTwCollegeName";
      TextView vwTwCollegeName = rootView.findViewById(R.id.vw_tw_college_name);
      if (vwTwCollegeName == null) {
        break missingId;
      }

      missingId = "vwTwDistances";
      TextView vwTwDistances = rootView.findViewById(R.id.vw_tw_distances);
      if (vwTwDistances == null) {
        break missingId;
      }

      missingId = "vwTwName";
      TextView vwTwName = rootView.findViewById(R.id.vw_tw_name);
      if (vwTwName == null) {
        break missingId;
      }

      missingId = "vwTwRule";
      TextView vwTwRule = rootView.findViewById(R.id.vw_tw_rule);
      if (vwTwRule == null) {
        break missingId;
      }

      missingId = "vwTwRunNum";
      TextView vwTwRunNum = rootView.findViewById(R.id.vw_tw_run_num);
      if (vwTwRunNum == null) {
        break missingId;
      }

      missingId = "vwTwSchoolRanking";
      TextView vwTwSchoolRanking = rootView.findViewById(R.id.vw_tw_school_ranking);
      if (vwTwSchoolRanking == null) {
        break missingId;
      }

      missingId = "vwTwSemesterNum";
      TextView vwTwSemesterNum = rootView.findViewById(R.id.vw_tw_semester_num);
      if (vwTwSemesterNum == null) {
        break missingId;
      }

      missingId = "vwTwStartRun";
      TextView vwTwStartRun = rootView.findViewById(R.id.vw_tw_start_run);
      if (vwTwStartRun == null) {
        break missingId;
      }

      missingId = "vwTwTarget";
      TextView vwTwTarget = rootView.findViewById(R.id.vw_tw_target);
      if (vwTwTarget == null) {
        break missingId;
      }

      missingId = "vwTwYearTerm";
      TextView vwTwYearTerm = rootView.findViewById(R.id.vw_tw_year_term);
      if (vwTwYearTerm == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast happens here, after the ID checks.
      return new FragmentSportBinding((RelativeLayout) rootView, vpLt1, vpRtTitle, vwTwBackRun,
          vwTwClassRanking, vwTwCollegeName, vwTwDistances, vwTwName, vwTwRule, vwTwRunNum,
          vwTwSchoolRanking, vwTwSemesterNum, vwTwStartRun, vwTwTarget, vwTwYearTerm);
    }
    // The message gives the binding field name, not the XML ID, e.g. "Missing required view with
    // ID: vpLt1".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
