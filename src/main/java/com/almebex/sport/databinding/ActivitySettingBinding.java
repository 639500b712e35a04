/*
 * Binds the activity_setting layout by finding two plain views and two switches by ID under a
 * LinearLayout root and keeping them in final public fields. Callers go through inflate or bind.
 * The constructor is private, so a binding is only built after every required view was found.
 */
package com.almebex.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.almebex.sport.R;

public final class ActivitySettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final View line1;

    @NonNull
    public final View line2;

    @NonNull
    public final SwitchCompat geoSwitch;

    @NonNull
    public final SwitchCompat logSwitch;

    private ActivitySettingBinding(@NonNull LinearLayout root, @NonNull View line1,
            @NonNull View line2, @NonNull SwitchCompat geoSwitch, @NonNull SwitchCompat logSwitch) {
        this.root = root;
        this.line1 = line1;
        this.line2 = line2;
        this.geoSwitch = geoSwitch;
        this.logSwitch = logSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the layout's own root, which bind needs;
        // parent still supplies layout parameters. If attachToParent is true, parent must be
        // non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        // The name of each required view is recorded before its lookup, for the error message.
        String missingId;
        // A break out of this labeled block jumps to the throw with missingId naming the first
        // view not found. For example, if vw_line2 is absent the message ends in vwLine2 and the
        // two switches are never looked up.
        missingId: {
            missingId = "vwLine1";
            View line1 = rootView.findViewById(R.id.vw_line1);
            if (line1 == null) {
                break missingId;
            }

            missingId = "vwLine2";
            View line2 = rootView.findViewById(R.id.vw_line2);
            if (line2 == null) {
                break missingId;
            }

            missingId = "vwStGeo";
            SwitchCompat geoSwitch = rootView.findViewById(R.id.vw_st_geo);
            if (geoSwitch == null) {
                break missingId;
            }

            missingId = "vwStLog";
            SwitchCompat logSwitch = rootView.findViewById(R.id.vw_st_log);
            if (logSwitch == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new ActivitySettingBinding((LinearLayout) rootView, line1, line2, geoSwitch,
                    logSwitch);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
