/*
 * Settings screen with two switches mirrored to UserPrefs: location service and the on-screen log
 * console. Each switch is first set from the stored value and only then gets its listener, so that
 * initial setChecked does not write back. Every later toggle is saved at once.
 */
package com.almebex.sport.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.almebex.sport.R;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.databinding.ActivitySettingBinding;
import com.almebex.sport.util.ColorUtils;
import com.almebex.sport.util.StatusBarUtils;
import com.almebex.sport.util.UserPrefs;

public class ActivitySetting extends BaseActivity {

    private ActivitySettingBinding binding;

    /**
     * 设置返回按钮和开关
     */
    private void setupViews() {
        findViewById(R.id.fib_title_left).setOnClickListener(v -> finish());
        //地位服务切换
        binding.geoSwitch.setChecked(UserPrefs.isGeoOpen());
        binding.geoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserPrefs.setGeoOpen(isChecked);
        });

        //日志控制台显示
        binding.logSwitch.setChecked(UserPrefs.isLogScreen());
        binding.logSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserPrefs.setLogScreen(isChecked);
        });

        // Only the location switch gets the custom tint; the log switch keeps its default look.
        tintSwitch(binding.geoSwitch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        createStateView(binding.getRoot(), 1, false);
        setupTitle("设置", R.mipmap.icon_back, null);
        StatusBarUtils.setStatusBarDark(this, false);
        setupViews();
    }

    /**
     * ColorStateList uses the first state set that matches, so the empty set acts as the fallback.
     * A checked thumb takes the main style color and any other state takes white.
     */
    public void tintSwitch(SwitchCompat button) {
        DrawableCompat.setTintList(button.getThumbDrawable(),
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},
                                new int[]{}
                        },
                        new int[]{
                                ColorUtils.getColor(context, R.color.common_style_main),
                                ColorUtils.getColor(context, R.color.white),
                        }));
        // The track follows the same rule: common_style_main_30 when checked, gray61_30 otherwise.
        DrawableCompat.setTintList(button.getTrackDrawable(),
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},
                                new int[]{}
                        },
                        new int[]{
                                ColorUtils.getColor(context, R.color.common_style_main_30),
                                ColorUtils.getColor(context, R.color.gray61_30),
                        }));
    }
}
