/*
 * HomeActivity keeps the current bottom tab in mSelectedTab and saves it across recreation. It
 * uses that value both to avoid rebuilding the tab already shown and to paint the tab bar. Every
 * tab click except compose goes through selectTab, which empties the back stack, commits the tab's
 * fragment into rlContainer and then calls updateTabs. The compose tab first needs checkIfLogin
 * and never changes mSelectedTab, so the bar keeps highlighting the tab beneath it. The launch
 * intent's "key" reaches only the first PostFragment built.
 */
package com.ralsarix.multipurposeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.fragments.AddPostFragment;
import com.ralsarix.multipurposeapp.fragments.CategoriesFragment;
import com.ralsarix.multipurposeapp.fragments.MyProfileFragment;
import com.ralsarix.multipurposeapp.fragments.PostFragment;
import com.ralsarix.multipurposeapp.fragments.RecentActivityFragment;
import com.ralsarix.multipurposeapp.fragments.SearchFragment;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.SettingsFile;

/**
 * The main screen: the bottom tab bar (llTabLayout) switches the fragment in rlContainer. The
 * compose tab pushes AddPostFragment over the current tab as back stack entry 1.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores mSelectedTab.
     */
    private static final String SELECTED_TAB = "selected_tab";
    private ImageView tabLatest;
    private TextView[] textTabs;
    /**
     * View id of the current tab. It is 0 until the first selectTab, and resource ids are never 0,
     * so the first selectTab(R.id.tabLatest) never matches it and always builds a PostFragment.
     */
    private int mSelectedTab;
    /**
     * Message key for the first PostFragment only; later ones get "".
     */
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Color.parseColor throws IllegalArgumentException if THEME_RGB is not a valid colour
        // string, so a bad setting fails here at startup.
        findViewById(R.id.llTabLayout).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        tabLatest = (ImageView) findViewById(R.id.tabLatest);
        // The order of this array does not matter, because updateTabs matches tabs by id.
        // tabLatest is kept apart because it swaps drawables rather than text colour.
        textTabs = new TextView[]{(TextView) findViewById(R.id.tabCategories), (TextView) findViewById(R.id.tabSearch),
                (TextView) findViewById(R.id.tabAdd), (TextView) findViewById(R.id.tabRecent), (TextView) findViewById(R.id.tabProfile)};
        tabLatest.setOnClickListener(this);
        for (TextView tab : textTabs)
            tab.setOnClickListener(this);
        // A GONE view takes no clicks, so with the setting off selectTab is never called with
        // tabSearch.
        findViewById(R.id.tabSearch).setVisibility(SettingsFile.SHOW_SEARCH_TAB ? View.VISIBLE : View.GONE);
        // This runs before the restore branch, which then blanks mKey so a recreated activity does
        // not pass the key on again.
        mKey = getIntent().hasExtra("key") ? getIntent().getStringExtra("key") : "";
        if (savedInstanceState == null) {
            selectTab(R.id.tabLatest);
        } else {
            // The fragment manager restores the shown tab itself.
            mKey = "";
            // Restoring the id keeps the same-tab check in selectTab working. updateTabs only
            // repaints the bar and commits no transaction.
            mSelectedTab = savedInstanceState.getInt(SELECTED_TAB);
            updateTabs();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_TAB, mSelectedTab);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tabAdd) {
            if (GeneralFunctions.checkIfLogin(this)) {
                // Clearing the stack first means repeated compose taps replace any AddPostFragment
                // already shown instead of stacking a new one each time.
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), new AddPostFragment(), "", R.id.rlContainer, false, true, Constants.ENTER_FROM_BOTTOM_EXIT_BOTTOM).commit();
            }
        } else {
            // A message opened from a push is shown by the first Latest tab only.
            getIntent().removeExtra("id");
            // A tap on the tab that is already current still pops the back stack, which returns
            // that tab to its root fragment.
            selectTab(v.getId());
        }
    }

    /**
     * Clears what was pushed over the current tab; a different tab replaces rlContainer's
     * fragment.
     */
    private void selectTab(int tabId) {
        FragmentManager fm = getSupportFragmentManager();
        // With a null name and POP_BACK_STACK_INCLUSIVE every entry is popped. This happens before
        // the same-tab check, which is why re-tapping a tab clears what was pushed over it.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (tabId == mSelectedTab)
            return;
        Fragment fragment;
        switch (tabId) {
            case R.id.tabCategories:
                fragment = new CategoriesFragment();
                break;
            case R.id.tabSearch:
                fragment = new SearchFragment();
                break;
            case R.id.tabRecent:
                fragment = new RecentActivityFragment();
                break;
            case R.id.tabProfile:
                fragment = new MyProfileFragment();
                break;
            // The default case covers tabLatest. For example, launched with key "abc", the first
            // Latest fragment gets "abc"; after switching to Categories and back, the new
            // PostFragment gets "".
            default:
                fragment = PostFragment.newInstance(mKey);
                mKey = "";
                break;
        }
        GeneralFunctions.startFragmentTransaction(fm, fragment, "", R.id.rlContainer, true, false, 0).commit();
        mSelectedTab = tabId;
        updateTabs();
    }

    private void updateTabs() {
        // Latest is an icon, so it swaps drawables; the text tabs change colour instead.
        tabLatest.setSelected(mSelectedTab == R.id.tabLatest);
        if (tabLatest.isSelected())
            tabLatest.setImageDrawable(SettingsFile.LATEST_SELECTED_IMAGE);
        else
            tabLatest.setImageDrawable(SettingsFile.LATEST_UNSELECTED_IMAGE);
        for (TextView tab : textTabs) {
            tab.setSelected(tab.getId() == mSelectedTab);
            if (tab.isSelected())
                tab.setTextColor(ContextCompat.getColor(this, R.color.home_tab_selected));
            else
                tab.setTextColor(ContextCompat.getColor(this, R.color.home_tab_unselected));
        }
    }

    /**
     * Starts the intent; the callers pass no action.
     */
    public void loadWithAction(Intent intent, Object action) {
        // The action argument is ignored.
        startActivity(intent);
    }
}
