/*
 * BaseTabLayoutFragment's setup runs in lifecycle order. onAttach sets mPrefs, onCreateView
 * inflates the shared layout, and onViewCreated finds tabLayout and viewPager and colours the tab
 * bar. setUpViewPager and setUpTabScrollable dereference those views, so they must be called after
 * onViewCreated. The pager adapter only reads the FragmentData list it is given: getItem hands out
 * the prebuilt fragment, and the titles label the tabs.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.utils.FragmentData;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;

import java.util.List;

/**
 * Base of the tabbed screens: a TabLayout over a ViewPager. Subclasses pass their pages to
 * setUpViewPager from onActivityCreated.
 */
public class BaseTabLayoutFragment extends Fragment {

    /**
     * Set in onAttach, so subclasses can use it before their view exists.
     */
    protected Prefs mPrefs;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPrefs = Prefs.with(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout.setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
    }

    /**
     * Pages kept in the child fragment manager are reused when the view is created again, so the
     * fragments in the list are only used the first time.
     */
    protected void setUpViewPager(List<FragmentData> fragmentList) {
        // The child fragment manager ties the pages to this fragment, so they are kept and removed
        // with it rather than with the activity.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragmentList));
        // The tab labels come from TabPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Switches the bar from fixed-width tabs to a horizontally scrolling strip.
     */
    protected void setUpTabScrollable() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Being static, the adapter holds no reference to the enclosing fragment.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private List<FragmentData> mList;

        TabPagerAdapter(FragmentManager fm, List<FragmentData> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for positions that have no fragment already
            // kept in the manager.
            return mList.get(position).fragment;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position).title;
        }
    }
}
