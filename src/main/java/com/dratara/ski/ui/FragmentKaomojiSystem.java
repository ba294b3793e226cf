/*
 * Hosts the system kaomoji categories as a tab bar and a swipeable pager. Both are inflated here
 * but added into the activity's appbar and inner container, not returned as this fragment's view.
 * onCreateView adds them, fades in the tabs, builds the pager adapter from the category string
 * array and restores the last page. onDestroyView removes both views again. The selected page
 * index is static, so it carries over between instances in the same process.
 */
package com.dratara.ski.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratara.ski.R;

public class FragmentKaomojiSystem extends Fragment {
    private static final String TAG = FragmentKaomojiSystem.class.getSimpleName();

    /**
     * Static, so it outlives any one instance; it is written on each page selection and applied in
     * onCreateView.
     */
    private static int currentPage;

    /**
     * Not bound by annotation: both views are inflated in onCreateView and removed from the
     * activity in onDestroyView.
     */
    ViewPager viewPager;
    TabLayout tabLayout;


    public static FragmentKaomojiSystem newInstance() {
        return new FragmentKaomojiSystem();
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Lifecycle functions
     * -----------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ((ActivityBase) getActivity()).setNavigationColors(ActivityMain.NavigationColor.BLUE);

        // Inflated without attaching and then added by hand below, so the host activity must
        // contain the appbar and fragment_container_inner views.
        tabLayout = (TabLayout) inflater.inflate(R.layout.include_tablayout, container, false);
        viewPager = (ViewPager) inflater.inflate(R.layout.include_viewpager, container, false);

        ((AppBarLayout) getActivity().findViewById(R.id.appbar)).addView(tabLayout);
        ((FrameLayout) getActivity().findViewById(R.id.fragment_container_inner)).addView(viewPager);

        // Fade in the tab view
        ObjectAnimator animator = ObjectAnimator.ofFloat(tabLayout, "alpha", 0f, 1f);
        // Alpha rises from 0 to 1 over the platform's medium animation time.
        animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animator.start();

        // The adapter must be set before setCurrentItem, or the saved page would have no pages to
        // select from.
        setupViewPagerAndTabs();
        viewPager.setCurrentItem(currentPage);

        // The tab bar and pager already sit in the activity's layout, so the base class supplies
        // this fragment's own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Remove the views that were added to the activity's layout
        try {
            ((AppBarLayout) getActivity().findViewById(R.id.appbar)).removeView(tabLayout);
        } catch (Exception e) {
            // Ignore failures while removing the view
        }

        // Tried separately from the tab bar removal, so a failure there, such as a missing view or
        // a null activity, does not skip this one.
        try {
            ((FrameLayout) getActivity().findViewById(R.id.fragment_container_inner)).removeView(viewPager);
        } catch (Exception e) {
            // Ignore failures while removing the view
        }
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Private Functions
     * -----------------------------------------------------------------------------------------------------------------------
     */
    private void setupViewPagerAndTabs() {
        // One page per entry of system_kaomoji_categories; the entries serve as titles, and each
        // page index is passed to its section fragment.
        viewPager.setAdapter(new SectionsPagerAdapter(getFragmentManager(), getResources().getStringArray(R.array.system_kaomoji_categories)));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stored in the static field so the next instance opens on this page.
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tabs are created from the pager adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // instantiateItem returns the section already held for that position or creates
                // one, and that section's list is then smooth-scrolled to position 0.
                FragmentKaomojiSystemSection section = (FragmentKaomojiSystemSection) viewPager.getAdapter().instantiateItem(viewPager, tab.getPosition());
                section.layoutManager.smoothScrollToPosition(section.recyclerView, null, 0);
            }
        });
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------------
     * Internal classes
     * -----------------------------------------------------------------------------------------------------------------------
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Category titles; their count sets the number of pages.
         */
        String[] items;

        public SectionsPagerAdapter(FragmentManager fm, String[] items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new section keyed only by its index; FragmentStatePagerAdapter saves and
            // restores each section's state.
            return FragmentKaomojiSystemSection.newInstance(position);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items[position];
        }
    }
}
