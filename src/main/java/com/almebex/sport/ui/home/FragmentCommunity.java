/*
 * Hosts four community pages in a view pager with a custom-styled tab strip. Views are built
 * lazily in loadData, not in onCreateView, and only when shouldLoadData allows. setupTabs gives
 * each tab a text view that highlightTab restyles on selection. Swipe progress is forwarded to the
 * tab root layout. After loading, visibility hints are passed to the page currently shown, which
 * is looked up by the tag FragmentPagerAdapter gives its fragments.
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
import com.almebex.sport.ui.community.FragmentCEducation;
import com.almebex.sport.ui.community.FragmentCFastNews;
import com.almebex.sport.ui.community.FragmentCMessage;
import com.almebex.sport.ui.community.FragmentNotice;
import com.almebex.sport.ui.score.FragmentBobyCheck;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.DisplayUtils;
import com.almebex.sport.view.BLTabLayout;
import com.almebex.sport.view.NestViewPager;
import com.google.android.material.tabs.TabLayout;

public class FragmentCommunity extends BaseSlidingFragment {

    private NestViewPager viewPager;
    private BLTabLayout tabRootLayout;
    private TabLayout tabLayout;

    /**
     * The order of titles fixes the pages: the adapter's getItem maps positions 0 to 3 to these
     * four fragments, and setupTabs indexes this array by tab position.
     */
    private final String[] titles = new String[]{"公告", "快讯", "教学", "消息"};
    private String[] pageTags = new String[]{"notice", "fast", "know", "msg"};
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the layout is inflated here; prepared tells the base class the view exists, and the
        // pager and tabs are wired later in initViews.
        rootView = createStateView(R.layout.fragment_community, 2, container, true);
        prepared = true;
        return rootView;
    }

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                // Guarded because selection can fire before setupTabs has attached custom views.
                // highlightTab dereferences every tab's custom view, and any exception from it is
                // caught here.
                if (tab.getCustomView() != null) {
                    highlightTab(tab.getPosition());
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

    private void setupTabs() {
        // This must run after setupWithViewPager, which creates one tab per adapter page, so the
        // loop covers the four titles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = LayoutInflater.from(context).inflate(R.layout.layout_tab_text, null);
            TextView titleText = tabView.findViewById(R.id.vw_tw_text);
            int normalColor = context.getResources().getColor(R.color.gray10);
            titleText.setText(titles[i]);
            titleText.setTextSize(16);
            titleText.setTextColor(normalColor);
            tab.setCustomView(tabView);
        }
        // Highlights position 0 directly so the first page starts styled as selected without
        // waiting for a selection event.
        highlightTab(0);
    }


    private void highlightTab(int selectedPosition) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView titleText = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.vw_tw_text);
            if (titleText == null) {
                // A tab without the text view ends the whole loop, leaving later tabs unstyled for
                // this pass.
                return;
            }
            int normalColor = context.getResources().getColor(R.color.gray10);
            int highLightColor = context.getResources().getColor(R.color.white);
            // Example with selectedPosition 2: tab 2 turns white, bold and 18sp, while tabs 0, 1
            // and 3 get gray10 at 16sp.
            int color = i == selectedPosition ? highLightColor : normalColor;
            titleText.setTextColor(color);
            // Stores the color applied here under a keyed tag on the text view.
            titleText.setTag(R.id.color_tag, color);
            titleText.getPaint().setFakeBoldText(i == selectedPosition);
            titleText.setTextSize(i == selectedPosition ? 18 : 16);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called on every scroll frame with the left page and the fraction toward the next,
            // e.g. position 1 and 0.5 halfway between pages 1 and 2.
            tabRootLayout.setScrollPosition(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
        }
    };

    @Override
    protected void loadData() {
        if (shouldLoadData()) {
            initViews(rootView);
            // loaded gates setUserVisibleHint below, so hints are forwarded only after initViews
            // has built the pager.
            loaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter uses BEHAVIOR_SET_USER_VISIBLE_HINT, which sets hints on pages as they
        // change. This forwards this fragment's own visibility changes to the page on screen.
        if (loaded && viewPager != null && viewPager.getAdapter() != null) {
            Fragment fragment = findFragment(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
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
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        tabRootLayout = view.findViewById(R.id.vw_zt_tab_root_layout);
        viewPager = view.findViewById(R.id.vp_pager);
        CommunityPagerAdapter adapter = new CommunityPagerAdapter(getChildFragmentManager(), titles, pageTags);
        // Keeping all four pages alive means none is destroyed while off screen, so findFragment
        // can find each page by its tag.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        tabLayout = view.findViewById(R.id.tl_tab);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        setupTabs();
        tabLayout.setTabRippleColorResource(R.color.transparent);
        // 10dp in pixels, e.g. 30px at density 3.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getActivity().getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.addOnPageChangeListener(pageChangeListener);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabRootLayout.getLayoutParams();
        // Top margin equals the status bar height and height is 66dp minus it. At density 3 with a
        // 72px status bar the height is 198 - 72 = 126px, so the bar's bottom edge sits 66dp from
        // the top.
        layoutParams.topMargin = DisplayUtils.getStatusBarHeight(getContext());
        layoutParams.height = DisplayUtils.dpToPx(getContext(), 66) - DisplayUtils.getStatusBarHeight(getContext());
    }

    private Fragment findFragment(int position) {
        // Returns null once detached from a context. The position serves as the id because
        // FragmentPagerAdapter's default getItemId returns the position.
        return getContext() != null ? getChildFragmentManager().findFragmentByTag(makeFragmentTag(viewPager.getId(), position)) : null;
    }

    // Same tag FragmentPagerAdapter assigns to the fragments it adds.
    private String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }


    /**
     * Builds the page fragments for the pager. The page count comes from the titles array.
     */
    public class CommunityPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        public CommunityPagerAdapter(FragmentManager fm, String[] titles, String[] pageTags) {
            // With this behavior the adapter calls setUserVisibleHint on its pages as the primary
            // page changes.
            super(fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.titles = titles;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as removed on notifyDataSetChanged, so the
            // pager re-instantiates them all.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            AppLog.logDebug(FragmentScore.class.getSimpleName(), " getItem position " + position);
            if (position == 0) {
                return new FragmentNotice();
            } else if (position == 1) {
                return new FragmentCFastNews();
            } else if (position == 2) {
                return new FragmentCEducation();
            } else {
                // Any position past 2 yields a message page, so an added fifth title would also
                // show FragmentCMessage.
                return new FragmentCMessage();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            return super.instantiateItem(viewGroup, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
            super.setPrimaryItem(viewGroup, position, object);
        }
    }
}
