/*
 * Binds the fragment_personal layout, whose root is a ScrollView. It finds a LinearLayout, four
 * RelativeLayouts, an ImageView and three TextViews by ID and keeps them in final public fields.
 * inflate builds the view tree and passes it to bind, which looks the views up in a fixed order.
 * The private constructor is reached only when all nine are present. Otherwise bind throws a
 * NullPointerException naming the first missing view.
 */
package com.almebex.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.almebex.sport.R;

public final class FragmentPersonalBinding implements ViewBinding {
    @NonNull
    private final ScrollView root;

    @NonNull
    public final LinearLayout growUpLayout;

    @NonNull
    public final RelativeLayout aboutLayout;

    @NonNull
    public final RelativeLayout helpLayout;

    @NonNull
    public final RelativeLayout serviceLayout;

    @NonNull
    public final RelativeLayout settingLayout;

    @NonNull
    public final ImageView userPhoto;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final TextView logoutText;

    @NonNull
    public final TextView nameText;

    private FragmentPersonalBinding(@NonNull ScrollView root,
            @NonNull LinearLayout growUpLayout, @NonNull RelativeLayout aboutLayout,
            @NonNull RelativeLayout helpLayout, @NonNull RelativeLayout serviceLayout,
            @NonNull RelativeLayout settingLayout, @NonNull ImageView userPhoto,
            @NonNull TextView infoText, @NonNull TextView logoutText, @NonNull TextView nameText) {
        this.root = root;
        this.growUpLayout = growUpLayout;
        this.aboutLayout = aboutLayout;
        this.helpLayout = helpLayout;
        this.serviceLayout = serviceLayout;
        this.settingLayout = settingLayout;
        this.userPhoto = userPhoto;
        this.infoText = infoText;
        this.logoutText = logoutText;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater) {
        // Neither a parent nor attaching is used here, so the root gets no layout parameters from
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the inflater return the layout root that bind expects, while
        // parent still supplies layout parameters. When attachToParent is true, parent must be
        // non-null.
        View root = inflater.inflate(R.layout.fragment_personal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPersonalBinding bind(@NonNull View rootView) {
        // The name of each required view is recorded before its lookup, for the error message.
        String missingId;
        // Breaking out of this labeled block skips to the throw with missingId holding the name
        // set just before the failed lookup. For example, if vw_iw_user_photo is absent, the five
        // layouts were found, the message ends in vwIwUserPhoto, and the three TextViews are never
        // looked up.
        missingId: {
            missingId = "vpLtGrowUp";
            LinearLayout growUpLayout = rootView.findViewById(R.id.vp_lt_grow_up);
            if (growUpLayout == null) {
                break missingId;
            }

            missingId = "vpRtAbout";
            RelativeLayout aboutLayout = rootView.findViewById(R.id.vp_rt_about);
            if (aboutLayout == null) {
                break missingId;
            }

            missingId = "vpRtHelp";
            RelativeLayout helpLayout = rootView.findViewById(R.id.vp_rt_help);
            if (helpLayout == null) {
                break missingId;
            }

            missingId = "vpRtService";
            RelativeLayout serviceLayout = rootView.findViewById(R.id.vp_rt_service);
            if (serviceLayout == null) {
                break missingId;
            }

            missingId = "vpRtSetting";
            RelativeLayout settingLayout = rootView.findViewById(R.id.vp_rt_setting);
            if (settingLayout == null) {
                break missingId;
            }

            missingId = "vwIwUserPhoto";
            ImageView userPhoto = rootView.findViewById(R.id.vw_iw_user_photo);
            if (userPhoto == null) {
                break missingId;
            }

            missingId = "vwTwInfo";
            TextView infoText = rootView.findViewById(R.id.vw_tw_info);
            if (infoText == null) {
                break missingId;
            }

            missingId = "vwTwLogout";
            TextView logoutText = rootView.findViewById(R.id.vw_tw_logout);
            if (logoutText == null) {
                break missingId;
            }

            missingId = "vwTwName";
            TextView nameText = rootView.findViewById(R.id.vw_tw_name);
            if (nameText == null) {
                break missingId;
            }

            // The root must be a ScrollView or this cast throws ClassCastException.
            return new FragmentPersonalBinding((ScrollView) rootView, growUpLayout, aboutLayout,
                    helpLayout, serviceLayout, settingLayout, userPhoto, infoText, logoutText,
                    nameText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
