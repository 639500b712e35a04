/*
 * Builds the bottom-navigation pages for a FragmentPagerAdapter from a role and a variant, and
 * draws a custom icon view on each tab of the given TabLayout. The constructor fills three
 * index-aligned arrays (titles, normal icons and selected icons). It then gives every existing tab
 * an inflated view showing its normal icon. getItem turns a position into a title and the title
 * into a fragment, creating each one once per adapter and caching it by title. Callers switch the
 * highlighted icon with updateTabIcons, which relies on tab i matching array index i.
 */
package com.almebex.sport.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.almebex.sport.R;
import com.almebex.sport.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 底部导航主页适配器,管理Tab和Fragment切换
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private final TabLayout tabLayout;                    // 底部TabLayout
    /**
     * Keyed by tab title, so each title maps to one fragment instance for the life of this
     * adapter, and getFragment and the pager both receive that same instance.
     */
    private Map<String, BaseFragment> fragmentCache = new HashMap<>(); // Fragment缓存
    private int role = 0;                                 // 角色
    private int variant = 2;                              // 版本
    
    // Tab配置
    private String[] titles = null;                       // Tab标题
    private int[] normalIcons = null;                     // 默认图标
    private int[] selectedIcons = null;                   // 选中图标

    public MainPagerAdapter(FragmentManager fragmentManager, Context context, TabLayout tabLayout,int role,int variant) {
        super(fragmentManager);
        this.context = context;
        this.tabLayout = tabLayout;
        this.role = role;
        this.variant = variant;
        // These two calls must stay in this order: setupTabs reads normalIcons, which
        // initTabResources fills, so reversing them would have createTabView index a null array.
        initTabResources();    // 初始化Tab资源
        setupTabs();           // 设置自定义Tab
    }

    /** 根据角色初始化Tab标题和图标 */
    private void initTabResources() {
        // Only role 1 gets the student tabs, and only variant 1 adds the sport tab, giving four
        // pages. Role 1 with any other variant gets three pages, and every other role gets the
        // three teacher tabs. For example, role 1 with variant 2 yields titles of length 3, so
        // getCount returns 3.
        if (role == 1){
            if (variant == 1){
                // 学生:运动、成绩、社区、我的
                titles = new String[]{"运动", "成绩", "社区", "我的"};
                normalIcons = new int[]{
                        R.mipmap.icon_sport_normal_clip,      // 运动图标默认状态
                        R.mipmap.icon_chengji_normal_clip,    // 成绩图标默认状态
                        R.mipmap.icon_shequ_normal_clip,      // 社区图标默认状态
                        R.mipmap.icon_my_normal_clip          // 我的图标默认状态
                };

                selectedIcons = new int[]{
                        R.mipmap.icon_sport_selected_clip,    // 运动图标选中状态
                        R.mipmap.icon_chengji_selected_clip,  // 成绩图标选中状态
                        R.mipmap.icon_shequ_selected_clip,    // 社区图标选中状态
                        R.mipmap.icon_my_selected_clip        // 我的图标选中状态
                };
            }else {
                // 默认版本(学生):成绩、社区、我的（去掉运动Tab）
                titles = new String[]{"成绩", "社区", "我的"};
                normalIcons = new int[]{
                        R.mipmap.icon_chengji_normal_clip,    // 成绩图标默认状态
                        R.mipmap.icon_shequ_normal_clip,      // 社区图标默认状态
                        R.mipmap.icon_my_normal_clip          // 我的图标默认状态
                };
                selectedIcons = new int[]{
                        R.mipmap.icon_chengji_selected_clip,      // 成绩图标选中状态
                        R.mipmap.icon_shequ_selected_clip,    // 社区图标选中状态
                        R.mipmap.icon_my_selected_clip        // 我的图标选中状态
                };
            }

        }else {
            // 老师:管理、社区、我的
            titles = new String[]{"管理", "社区", "我的"};
            normalIcons = new int[]{
                    R.mipmap.icon_manager_normal,        // 管理图标默认状态
                    R.mipmap.icon_shequ_normal_clip,      // 社区图标默认状态
                    R.mipmap.icon_my_normal_clip          // 我的图标默认状态
            };
            selectedIcons = new int[]{
                    R.mipmap.icon_manager_selected,    // 管理图标选中状态
                    R.mipmap.icon_shequ_selected_clip,    // 社区图标选中状态
                    R.mipmap.icon_my_selected_clip        // 我的图标选中状态
            };
        }

    }

    /** 获取指定位置的Fragment */
    public BaseFragment getFragment(int position) {
        // Calls getItem directly rather than going through the FragmentManager, so it returns the
        // cached instance for that title, creating it first if the pager has not asked for it yet.
        return (BaseFragment) getItem(position);
    }

    /** 更新Tab图标选中状态 */
    public void updateTabIcons(int position) {
        try {
            // Each tab i takes its icon from index i of the icon arrays. Any exception ends the
            // loop and is printed, leaving later tabs with their previous icons.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);

                if (tab == null) {
                    continue;
                }
                View customView = tab.getCustomView();
                ImageView iconView = customView.findViewById(R.id.iv_tab);

                if (position == i) {
                    iconView.setImageResource(selectedIcons[i]);
                } else {
                    iconView.setImageResource(normalIcons[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getCount() {
        return null != titles ? titles.length : 0;
    }

    @Override
    public Fragment getItem(int position) {

        // The title string, not the position, is the cache key. For example, with titles {"成绩",
        // "社区", "我的"}, position 0 builds a FragmentScore once, and later calls return that same
        // object.
        String title = titles[position];
        BaseFragment fragment = fragmentCache.get(title);
        if (fragment != null) {
            return fragment;
        } else {
            if (TextUtils.equals("运动", title)) {
                fragment = new FragmentSport();

            } else if (TextUtils.equals("成绩", title)) {
                fragment = new FragmentScore();

            } else if (TextUtils.equals("社区", title)) {
                fragment = new FragmentCommunity();

            } else if (TextUtils.equals("我的", title)) {
                fragment = new FragmentPersonal();

            }else if (TextUtils.equals("管理", title)) {
                fragment = new FragmentTeacherManager();
            }
            // Cached after creation, so later calls for this title return before reaching the
            // branches above.
            fragmentCache.put(title, fragment);
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null ? titles[position] : null;
    }

    public void setupTabs() {
        // Only tabs already in the TabLayout get a view, and each starts with its normal icon, so
        // updateTabIcons is what marks the current page as selected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab != null) {
                View tabView = createTabView(i);
                tab.setCustomView(tabView);
            }
        }
    }

    public View createTabView(final int position) {
        // Inflated without a parent; the TabLayout attaches it when setCustomView is called. The
        // ImageView with id iv_tab is the view updateTabIcons later repaints.
        View tabView = LayoutInflater.from(context)
                .inflate(R.layout.item_main_tab, null);
        ImageView iconView = tabView.findViewById(R.id.iv_tab);
        iconView.setImageResource(normalIcons[position]);
        return tabView;
    }
}
