/*
 * Binds the fragment_score_race layout: a PullToRefreshListView, a RelativeLayout header and four
 * TextViews are found by ID under a LinearLayout root and stored in final public fields. inflate
 * produces the tree and forwards it to bind. bind looks each view up in turn and calls the private
 * constructor only once all six exist. Any absent view yields a NullPointerException naming it.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public final class FragmentScoreRaceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final PullToRefreshListView listView;

    @NonNull
    public final RelativeLayout topLayout;

    @NonNull
    public final TextView allText;

    @NonNull
    public final TextView levelText;

    @NonNull
    public final TextView scoreText;

    @NonNull
    public final TextView termText;

    private FragmentScoreRaceBinding(@NonNull LinearLayout root,
            @NonNull PullToRefreshListView listView, @NonNull RelativeLayout topLayout,
            @NonNull TextView allText, @NonNull TextView levelText, @NonNull TextView scoreText,
            @NonNull TextView termText) {
        this.root = root;
        this.listView = listView;
        this.topLayout = topLayout;
        this.allText = allText;
        this.levelText = levelText;
        this.scoreText = scoreText;
        this.termText = termText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentScoreRaceBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed and nothing is attached, so the root receives no layout parameters
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentScoreRaceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout root, which bind must receive;
        // parent only lends layout parameters here. attachToParent true with a null parent throws
        // at addView.
        View root = inflater.inflate(R.layout.fragment_score_race, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentScoreRaceBinding bind(@NonNull View rootView) {
        // The name of each required view is recorded before its lookup, for the error message.
        String missingId;
        // A break leaves this block for the throw, with missingId naming the first view not found.
        // For example, if vp_rt_top is missing, only the list was found, the message ends in
        // vpRtTop, and none of the four TextViews are searched.
        missingId: {
            missingId = "vpPlRcy";
            PullToRefreshListView listView = rootView.findViewById(R.id.vp_pl_rcy);
            if (listView == null) {
                break missingId;
            }

            missingId = "vpRtTop";
            RelativeLayout topLayout = rootView.findViewById(R.id.vp_rt_top);
            if (topLayout == null) {
                break missingId;
            }

            missingId = "vwTwAll";
            TextView allText = rootView.findViewById(R.id.vw_tw_all);
            if (allText == null) {
                break missingId;
            }

            missingId = "vwTwLevel";
            TextView levelText = rootView.findViewById(R.id.vw_tw_level);
            if (levelText == null) {
                break missingId;
            }

            missingId = "vwTwScore";
            TextView scoreText = rootView.findViewById(R.id.vw_tw_score);
            if (scoreText == null) {
                break missingId;
            }

            missingId = "vwTwTerm";
            TextView termText = rootView.findViewById(R.id.vw_tw_term);
            if (termText == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new FragmentScoreRaceBinding((LinearLayout) rootView, listView, topLayout,
                    allText, levelText, scoreText, termText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
