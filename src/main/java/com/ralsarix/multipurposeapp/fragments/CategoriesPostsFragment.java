/*
 * Shows the posts of one category in a paged list, taking the category id and name from the
 * arguments set by newInstance. onActivityCreated wires the RecyclerView to a PostAdapter that
 * shares mList and asks for the first page. Pull-to-refresh clears the publishedAt cursor and
 * reloads, while onLoadMore sets the cursor from the last post and appends the next page. The
 * network callbacks and the EventBus handler both change mList and then push it to the adapter
 * with notifyAdapter. A Facebook banner fills the ad slot and, if it fails, falls back to an AdMob
 * banner, and ad placeholder rows are mixed into the list.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.app.Dialog;
import android.content.Context;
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
import com.ralsarix.multipurposeapp.adapters.PostAdapter;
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

public class CategoriesPostsFragment extends Fragment implements LoadMoreListener {

    private AppCompatActivity activity;
    private RecyclerView rvList;
    /**
     * Shared by reference with PostAdapter, so it holds both real posts and ad placeholder rows
     * whose viewType is Constants.TYPE_LOAD_AD.
     */
    public List<PostsResult> mList = new ArrayList<>();
    private PostAdapter mAdapter;
    private String categoryId;
    /**
     * Paging cursor sent to the server. While it is empty, the next response replaces the list
     * instead of being appended to it.
     */
    private String publishedAt = "";
    private Dialog mProgressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvTitle;
    private LinearLayout llNoData;
    private RelativeLayout rlAddLayout;
    private AdView adView;
    /**
     * Becomes true only when the Facebook banner fails and there is no AdMob fallback, which keeps
     * onResume from showing the slot again.
     */
    private boolean adHidden;
    private InterstitialAd mInterstitialAd;
    private Toolbar toolbar;


    /**
     * The category id is stored under "post_id" and the name under "category_name".
     * onActivityCreated reads them back with the same keys, so both sides must change together.
     */
    public static CategoriesPostsFragment newInstance(String categoryId, String categoryName) {
        CategoriesPostsFragment mFragment = new CategoriesPostsFragment();
        Bundle b = new Bundle();
        b.putString("post_id", categoryId);
        b.putString("category_name", categoryName);
        mFragment.setArguments(b);
        return mFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity or this cast throws. The banner in onViewCreated
        // uses this reference before onActivityCreated sets it again.
        activity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories_post, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        rlAddLayout = (RelativeLayout) view.findViewById(R.id.rlAddLayout);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStackImmediate();
            }
        });
        // Color.parseColor throws IllegalArgumentException unless the settings string is a valid
        // color such as "#RRGGBB".
        rvList.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
        toolbar.setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        // These padding values are raw pixels, not dp.
        rvList.setPadding(0, 10, 0, 0);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
        if (MainActivity.SHOW_ADS) {
            adHidden = false; // a new view gets a new banner
            adView = new AdView(activity, SettingsFile.FACEBOOK_AD_ID_BANNER_SMALL, AdSize.BANNER_HEIGHT_50);
            rlAddLayout.addView(adView);
            AdSettings.addTestDevice("61f4adb704f535f192bc177bf0a43fa1");
            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(final Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    Log.e("error", adError.getErrorMessage());
                    // Fall back to an AdMob banner when the Facebook banner fails
                    if (Prefs.with(activity).getAppConfigData("app_config") != null && MainActivity.SHOW_ADS && GeneralFunctions.getBannerDetails(getActivity(), "admobBannerSmall") != null) {
                        rlAddLayout.addView(GeneralFunctions.getAdView(activity, "admobBannerSmall"));
                        loadInterstitial();
                    } else {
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

            adView.loadAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.SHOW_ADS && !adHidden) {
            // The ad slot is shown again on every resume, unless a Facebook error with no
            // fallback hid it.
            rlAddLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Relies on mInterstitialAd having been created by loadInterstitial.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("F6D1399C17C2E4D358F6273B74DBE8DE")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing when no "admobInterstitial" unit id is configured.
     */
    public void loadInterstitial() {
        String data = GeneralFunctions.getBannerDetails(activity, "admobInterstitial");
        if (data != null) {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(data);
            requestNewInterstitial();

            // Each time the interstitial is closed, a new one is requested so that another is
            // ready.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        mProgressDialog = GeneralFunctions.createProgressDialog(activity);
        // Registered here and unregistered in onDestroyView. A fragment rebuilt after its view is
        // destroyed registers again at this point.
        EventBus.getDefault().register(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        // The adapter keeps this same list, so later changes to mList only show after
        // notifyAdapter is called.
        mAdapter = new PostAdapter(activity, mList, "cat", this);
        mAdapter.setLoadMoreListener(this);
        // The adapter starts out assuming more pages exist. The first response sets this from the
        // size of the page it returns.
        mAdapter.setHasMorePosts(true);
        rvList.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        rvList.addItemDecoration(divider);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes apiGetPosts fetch the newest page and replace the
                // list.
                publishedAt = "";
                apiGetPosts();
            }
        });
        // This must run before apiGetPosts, which sends categoryId in its request.
        categoryId = getArguments().getString("post_id");
        tvTitle.setText(getArguments().getString("category_name"));
        apiGetPosts();
    }

    /**
     * Handles CommonEvent from the EventBus, and only the first matching branch runs. When
     * addedInt is 1, the item is put at the top. A non-delete event with mItem replaces the post
     * with the same objectId. A non-delete event with a postId changes that post's comment count.
     * A delete event removes the first post with a matching id. The adapter is redrawn in every
     * case.
     */
    public void onEvent(CommonEvent event) {
        if (event.addedInt == 1) {
            mList.add(0, event.mItem);
        } else if (!event.deletedPost && event.mItem != null && mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (event.mItem.objectId.equals(mList.get(i).objectId)) {
                    mList.set(i, event.mItem);
                    break;
                }
            }
        } else if (!event.deletedPost && event.postId != null && event.postId.length() > 0) {
            // There is no break in this loop, so every row with the given id has its count changed
            // by one.
            for (int i = 0; i < mList.size(); i++) {
                if (event.postId.equalsIgnoreCase(mList.get(i).objectId)) {
                    if (event.addBool) {
                        mList.get(i).comments++;
                    } else {
                        mList.get(i).comments--;
                    }
                }
            }
        } else if (event.deletedPost && mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (event.postId.equals(mList.get(i).objectId)) {
                    mList.remove(i);
                    break;
                }
            }
        }
        mAdapter.notifyAdapter(mList);
    }

    /**
     * Appends one ad placeholder row before the posts of a new page are added. On a first load the
     * list has just been cleared, so no row is added. If the list already holds 20 posts, the
     * placeholder goes at index 20 and the new page starts at 21, which places ads between pages.
     */
    private void specifyViewType() {
        if (MainActivity.SHOW_ADS && mList.size() > 0 && GeneralFunctions.getBannerDetails(getActivity(), "admobBannerSmall") != null && GeneralFunctions.getBannerDetails(getActivity(), "admobBannerSmall").length() > 0) {
            PostsResult tempPost = new PostsResult();
            tempPost.viewType = Constants.TYPE_LOAD_AD;
            mList.add(tempPost);
        }
    }


    private void apiGetPosts() {
        if (GeneralFunctions.isOnline(getActivity())) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", "latest");
            data.put("categoryId", categoryId);
            // An empty cursor asks for the newest posts, and otherwise the posts that come after
            // this publishedAt.
            data.put("publishedAt", publishedAt);
            Call<PojoGetPosts> call = RestClient.getRestClient().apiGetPosts(data);
            call.enqueue(new Callback<PojoGetPosts>() {
                @Override
                public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts> response) {
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // An empty cursor means a first load or a refresh, so old rows are
                            // dropped and the load-more listener is registered again.
                            if (publishedAt.isEmpty()) {
                                mList.clear();
                                mAdapter.setLoadMoreListener(CategoriesPostsFragment.this);
                            }
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            specifyViewType();
                            mList.addAll(response.body().result);
                            // A page shorter than Constants.PAGE_LIMIT is taken as the last page,
                            // which tells the adapter to stop asking for more.
                            if (response.body().result.size() < Constants.PAGE_LIMIT) {
                                mAdapter.setHasMorePosts(false);
                            } else {
                                mAdapter.setHasMorePosts(true);
                            }
                            mAdapter.notifyAdapter(mList);
                        } else {
                            GeneralFunctions.showRetrofitError(getView(), false);
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while applying the response is printed and otherwise
                        // ignored.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoGetPosts> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getView(), false);
                    // The listener is set again and the list redrawn, so the footer can ask for
                    // the page again later.
                    mAdapter.setLoadMoreListener(CategoriesPostsFragment.this);
                    mAdapter.notifyAdapter(mList);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else {
            // With no connection, the same cleanup runs at once without making a request.
            mProgressDialog.dismiss();
            GeneralFunctions.showNetworkError(getView(), false);
            mAdapter.setLoadMoreListener(this);
            mAdapter.notifyAdapter(mList);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Unregisters before super so no event reaches the handler after the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // The cursor comes from the last post's publishedAt. The ad placeholder rows from
        // specifyViewType have none, so they are passed over. The footer's bind calls this during
        // a layout, where the offline branch's redraw would throw, so no page is asked for offline.
        if (GeneralFunctions.isOnline(getActivity())) {
            String cursor = GeneralFunctions.lastPublishedAt(mList);
            // A null cursor means no post with a publishedAt was found, so no page is requested.
            if (cursor != null) {
                publishedAt = cursor;
                apiGetPosts();
            }
        }
    }
}
