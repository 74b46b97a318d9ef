/*
 * Sets up the categories screen as two tabs, all categories and subscribed categories, and hands
 * both fragments with their titles to setUpViewPager. This runs in onActivityCreated, where the
 * fragment is attached and getString can resolve the tab titles.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.utils.FragmentData;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends BaseTabLayoutFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setData();
    }

    private void setData() {
        List<FragmentData> fragmentList = new ArrayList<>();
        fragmentList.add(new FragmentData(new CategoriesTabFragment(), getString(R.string.tab_all)));
        fragmentList.add(new FragmentData(new SubscribedCategoriesTabFragment(), getString(R.string.tab_subscribed)));
        setUpViewPager(fragmentList);
    }
}
