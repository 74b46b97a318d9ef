/*
 * First step of posting a text status: the user types the status, or taps a suggestion taken from
 * clipboard text that contains a letter, and Next opens AddPostConfirmFragment with that text.
 * init, run from onActivityCreated, sets up a Facebook banner when MainActivity.SHOW_ADS is on,
 * falling back to an AdMob banner and interstitial if it fails. It also registers a back stack
 * listener that switches the toolbar between its compose and submit states. The listener is
 * removed in onDestroyView and the banner destroyed in onDestroy, while onPause and onResume hide
 * and re-show the ad container.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Log;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AddPostFragment extends Fragment implements View.OnClickListener {

    private AppCompatActivity activity;

    private TextView tvCopiedText;

    private TextView tvNext;

    private TextView tvCenterText;

    private EditText etStatus;

    private Prefs mPrefs;

    private RelativeLayout rlAddLayout;

    private AdView adView;

    private InterstitialAd mInterstitialAd;

    /**
     * Kept so onDestroyView can unregister the exact listener added in init.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_status, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        tvNext = (TextView) view.findViewById(R.id.tvNext);

        tvCenterText = (TextView) view.findViewById(R.id.tvTitle);
        tvNext.setOnClickListener(this);
        tvCopiedText = (TextView) view.findViewById(R.id.tvCopiedText);
        etStatus = (EditText) view.findViewById(R.id.etStatus);
        rlAddLayout = (RelativeLayout) view.findViewById(R.id.rlAddLayout);
        // Only the first clip item is checked; e.g. "12345" hides the suggestion row because the
        // pattern needs at least one ASCII letter, while "Order 12" shows it.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Offer the copied text only when the clipboard holds text containing letters
        if (!clipboard.hasPrimaryClip() || clipboard.getPrimaryClip() == null || clipboard.getPrimaryClip().getItemAt(0).getText() == null
                || !(clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0) ||
                !clipboard.getPrimaryClip().getItemAt(0).getText().toString().matches(".*[a-zA-Z]+.*")) {
            view.findViewById(R.id.tvTap).setVisibility(View.GONE);
            view.findViewById(R.id.llTap).setVisibility(View.GONE);
        } else {
            tvCopiedText.setText(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    private void init() {
        mPrefs = Prefs.with(activity);

        // With ads off the container is hidden and no AdView is created, so onDestroy has nothing
        // to release.
        if (MainActivity.SHOW_ADS) {
            adView = new AdView(activity, SettingsFile.FACEBOOK_AD_ID_BANNER_SMALL, AdSize.BANNER_HEIGHT_50);
            rlAddLayout.addView(adView);
            adView.setAdListener(new AbstractAdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    Log.e("error", adError.getErrorMessage());
                    // Fall back to an AdMob banner when the Facebook banner fails
                    if (mPrefs.getAppConfigData("app_config") != null && MainActivity.SHOW_ADS &&
                            GeneralFunctions.getBannerDetails(getActivity(), "admobBannerSmall") != null) {
                        rlAddLayout.addView(GeneralFunctions.getAdView(activity, "admobBannerSmall"));
                        // The interstitial is prepared only on this fallback path, after the AdMob
                        // banner has been added.
                        loadInterstitial();
                    } else {
                        rlAddLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    Log.e("loaded", "loaded");
                }
            });
            adView.loadAd();
        } else {
            rlAddLayout.setVisibility(View.GONE);
        }
        getFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // isAdded guards against the callback arriving after detach, when
                // getFragmentManager and getString would fail.
                if (isAdded()) {
                    int backCount = getFragmentManager().getBackStackEntryCount();
                    // Count 1 means only this screen is stacked, so Next and the compose title
                    // show; count 2 means the confirm screen is on top, so Next hides and the
                    // title reads submit; any other count leaves the toolbar as it is.
                    if (backCount == 1) {
                        tvNext.setVisibility(View.VISIBLE);
                        tvCenterText.setText(getString(R.string.compose));
                    } else if (backCount == 2) {
                        tvNext.setVisibility(View.GONE);
                        tvCenterText.setText(getString(R.string.submit));
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        tvCopiedText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                // Cancel pops this screen off the back stack immediately, then closes the soft
                // keyboard.
                getFragmentManager().popBackStackImmediate();
                GeneralFunctions.hideKeyboard(activity);
                break;
            case R.id.tvNext:
                if (etStatus.getText().length() == 0) {
                    GeneralFunctions.showSnack(getView(), activity.getString(R.string.empty_status), false, false);
                } else {
                    // The typed text becomes the confirm screen's argument; the back stack
                    // listener then sees the new entry and switches the toolbar to its submit
                    // state.
                    GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), AddPostConfirmFragment.newInstance(etStatus.getText().toString()),
                            "", R.id.llContainer, false, true, Constants.ENTER_FROM_RIGHT_EXIT_RIGHT).commit();
                    GeneralFunctions.hideKeyboard(activity);

                }
                break;
            case R.id.tvCopiedText:
                // Copies the clipboard suggestion into the input, replacing whatever was typed.
                etStatus.setText(tvCopiedText.getText());
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        rlAddLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops the listener from touching this destroyed layout on later back
        // stack changes.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.SHOW_ADS) {
            rlAddLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads a fresh ad into mInterstitialAd, so loadInterstitial must have created that object
     * first.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void loadInterstitial() {
        String data = null;
        // With no ad unit id from getBannerDetails, no interstitial is created at all.
        if ((data = GeneralFunctions.getBannerDetails(activity, "admobInterstitial")) != null) {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(data);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloading on close keeps a new ad ready for the next showing.
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }
    }
}
