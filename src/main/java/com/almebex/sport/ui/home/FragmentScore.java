/*
 * Shows a four-page score pager under a custom tab strip; the child pages are created lazily by
 * ScorePagerAdapter. onCreateView builds the state view and sets prepared. loadData runs initViews
 * once shouldLoadData() allows it, and then sets loaded. initViews wires the adapter, the tabs and
 * both listeners. Selecting a tab restyles the tab text, and swiping drives tabRoot's indicator.
 * Visibility hints go to the current child page only after loaded is set, and that page is found
 * by the tag FragmentPagerAdapter gives it.
 */
package com.almebex.sport.ui.home;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.almebex.sport.R;
import com.almebex.sport.base.BaseSlidingFragment;
import com.almebex.sport.ui.score.FragmentBobyCheck;
import com.almebex.sport.ui.score.FragmentClass;
import com.almebex.sport.ui.score.FragmentScoreRace;
import com.almebex.sport.ui.score.FragmentScoreTotal;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.DisplayUtils;
import com.almebex.sport.view.BLTabLayout;
import com.almebex.sport.view.NestViewPager;
import com.google.android.material.tabs.TabLayout;

public class FragmentScore extends BaseSlidingFragment {
    /**
     * Maps each pager position to a fresh page fragment and takes its titles from the array it is
     * given; getCount follows that array's length.
     */
    public class ScorePagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        public ScorePagerAdapter(FragmentManager fm, String[] title, String[] tags) {
            // With this behavior flag the pager calls setUserVisibleHint on its pages as the
            // primary page changes, and the child score pages receive that hint.
            super(fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
            titles = title;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            AppLog.logDebug(FragmentScore.class.getSimpleName(), " getItem position " + position);
            // FragmentPagerAdapter calls getItem only when no fragment with the page's switcher
            // tag exists yet, so each position is built once per child fragment manager.
            if (position == 0){
                return new FragmentBobyCheck();
            } else if (position == 1){
                return new FragmentScoreRace();
            } else if (position == 2){
                return new FragmentClass();
            }
            // With four titles, position 3 falls through to here; a longer titles array would give
            // FragmentScoreTotal for every extra position.
            return new FragmentScoreTotal();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as removed;
            // FragmentPagerAdapter then reattaches existing fragments by tag rather than building
            // new ones.
            return POSITION_NONE;
        }
    }

    /**
     * Order must match getItem: index 0 is FragmentBobyCheck's tab, up to index 3 for
     * FragmentScoreTotal. initTabs reads this array by tab index.
     */
    private final String tabTitles[] = new String[]{"体测", "跑步", "课上", "总成绩"};
    private String tabTags[] = new String[] {"test", "race", "class", "scores"};
    private BLTabLayout tabRoot;
    private TabLayout tabLayout;
    private NestViewPager viewPager;
    private View rootView;

    /**
     * Restyles the tab strip when a tab is selected; any exception is printed, not thrown, so the
     * selection itself still goes through.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                // Tabs made by setupWithViewPager have no custom view until initTabs sets one, so
                // selection events from before that are skipped.
                if (tab.getCustomView() != null) {
                    updateTabStyles(tab.getPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Only the scroll callback is used, to move tabRoot's indicator; tab and page selection are
     * linked by setupWithViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Keeps tabRoot in step with the swipe: position is the left page index and
            // positionOffset the offset toward the next page, from 0 to 1.
            tabRoot.setScrollPosition(position, positionOffset);
        }
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Gives the selected tab white bold 18sp text and every other tab gray10 16sp text. For
     * example, with selectPos 2, tabs 0, 1 and 3 turn gray at 16sp and tab 2 turns white, bold, at
     * 18sp.
     */
    private void updateTabStyles(int selectPos) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Expects each tab to have the custom view that initTabs sets.
            View customView = tab.getCustomView();
            TextView tabText = customView.findViewById(R.id.vw_tw_text);
            if (tabText == null) {
                // Leaves the whole method, so the tabs after one without vw_tw_text keep their old
                // style.
                return;
            }
            int selectColor = context.getResources().getColor(i == selectPos ? R.color.white : R.color.gray10);
            tabText.setTextColor(selectColor);
            // The color is also stored on the view under R.id.color_tag, for code that reads the
            // tab's current color back.
            tabText.setTag(R.id.color_tag, selectColor);
            tabText.getPaint().setFakeBoldText(i == selectPos);
            tabText.setTextSize(i == selectPos?18:16);
        }
    }
    /**
     * Must run after setupWithViewPager has created the tabs. It gives each tab an inflated
     * layout_tab_text view holding its title in the unselected style.
     */
    private void initTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = LayoutInflater.from(context).inflate(R.layout.layout_tab_text, null);
            TextView tabText = tabView.findViewById(R.id.vw_tw_text);
            int normalColor = context.getResources().getColor(R.color.gray10);
            tabText.setText(tabTitles[i]);
            tabText.setTextSize(16);
            tabText.setTextColor(normalColor);
            tab.setCustomView(tabView);
        }
        // The pager starts on item 0, so tab 0 is styled as selected to match.
        updateTabStyles(0);
    }

    @Override
    protected void loadData() {
        if(!shouldLoadData())
            return;

        initViews(rootView);
        loaded = true;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        AppLog.logDebug(FragmentBobyCheck.class.getSimpleName(), " onVisible ");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept because the views inside it are bound later, in loadData, not here.
        rootView = createStateView(R.layout.fragment_score, 2, container, true);
        prepared = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!loaded)
            return;

        // viewPager and its adapter exist only after initViews, so this guard also covers hints
        // that arrive between loaded and view setup.
        if(viewPager == null || viewPager.getAdapter() == null)
            return;

        int currentItem = viewPager.getCurrentItem();
        Fragment currentFragment = getFragment(currentItem);
        // Null when the current page has not been added yet, or when getFragment finds no context.
        if(currentFragment == null)
            return;

        currentFragment.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        tabRoot = view.findViewById(R.id.vw_zt_tab_root_layout);
        viewPager = view.findViewById(R.id.vp_pager);
        ScorePagerAdapter adapter = new ScorePagerAdapter(getChildFragmentManager(), tabTitles, tabTags);
        // With four pages the limit is 4, so every page is created on the first layout and none is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);

        tabLayout = view.findViewById(R.id.tl_tab);
        // Creates one tab per adapter page from getPageTitle and links tab and page selection both
        // ways; initTabs depends on these tabs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        initTabs();

        tabLayout.setTabRippleColorResource(R.color.transparent);

        // Converts 10dp to pixels for the gap between pages, e.g. 30px at a display density of
        // 3.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getActivity().getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The cast needs tabRoot's parent to be a FrameLayout. The margin pushes the strip below
        // the status bar, and the height subtracts it, so both together fill 66dp. At density 3.0
        // with a 72px status bar: topMargin 72, height 198 − 72 = 126.
        ViewGroup.LayoutParams layoutParams = tabRoot.getLayoutParams();
        ((FrameLayout.LayoutParams) layoutParams).topMargin = DisplayUtils.getStatusBarHeight(getContext());
        layoutParams.height = DisplayUtils.dpToPx(getContext(), 66) - DisplayUtils.getStatusBarHeight(getContext());
    }

    private Fragment getFragment(int position) {
        if(getContext() != null) {
            // Takes the position as the tag id, which matches FragmentPagerAdapter's default
            // getItemId, not overridden in ScorePagerAdapter.
            return getChildFragmentManager().findFragmentByTag(buildSwitcherTag(viewPager.getId(), position));
        }

        return null;
    }

    // Tag under which FragmentPagerAdapter adds its page fragments
    private String buildSwitcherTag(int viewId, long id) {
        // For a pager with id 100 and position 1 this gives "android:switcher:100:1".
        return "android:switcher:" + viewId + ":" + id;
    }
}
