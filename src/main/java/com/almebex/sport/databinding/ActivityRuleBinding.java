/*
 * Inflates the rule layout and binds its one required child, a TextView under ID vw_tw_content,
 * inside a ScrollView root. Both inflate overloads pass the inflated root to bind. bind wraps both
 * views in a binding or throws with the missing view's name.
 */
package com.almebex.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.almebex.sport.R;

public final class ActivityRuleBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView contentText;

  private ActivityRuleBinding(@NonNull ScrollView rootView, @NonNull TextView contentText) {
    this.rootView = rootView;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller must place the returned
    // ScrollView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. A true attachToParent with a null parent throws
    // at addView below.
    View root = inflater.inflate(R.layout.activity_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRuleBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing.
    String missingId;
    // missingId is assigned first, so a missing text view yields "Missing required view with ID:
    // vwTwContent".
    missingId: {
      missingId = "vwTwContent";
      TextView contentText = rootView.findViewById(R.id.vw_tw_content);
      if (contentText == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws even though the text view was found.
      return new ActivityRuleBinding((ScrollView) rootView, contentText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
