/*
 * Shows a searchable list of posts: cached lists from Prefs appear while the search box is empty,
 * and typing fetches matching posts from the REST API through Retrofit. onViewCreated binds the
 * views and sets mPrefs, then onActivityCreated calls init, which wires the list, adapter and text
 * watcher. Both setPosts and apiGetPosts replace mList and set showFromPrefs, and the adapter is
 * then handed both through notifyAdapter. The isSearching flag lets one request run at a time:
 * keystrokes during a request are skipped, and the response handler catches up with whatever text
 * is current.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.adapters.SearchFeedsAdapter;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment {

	/**
	 * Replaced rather than cleared by setPosts and by each successful response, so the adapter
	 * sees a new list through its constructor or notifyAdapter.
	 */
	private List<PostsResult> mList = new ArrayList<>();

	private AppCompatActivity activity;

	private Toolbar toolbar;
	private RecyclerView rvFeedsList;
	private EditText etSearch;
	private TextView tvcancelSearch;
	private SearchFeedsAdapter mAdapter;
	private Prefs mPrefs;
	private SwipeRefreshLayout swipeRefreshLayout;
	private Dialog mProgressDialog;
	private String searchKey = "";
	/**
	 * Set true by setPosts when the "search" cache is used; read once in init to set the adapter
	 * header.
	 */
	private boolean showHeader = false;
	/**
	 * True while a request is in flight; the text watcher ignores changes while it is set, and the
	 * response and failure callbacks clear it.
	 */
	private boolean isSearching = false;
	/**
	 * True when the list came from the type_search cache; passed to the adapter with each notify.
	 */
	private boolean showFromPrefs = true;
	private RelativeLayout rlAddLayout;
	private InterstitialAd mInterstitialAd;
	private AdView adView;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Casting assumes the host is an AppCompatActivity; any other host throws
		// ClassCastException here.
		activity = (AppCompatActivity) context;
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		rvFeedsList = (RecyclerView) view.findViewById(R.id.rvFeedsList);
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		tvcancelSearch = (TextView) view.findViewById(R.id.cancelSearch);
		rlAddLayout = (RelativeLayout) view.findViewById(R.id.rlAddLayout);

		// Colors come from SettingsFile strings; Color.parseColor throws IllegalArgumentException
		// if one cannot be parsed.
		toolbar.setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
		rvFeedsList.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
		rlAddLayout.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));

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
					if (mPrefs.getAppConfigData("app_config") != null && MainActivity.SHOW_ADS
							&& GeneralFunctions.getBannerDetails(getActivity(), "admobBannerSmall") != null) {
						rlAddLayout.addView(GeneralFunctions.getAdView(activity, "admobBannerSmall"));
						// The interstitial is set up only on this fallback path, not when the
						// first banner loads.
						loadInterstitial();
					} else {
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

		mPrefs = Prefs.with(activity);

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));

		// The listener is kept in a field so onDestroyView can remove this same object.
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {

						Rect r = new Rect();
						view.getWindowVisibleDisplayFrame(r);

						// Hide the tab bar while the soft keyboard is shown
						if (SearchFragment.this.isAdded() && SearchFragment.this.isVisible()) {
							// The gap between root height and visible frame approximates the
							// keyboard height: with a 1920 px root and a visible frame of 1100 px
							// the gap is 820, above 500, so the tab bar is hidden; with no
							// keyboard the gap is small and it stays visible.
							if (((view.getRootView().getHeight() - (r.bottom - r.top)) > 500)) {
								getActivity().findViewById(R.id.llTabLayout).setVisibility(View.GONE);
							} else {
								getActivity().findViewById(R.id.llTabLayout).setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	@Override
	public void onDestroyView() {
		getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			// adView is null when ads were disabled in onViewCreated.
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		rlAddLayout.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (MainActivity.SHOW_ADS) {
			// Paired with onPause, which always hides the ad area; with ads off it stays hidden
			// after resume.
			rlAddLayout.setVisibility(View.VISIBLE);
		}
		// Moves focus onto the list so the search box is not focused on return.
		rvFeedsList.requestFocus();
	}

	/**
	 * Needs mInterstitialAd to exist; it is called only from loadInterstitial and from the
	 * interstitial's close callback.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("F6D1399C17C2E4D358F6273B74DBE8DE")
				.build();

		mInterstitialAd.loadAd(adRequest);
	}

	public void loadInterstitial() {
		final String data = GeneralFunctions.getBannerDetails(activity, "admobInterstitial");
		if (data != null) {
			mInterstitialAd = new InterstitialAd(activity);
			mInterstitialAd.setAdUnitId(data);
			requestNewInterstitial();
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Loads a fresh ad after each close so another is ready.
					requestNewInterstitial();
				}
			});
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onViewCreated, so toolbar, list and mPrefs are already set, which init and
		// setPosts rely on.
		init();

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull to refresh asks for trending posts with an empty search key, since
				// fromSearch is false.
				apiGetPosts("", false);
			}
		});
	}

	private void init() {
		activity = (AppCompatActivity) getActivity();
		mProgressDialog = GeneralFunctions.createProgressDialog(activity);

		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		setHasOptionsMenu(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvFeedsList.setLayoutManager(layoutManager);

		DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
				LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
		rvFeedsList.addItemDecoration(divider);

		// Runs before the adapter is built so it starts with the loaded list and showFromPrefs; if
		// setPosts starts a request, the adapter exists by the time the callback uses it.
		setPosts();

		mAdapter = new SearchFeedsAdapter(activity, mList, showFromPrefs);
		rvFeedsList.setAdapter(mAdapter);
		mAdapter.setTrendingHeader(showHeader);

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				// Example: typing "a" then "ab" quickly starts a request for "a"; "b" is ignored,
				// and when the response arrives the text "ab" no longer matches, so the handler
				// requests "ab".
				if (!isSearching) {
					if (charSequence.length() == 0) {
						setPosts();
						mAdapter.notifyAdapter(mList, showFromPrefs, false);
					} else {
						// Results from the server are marked as not coming from the cache.
						showFromPrefs = false;
						apiGetPosts(charSequence.toString(), true);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		final Animation animSlideOut = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
		final Animation animSlideIn = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);

		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// Only gaining focus shows the cancel label; the cancel click hides it again.
				if (b) {
					tvcancelSearch.setAnimation(animSlideIn);
					tvcancelSearch.setVisibility(View.VISIBLE);
				}
			}
		});

		tvcancelSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Emptying the text fires onTextChanged with length 0, which restores the cached
				// list unless a request is still running.
				etSearch.setText("");
				etSearch.clearFocus();
				rvFeedsList.requestFocus();
				GeneralFunctions.hideKeyboard(activity);
				tvcancelSearch.setAnimation(animSlideOut);
				tvcancelSearch.setVisibility(View.GONE);
			}
		});

		etSearch.clearFocus();
	}

	/**
	 * Picks the list in this order: type_search cache, then "search", then "trending", else an
	 * empty list plus a trending request; only the first case disables pull to refresh.
	 */
	private void setPosts() {
		if (mPrefs.getPosts(getString(R.string.type_search)) != null) {
			mList = mPrefs.getPosts(getString(R.string.type_search));

			swipeRefreshLayout.setEnabled(false);

			showFromPrefs = true;
		} else if (mPrefs.getPosts("search") != null) {
			mList = mPrefs.getPosts("search");
			showHeader = true;
			showFromPrefs = false;
		} else if (mPrefs.getPosts("trending") != null) {
			mList = mPrefs.getPosts("trending");
			showFromPrefs = false;
		} else {
			showFromPrefs = false;
			mList = new ArrayList<>();
			// The adapter shows the empty list until the response replaces it.
			apiGetPosts(searchKey, false);
		}
	}

	/**
	 * Offline, no request is made and isSearching is left as it is; online, the query carries
	 * userId, type latest for searches or trending otherwise, the key and, if set, categoryId.
	 */
	private void apiGetPosts(final String searchKey, final boolean fromSearch) {
		if (GeneralFunctions.isOnline(getActivity())) {
			HashMap<String, String> data = new HashMap<>();
			data.put("userId", ApplicationGlobal.mUserId);

			if (fromSearch) {
				data.put("type", getString(R.string.type_latest));
			} else {
				data.put("type", getString(R.string.type_trending));
			}
			data.put("search", searchKey);

			isSearching = true;

			if (SettingsFile.CATEGORY_ID != null) {
				data.put("categoryId", SettingsFile.CATEGORY_ID);
			}

			Call<PojoGetPosts> call = RestClient.getRestClient().apiGetPosts(data);
			call.enqueue(new Callback<PojoGetPosts>() {
				@Override
				public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts> response) {
					// The progress dialog is dismissed on each outcome, including the offline
					// branch.
					mProgressDialog.dismiss();
					try {
						if (response.isSuccessful() && response.body() != null) {
							isSearching = false;
							mList = new ArrayList<>();
							mList.addAll(response.body().result);

							// Search again if the text changed while this request was running
							if (etSearch.getText().toString().equalsIgnoreCase(searchKey)) {
								mAdapter.notifyAdapter(mList, showFromPrefs, fromSearch);
							} else if (etSearch.getText().length() == 0) {
								// Emptied meanwhile: the cached lists come back, as in onTextChanged
								setPosts();
								mAdapter.notifyAdapter(mList, showFromPrefs, false);
							} else {
								// Starts the next request right away, which sets isSearching
								// again.
								apiGetPosts(etSearch.getText().toString(), fromSearch);
							}

							if (swipeRefreshLayout.isRefreshing()) {
								swipeRefreshLayout.setRefreshing(false);
							}
						} else {
							isSearching = false;
							GeneralFunctions.showRetrofitError(getView(), false);
							if (swipeRefreshLayout.isRefreshing()) {
								swipeRefreshLayout.setRefreshing(false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Call<PojoGetPosts> call, Throwable t) {
					// Clearing the flag lets the next keystroke start a search.
					isSearching = false;
					mProgressDialog.dismiss();
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}
					GeneralFunctions.showRetrofitError(getView(), false);
				}
			});
		} else {
			mProgressDialog.dismiss();
			GeneralFunctions.showNetworkError(getView(), false);
			if (swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}
}
