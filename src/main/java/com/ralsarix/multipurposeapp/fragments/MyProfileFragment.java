/*
 * Shows the signed-in user's profile, with name, phone, Facebook link, gender, picture, post count
 * and two privacy switches, above a paged list of that user's posts, or a login prompt when no
 * user id is set. Once the view exists, onViewCreated reads the cached user from Prefs and setUser
 * draws it, refreshes it from the server and starts loading the first page of posts. Paging is
 * driven by the shared publishedAt cursor and mList, which apiGetPosts resets or extends. Switch
 * changes go to the server through updateProfile, and EventBus events from elsewhere add, delete
 * or reload data. A banner ad sits above the content, with a fallback ad when the first banner
 * fails.
 */
package com.ralsarix.multipurposeapp.fragments;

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
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.adapters.PostAdapter;
import com.ralsarix.multipurposeapp.dialogs.FullScreenDialog;
import com.ralsarix.multipurposeapp.interfaces.LoadMoreListener;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.DividerItemDecoration;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Log;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.utils.SquareImageView;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetPosts;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetUpdatedUser;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;
import com.bumptech.glide.Glide;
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
 * Click, switch and load-more callbacks are all handled by the fragment itself, so onClick and
 * onCheckedChanged branch on view ids.
 */
public class MyProfileFragment extends Fragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoadMoreListener {

    private SquareImageView mSquareImageView;
    private Switch swPhone, swFacebook;
    private TextView tvName, tvPhone, tvFacebook, tvPostCount, tvGender;
    private ImageView ivEditProfile, ivSettings;
    private Prefs mPrefs;
    private AppCompatActivity activity;
    /**
     * Profile being shown, taken first from the cached "user_data" entry and replaced whenever the
     * server or an event sends a newer copy.
     */
    private UserLoginResult userLoginResult;
    private View view;
    private RecyclerView rvList;
    private PostAdapter mAdapter;
    /**
     * Backing list given to the adapter; it holds posts plus any ad placeholder rows, and
     * apiGetPosts may swap it for a new list on a first-page load.
     */
    private List<PostsResult> mList = new ArrayList<>();
    /**
     * Paging cursor: empty asks for the first page and makes apiGetPosts start a new list;
     * otherwise it holds the publish time of the last loaded post.
     */
    private String publishedAt = "";
    private AdView adView;
    /**
     * Set when no banner could be shown, so onResume keeps the ad area hidden; reset in loadAd for
     * each new view.
     */
    private boolean adHidden;
    private InterstitialAd mInterstitialAd;
    private RelativeLayout rlAddLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is not attached here; the fragment manager adds it to the container itself.
        return inflater.inflate(R.layout.my_profile_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad area is hidden while paused and shown again in onResume only when ads are
        // enabled and no failed banner hid it.
        rlAddLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is checked on every resume, so an area hidden by a failed banner stays hidden.
        if (MainActivity.SHOW_ADS && !adHidden)
            rlAddLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, because its support fragment manager is used for
        // dialogs and transactions; any other host fails this cast.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivEditProfile = (ImageView) view.findViewById(R.id.ivEditProfile);
        ivSettings = (ImageView) view.findViewById(R.id.ivSettings);
        mSquareImageView = (SquareImageView) view.findViewById(R.id.ivUserimage);
        tvName = (TextView) view.findViewById(R.id.tvUserName);
        tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        tvFacebook = (TextView) view.findViewById(R.id.tvFacebook);
        tvPostCount = (TextView) view.findViewById(R.id.tvPostCount);
        tvGender = (TextView) view.findViewById(R.id.tvGender);
        swPhone = (Switch) view.findViewById(R.id.swPhone);
        swFacebook = (Switch) view.findViewById(R.id.swFacebook);
        // The ad container is looked up before loadAd runs, since the ad callbacks add views to it
        // and hide it.
        rlAddLayout = (RelativeLayout) view.findViewById(R.id.rlAddLayout);
        ivEditProfile.setOnClickListener(this);
        ivSettings.setOnClickListener(this);
        mSquareImageView.setOnClickListener(this);
        mPrefs = Prefs.with(activity);

        view.findViewById(R.id.tvLogin).setOnClickListener(this);

        loadAd();

        view.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));

        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setColorSchemeColors(
                Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));

        // A pull to refresh clears the cursor, so the next response replaces the list rather than
        // appending to it.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        publishedAt = "";
                        apiGetPosts();
                    }
                }
        );

        // Registered once per view and unregistered in onDestroyView, so events only arrive while
        // these views exist.
        EventBus.getDefault().register(this);
        this.view = view;
        // The cached profile must be read before setUser, because initUser and the requests use
        // it.
        userLoginResult = mPrefs.getObject("user_data", UserLoginResult.class);
        setUser();
    }

    /**
     * Asks the server for a fresh copy of the user, caches it under the same "user_data" key and
     * redraws the profile from it.
     */
    private void apiFetchUser() {
        // A null category id is turned into an empty string before it is sent.
        if (SettingsFile.CATEGORY_ID == null)
            SettingsFile.CATEGORY_ID = "";

        RestClient.getRestClient().fetchUser(userLoginResult.objectId, SettingsFile.CATEGORY_ID).enqueue(new Callback<PojoGetUpdatedUser>() {
            @Override
            public void onResponse(Call<PojoGetUpdatedUser> call, Response<PojoGetUpdatedUser> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        mPrefs.save("user_data", response.body().result);
                        userLoginResult = response.body().result;
                        initUser();
                    } else
                        GeneralFunctions.showRetrofitError(getView(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t) {
                GeneralFunctions.showRetrofitError(getView(), false);
            }
        });
    }

    /**
     * No user id means nobody is signed in: the login prompt is shown on a white background and
     * nothing is requested.
     */
    private void setUser() {
        if (ApplicationGlobal.mUserId.isEmpty()) {
            view.findViewById(R.id.loginLL).setVisibility(View.VISIBLE);
            view.findViewById(R.id.mainll).setVisibility(View.GONE);
            view.findViewById(R.id.rlMain).setBackgroundColor(Color.WHITE);
        } else {
            view.findViewById(R.id.rlMain).setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));

            view.findViewById(R.id.loginLL).setVisibility(View.GONE);
            view.findViewById(R.id.mainll).setVisibility(View.VISIBLE);
            // The cached profile is drawn at once and then refreshed by apiFetchUser.
            initUser();
            apiFetchUser();
            // The adapter is built before apiGetPosts, because every branch there, including the
            // offline one, calls mAdapter.
            setPostsAdapter();
            publishedAt = "";
            apiGetPosts();
        }
    }

    /**
     * Tries a Facebook banner first; if it fails and the app config names an AdMob small banner,
     * that banner is added and an interstitial is set up; otherwise the ad area is hidden.
     */
    private void loadAd() {
        if (MainActivity.SHOW_ADS) {
            adHidden = false; // a new view gets a new banner
            adView = new AdView(activity, SettingsFile.FACEBOOK_AD_ID_BANNER_SMALL, AdSize.BANNER_HEIGHT_50);
            rlAddLayout.addView(adView);
            AdSettings.addTestDevice("61f4adb704f535f192bc177bf0a43fa1");
            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    Log.e("error", adError.getErrorMessage());
                    if (Prefs.with(activity).getAppConfigData("app_config") != null && MainActivity.SHOW_ADS) {
                        if (GeneralFunctions.getBannerDetails(getActivity(), "admobBannerSmall") != null) {
                            rlAddLayout.addView(GeneralFunctions.getAdView(activity, "admobBannerSmall"));
                            loadInterstitial();
                        } else {
                            adHidden = true;
                            rlAddLayout.setVisibility(View.GONE);
                        }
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
        } else
            rlAddLayout.setVisibility(View.GONE);
    }

    /**
     * Each request builds a new AdRequest for the current interstitial unit.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("F6D1399C17C2E4D358F6273B74DBE8DE")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Only runs when an interstitial unit id is configured; after each close a new ad is
     * requested, so one is loaded ahead of the next show.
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
     * Fills every profile view from userLoginResult, so it can be run again whenever a newer copy
     * of the user arrives.
     */
    private void initUser() {
        tvName.setText(userLoginResult.fullName);

        if (userLoginResult.phone != null)
            tvPhone.setText(userLoginResult.phone);
        else
            tvPhone.setText("Undefined");

        // A non-empty Facebook id makes the text a tappable link that opens that profile;
        // otherwise a plain prompt is shown.
        if (userLoginResult.facebookId != null && userLoginResult.facebookId.length() > 0) {
            ClickableSpan spannable = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    startActivity(GeneralFunctions.newFacebookIntent(activity.getPackageManager(), userLoginResult.facebookId));
                }


                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link is drawn without an underline and in a fixed colour, and
                    // setHighlightColor below clears the highlight shown on tap.
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#487aff"));

                }
            };

            SpannableString str = new SpannableString(getString(R.string.facebook_link));
            str = GeneralFunctions.setSpannableString(str, getString(R.string.facebook_link), spannable);
            tvFacebook.setText(str);
            // LinkMovementMethod is needed for the ClickableSpan to get taps.
            tvFacebook.setMovementMethod(LinkMovementMethod.getInstance());
            tvFacebook.setHighlightColor(Color.TRANSPARENT);

        } else
            tvFacebook.setText(getString(R.string.link_fb_text));


        tvGender.setText(userLoginResult.gender);


        // With no picture the placeholder colour is shown instead of loading an image.
        if (userLoginResult.profilePicture != null)
            Glide.with(this).
                    load(userLoginResult.profilePicture.url).
                    asBitmap().
                    placeholder(R.color.placeholder_bg).
                    into(GeneralFunctions.getRounded(activity, mSquareImageView));
        else
            mSquareImageView.setImageResource(R.color.placeholder_bg);

        // The count is shown as text and updated locally by onEvent when posts are added or
        // deleted.
        tvPostCount.setText("Published "+userLoginResult.postCount + " Posts");

        // The listeners are off while the switches take the user's flags, so filling in the
        // profile, also from the fresh copy, does not send updates back to the server.
        swFacebook.setOnCheckedChangeListener(null);
        swPhone.setOnCheckedChangeListener(null);
        if (userLoginResult.facebookPrivate)
            swFacebook.setChecked(true);
        else
            swFacebook.setChecked(false);

        if (userLoginResult.phonePrivate)
            swPhone.setChecked(true);
        else
            swPhone.setChecked(false);
        swFacebook.setOnCheckedChangeListener(this);
        swPhone.setOnCheckedChangeListener(this);
    }


    private void setPostsAdapter() {
        // The switch listeners are attached after initUser has set the initial checked states, so
        // filling in the profile does not send updates back to the server.
        swFacebook.setOnCheckedChangeListener(this);
        swPhone.setOnCheckedChangeListener(this);

        // A new adapter is made on each setUser run and wraps whatever list mList refers to at
        // that moment.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        mAdapter = new PostAdapter(activity, mList, "user", true);
        mAdapter.setLoadMoreListener(this);
        // More posts are assumed until a short page comes back.
        mAdapter.setHasMorePosts(true);
        rvList.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(
                getActivity(),
                LinearLayoutManager.VERTICAL,
                ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));

        // setUser runs again on each user update, so the divider is added only once.
        if (rvList.getItemDecorationCount() == 0)
            rvList.addItemDecoration(divider);
    }


    @Override
    public void onClick(View v) {
        // Settings and profile editing open only when checkIfLogin returns true; the login text
        // just calls it.
        switch (v.getId()) {
            case R.id.ivSettings:
                if (GeneralFunctions.checkIfLogin(activity))
                    GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), new SettingsFragment(), "", R.id.rlContainer, true, true, Constants.ENTER_FROM_RIGHT_EXIT_RIGHT).commit();
                break;

            case R.id.tvLogin:
                GeneralFunctions.checkIfLogin(activity);
                break;

            case R.id.ivEditProfile:
                if (GeneralFunctions.checkIfLogin(activity))
                    GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), new ProfileFragment(), "", R.id.rlContainer, true, true, Constants.ENTER_FROM_LEFT_EXIT_LEFT).commit();
                break;

            // The full-screen view opens only when the user has a picture.
            case R.id.ivUserimage:
                if (userLoginResult.profilePicture != null) {
                    FullScreenDialog dialog = FullScreenDialog.newInstance(userLoginResult.profilePicture.url, false);
                    dialog.show(activity.getSupportFragmentManager(), "");
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean isFac = false;
        switch (buttonView.getId()) {
            case R.id.swFacebook:
                isFac = true;
                break;
        }
        updateProfile(isFac, isChecked ? 1 : 0);
    }


    /**
     * Each request carries exactly one privacy flag, plus the user id, a fixed app version and the
     * time zone.
     */
    private void updateProfile(boolean isFacebook, int isChecked) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("objectId", userLoginResult.objectId);
        data.put("appVersion", "1.0");
        data.put("timeZone", GeneralFunctions.getTimezone());
        if (isFacebook)
            data.put("facebookPrivate", isChecked);
        else
            data.put("phonePrivate", isChecked);

        apiUpdateUser(data);
    }

    /**
     * On success the returned user is cached and posted as a CommonEvent, so subscribers can
     * refresh from it; an error code shows the server's message, and a failed or offline call
     * shows an error.
     */
    private void apiUpdateUser(HashMap<String, Object> data) {
        if (GeneralFunctions.isOnline(getActivity())) {
            Call<PojoGetUpdatedUser> call = RestClient.getRestClient().apiUpdateUserStatus(data);
            call.enqueue(new Callback<PojoGetUpdatedUser>() {
                @Override
                public void onResponse(Call<PojoGetUpdatedUser> resultCall, Response<PojoGetUpdatedUser> response) {
                    try {
                        if (response.isSuccessful())
                            if (response.body().code == Constants.RESULT_CODE_SUCCESSFUL) {
                                UserLoginResult result = response.body().result;
                                mPrefs.save("user_data", result);
                                EventBus.getDefault().post(new CommonEvent(result));
                            } else
                                GeneralFunctions.showSnack(getView(), response.body().error, false, false);
                        else
                            GeneralFunctions.showRetrofitError(getView(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoGetUpdatedUser> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(getView(), true);
                }
            });
        } else
            GeneralFunctions.showNetworkError(getView(), true);
    }


    /**
     * Appends one ad placeholder row before a page is added, but only when ads are on, an AdMob
     * banner is configured and the list already holds rows, so a first page never starts with an
     * ad.
     */
    private void specifyViewType() {
        if (MainActivity.SHOW_ADS && mList.size() > 0) {
            String bannerDetails = GeneralFunctions.getBannerDetails(getActivity(), "admobBannerSmall");
            if (bannerDetails != null && bannerDetails.length() > 0) {
                PostsResult tempPost = new PostsResult();
                tempPost.viewType = Constants.TYPE_LOAD_AD;
                mList.add(tempPost);
            }
        }
    }

    private void apiGetPosts() {

        if (GeneralFunctions.isOnline(getActivity())) {
            // userId is the viewer and otherUserId the owner of the profile, so the server returns
            // that owner's posts.
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("otherUserId", userLoginResult.objectId);
            data.put("type", "user");
            data.put("publishedAt", publishedAt);

            Call<PojoGetPosts> call = RestClient.getRestClient().apiGetPosts(data);
            call.enqueue(new Callback<PojoGetPosts>() {
                @Override
                public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                            // An empty cursor means a first page or refresh, so a new list
                            // replaces the old rows; later pages append to the same list.
                            if (publishedAt.isEmpty())
                                mList = new ArrayList<>();

                            specifyViewType();
                            mList.addAll(response.body().result);

                            // A page shorter than the limit marks the end: with a limit of 10, a
                            // page of 7 turns loading off, while a full page of 10 keeps it on.
                            if (response.body().result.size() < Constants.PAGE_LIMIT)
                                mAdapter.setHasMorePosts(false);
                            else
                                mAdapter.setHasMorePosts(true);

                            // The adapter is given the list each time, because mList may now be a
                            // different object.
                            mAdapter.notifyAdapter(mList);
                        } else {
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                            GeneralFunctions.showRetrofitError(getView(), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoGetPosts> call, Throwable t) {
                    // On failure the current rows are redrawn unchanged and the refresh spinner is
                    // stopped.
                    mAdapter.notifyAdapter(mList);
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    GeneralFunctions.showRetrofitError(getView(), false);
                }
            });
        } else {
            // Offline, the request is skipped and the current rows are redrawn.
            mAdapter.notifyAdapter(mList);
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            GeneralFunctions.showNetworkError(getView(), false);
        }
    }


    @Override
    public void onLoadMore() {
        // With no post in the list there is no cursor to page from, so nothing is requested.
        // The cursor is the publish time of the last post; an ad placeholder row added by
        // specifyViewType is built without one, so it is passed over. The footer's bind calls
        // this during a layout, where the offline branch's redraw would throw, so no page is
        // asked for offline.
        if (GeneralFunctions.isOnline(getActivity())) {
            // The cursor is taken from mList, so it reflects the pages loaded so far.
            String cursor = GeneralFunctions.lastPublishedAt(mList);
            if (cursor != null) {
                publishedAt = cursor;
                apiGetPosts();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(CommonEvent event) {
        // A deleted post is removed from the list by id, and the shown count goes down by one.
        if (event.deletedPost && mList != null) {

            for (int i = 0; i < mList.size(); i++) {
                // Compared from the event's side: a placeholder row has no objectId and matches none.
                if (event.postId.equals(mList.get(i).objectId)) {
                    mList.remove(i);
                    break;
                }
            }

            userLoginResult.postCount--;
            tvPostCount.setText("Published "+userLoginResult.postCount + " Posts");
            mAdapter.notifyAdapter(mList);
        } else if (event.mData != null) {
            userLoginResult = event.mData;
            setUser();
        } else if (event.loggedOut)
            setUser();
        else if (event.addedInt == 1 && event.mItem != null && mList != null) {
            mList.add(0, event.mItem);
            userLoginResult.postCount++;
            tvPostCount.setText("Published "+userLoginResult.postCount + " Posts");
            mAdapter.notifyAdapter(mList);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the register call in onViewCreated, and the Facebook banner
        // is destroyed together with its view.
        EventBus.getDefault().unregister(this);
        if (adView != null)
            adView.destroy();
        super.onDestroyView();
    }
}
