/*
 * Run-record screen that only builds its layout, state view and back-icon title. Its click
 * handling does nothing but finish the activity when the back button is pressed.
 */
package com.almebex.sport.ui.score;

import android.os.Bundle;
import android.view.View;

import com.almebex.sport.R;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.databinding.ActivityRaceDetailBinding;

public class ActivityRaceDetail extends BaseActivity {

    private ActivityRaceDetailBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRaceDetailBinding.inflate(getLayoutInflater());
        createStateView(binding.getRoot(), 1, true);
        setupTitle("跑步记录", R.mipmap.icon_back, null);
    }



    @Override
    public void onClick(View v) {
        // Other view ids are ignored, so there is no retry here.
        if (v.getId() == R.id.fib_title_left) {
            finish();
        }
    }

}
