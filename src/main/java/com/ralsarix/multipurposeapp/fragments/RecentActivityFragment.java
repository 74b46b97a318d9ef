/*
 * Shows the signed-in user's activity posts in a paged, pull-to-refresh list, or a login prompt
 * when no user id is set. onViewCreated finds and themes the views. onActivityCreated then
 * registers for EventBus events, starts the banner ad and calls handleLogin, which shows the
 * "my_activity" cache before asking the server. The publishedAt field is the paging cursor that
 * requests and responses share: empty means a fresh first page that replaces the list and is
 * cached, while onLoadMore sets it to the last post's timestamp so the response is appended. A
 * Facebook banner is tried first; a second banner and an interstitial read from the app config are
 * the fallback.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.adapters.NotificationAdapter;
import com.ralsarix.multipurposeapp.interfaces.LoadMoreListener;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.DividerItemDecoration;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Log;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetPosts;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements LoadMoreListener so the adapter can call onLoadMore, but only after a response has
 * returned a full page.
 */
public class RecentActivityFragment extends Fragment implements LoadMoreListener {
    private RecyclerView rvList;
    private NotificationAdapter mAdapter;
    /**
     * Backing list handed to the adapter through notifyAdapter. The cache replaces it, a fresh
     * first page replaces it, and later pages are appended to it.
     */
    private List<PostsResult> mList = new ArrayList<>();
    private LinearLayout llNoData;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Paging cursor sent as "publishedAt": empty asks for the newest page, otherwise it holds the
     * iso timestamp of the last post in mList.
     */
    private String publishedAt = "";
    private AppCompatActivity activity;
    private Prefs mPrefs;
    private Toolbar toolbar;
    private TextView tvTitle, tvMessage;
    private View loginll;
    private RelativeLayout rlAddLayout;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    /**
     * Set when the Facebook banner fails and no fallback banner is configured, so onResume keeps
     * the ad area hidden from then on.
     */
    private boolean adHidden;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_categories_post, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        loginll = view.findViewById(R.id.loginLL);
        rlAddLayout = (RelativeLayout) view.findViewById(R.id.rlAddLayout);
        view.findViewById(R.id.ivBack).setVisibility(View.GONE);
        // Color.parseColor throws IllegalArgumentException if a SettingsFile colour string is not
        // a valid colour such as "#RRGGBB", so these values must be well formed.
        toolbar.setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        rvList.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
        view.findViewById(R.id.tvLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // activity is assigned in onActivityCreated, which runs before the user can tap
                // this view.
                GeneralFunctions.checkIfLogin(activity);
            }
        });
        tvMessage.setText(getString(R.string.login_prompt));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored here for handleLogin, loadAd and the ad listeners, which all read this field.
        activity = (AppCompatActivity) getActivity();
        // Paired with the unregister in onDestroyView; CommonEvent posts arrive in onEvent while
        // registered.
        EventBus.getDefault().register(this);
        // Must follow the activity assignment, because loadAd builds the AdView with it.
        loadAd();
        tvTitle.setText(R.string.activity);
        handleLogin();
    }

    /**
     * Picks the list or the login prompt from the length of ApplicationGlobal.mUserId. Each call
     * rebuilds the layout manager and adapter and starts a new first-page request.
     */
    private void handleLogin() {
        if (ApplicationGlobal.mUserId.length() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvList.setLayoutManager(layoutManager);
            mPrefs = Prefs.with(activity);
            mAdapter = new NotificationAdapter(mList);
            rvList.setAdapter(mAdapter);
            // Show cached posts first, then refresh from the server
            mList = mPrefs.getPosts("my_activity");
            // The cache may have nothing stored, so mList becomes an empty list rather than
            // staying null.
            if(mList == null)
            {
                mList = new ArrayList<PostsResult>();
                mAdapter.notifyAdapter(mList);
            }
            else
                mAdapter.notifyAdapter(mList);
            // Runs after the cached posts are shown, so the screen is filled before the network
            // answers. Clearing the cursor makes the response replace the list instead of being
            // appended to it.
            publishedAt = "";
            apiGetPosts();
            DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
            // handleLogin runs again on events, so the divider is added only once.
            if (rvList.getItemDecorationCount() == 0)
                rvList.addItemDecoration(divider);
            // Pull-to-refresh clears the cursor for the same reason as the initial load, so the
            // refreshed page replaces the list.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    publishedAt = "";
                    apiGetPosts();
                }
            });
            loginll.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            loginll.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An event with an item that is no longer a favourite removes that item from the list in
     * place, without a network call. An event with no item, or with a favourite item, reruns
     * handleLogin, which reloads from the cache and the server.
     */
    public void onEvent(CommonEvent event) {
        if (event.mItem != null && !event.mItem.myFavourite) {
            mList.remove(event.mItem);
            mAdapter.notifyAdapter(mList);
        } else {
            handleLogin();
        }
    }

    /**
     * The no-data panel shows only for an existing empty list; a null list hides it like a
     * non-empty one.
     */
    private void setNoDataVisibility() {
        if (mList != null && mList.size() == 0) {
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Sends userId, the publishedAt cursor and, when set, categoryId to apiGetActivity, and
     * handles the answer asynchronously. When offline it shows a network error and re-shows the
     * current list.
     */
    private void apiGetPosts() {
        if (GeneralFunctions.isOnline(getActivity())) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("publishedAt", publishedAt);
            if (SettingsFile.CATEGORY_ID != null) {
                data.put("categoryId", SettingsFile.CATEGORY_ID);
            }
            Call<PojoGetPosts> call = RestClient.getRestClient().apiGetActivity(data);
            call.enqueue(new Callback<PojoGetPosts>() {
                @Override
                public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // An empty publishedAt means a fresh load rather than a next page
                            if (mList == null || publishedAt.isEmpty()) {
                                mList = new ArrayList<>();
                            }
                            // The list was just replaced when the cursor is empty. So 5 cached
                            // posts followed by a first page of 8 leave 8 items, not 13. With a
                            // cursor set, the new page is added after the existing posts.
                            mList.addAll(response.body().result);
                            if (publishedAt.isEmpty()) {
                                // Only first pages are saved, so the cache always holds the newest
                                // posts and never the appended older pages.
                                mPrefs.save("my_activity", mList);
                            }
                            setNoDataVisibility();
                            // A full page of 10 may have more after it, which reaching the end
                            // of the list then loads.
                            if (response.body().result.size() >= Constants.PAGE_LIMIT)
                                mAdapter.setLoadMoreListener(RecentActivityFragment.this);
                            // Stops the pull-to-refresh spinner once the new list is ready.
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            mAdapter.notifyAdapter(mList);
                        } else {
                            GeneralFunctions.showRetrofitError(getView(), false);
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the body, for example a null result list,
                        // is printed here and the remaining steps are skipped.
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<PojoGetPosts> call, Throwable t) {
                    // Network or conversion failures leave mList unchanged and show it again after
                    // the error.
                    GeneralFunctions.showRetrofitError(getView(), false);
                    mAdapter.notifyAdapter(mList);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getView(), false);
            mAdapter.notifyAdapter(mList);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered here because registration happens each time the view's activity is created.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // An empty list has no last post to build a cursor from, so nothing is requested.
        // Otherwise the last post's iso timestamp becomes the cursor for the following page.
        if (mList.size() > 0) {
            publishedAt = mList.get(mList.size() - 1).publishedAt.iso;
            apiGetPosts();
        }
    }
    /**
     * Requires mInterstitialAd to exist already, so only loadInterstitial and its close listener
     * call this.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("F6D1399C17C2E4D358F6273B74DBE8DE").build();
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * Creates the interstitial only when the config supplies an "admobInterstitial" ad unit id.
     * After each close a fresh ad is requested so one stays loaded.
     */
    public void loadInterstitial() {
        String data = GeneralFunctions.getBannerDetails(activity, "admobInterstitial");
        if (data != null) {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(data);
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
        }
    }
    /**
     * When SHOW_ADS is set, adds a 50-high Facebook banner to rlAddLayout. Otherwise it hides that
     * area, which onResume then leaves hidden too.
     */
    private void loadAd() {
        if (MainActivity.SHOW_ADS) {
            adView = new AdView(activity, SettingsFile.FACEBOOK_AD_ID_BANNER_SMALL, AdSize.BANNER_HEIGHT_50);
            rlAddLayout.addView(adView);
            AdSettings.addTestDevice("61f4adb704f535f192bc177bf0a43fa1");
            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    Log.e("error", adError.getErrorMessage());

                    // Fall back to an AdMob banner when the Facebook banner fails
                    if (Prefs.with(activity).getAppConfigData("app_config") != null && MainActivity.SHOW_ADS && GeneralFunctions.getBannerDetails(getActivity(),"admobBannerSmall") != null) {
                        // The fallback banner goes into the same container as the failed Facebook
                        // view. The interstitial is set up only on this path.
                        rlAddLayout.addView(GeneralFunctions.getAdView(activity,"admobBannerSmall"));
                        loadInterstitial();
                    } else
                    {
                        // Recorded so that a later onResume does not reveal an empty ad area.
                        adHidden = true;
                        rlAddLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    Log.e("error", "loaded");
                }
            });
            // Loading is asynchronous; the listener above handles success or failure later.
            adView.loadAd();
        } else {
            rlAddLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad area is hidden while paused. onResume shows it again only when ads are enabled
        // and the banner has not failed without a fallback.
        rlAddLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions are needed: SHOW_ADS may be off, or the banner may have failed without a
        // fallback.
        if (MainActivity.SHOW_ADS && !adHidden) {
            rlAddLayout.setVisibility(View.VISIBLE);
        }
    }
}
