/*
 * Shows every category in a two-column grid, first from a list cached in Prefs under
 * "categories_list" and then from the server. A successful fetch sorts the categories by name,
 * replaces the list, saves it and updates the adapter, creating it on first use. Each time the
 * list is loaded, the subscribed subset is posted on the EventBus as a CommonEvent.
 * SubscribedCategoriesTabFragment can ask for that post again through eventFired. The list is also
 * saved to Prefs on every pause.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.adapters.CategoriesFeedAdapter;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.GridSpacingItemDecoration;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.CategoriesResult;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetCategories;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements myEvent so that eventFired can post the subscribed categories again on request.
 */
public class CategoriesTabFragment extends Fragment implements SubscribedCategoriesTabFragment.myEvent {
    private RecyclerView rvList;
    private AppCompatActivity activity;
    private CategoriesFeedAdapter mAdapter;
    /**
     * May be replaced by null from Prefs when nothing is cached, so the code checks it before use.
     */
    private List<CategoriesResult> mList = new ArrayList<>();
    private Prefs mPrefs;
    private Dialog mProgressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_xml, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        view.findViewById(R.id.mainrl).setBackgroundColor(Color.BLACK);
        rvList.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
        ((TextView) view.findViewById(R.id.tvNoData)).setTextColor(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        mPrefs = Prefs.with(activity);
        mProgressDialog = GeneralFunctions.createProgressDialog(activity);
        EventBus.getDefault().register(this);
        // A grid of two columns, and the spacing decoration below is given the same span count of
        // 2.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);

        rvList.setLayoutManager(layoutManager);
        GridSpacingItemDecoration divider = new GridSpacingItemDecoration(2, 1, false);
        rvList.addItemDecoration(divider);
        // Show cached categories first, then refresh from the server
        mList = mPrefs.getCategories("categories_list");
        // With no cache, the adapter is first created in the server response instead.
        if (mList != null) {
            mAdapter = new CategoriesFeedAdapter(activity, mList);
            rvList.setAdapter(mAdapter);
            // Posts the cached subscriptions at once, before the server replies.
            getSubscribedCategories();
        }
        apiGetCategories();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiGetCategories();
            }
        });
    }


    /**
     * Redraws the grid from the current list whenever the event carries a result.
     */
    public void onEvent(CommonEvent event) {
        if (event.result != null) {
            mAdapter.notifyAdapter(mList);
        }
    }

    /**
     * Collects the items marked mySubscribe, in list order, and posts them as a new CommonEvent.
     * An empty list is still posted.
     */
    private void getSubscribedCategories() {
        List<CategoriesResult> list = new ArrayList<>();
        for (CategoriesResult item : mList) {
            if (item.mySubscribe) {
                list.add(item);
            }
        }
        EventBus.getDefault().post(new CommonEvent(list));
    }

    /**
     * Sorts the given list in place with String.compareTo, which is case-sensitive, so "Zoo" comes
     * before "art". The same list object is returned.
     */
    private List<CategoriesResult> sortCategories(List<CategoriesResult> results) {
        Collections.sort(results, new Comparator<CategoriesResult>() {
            @Override
            public int compare(CategoriesResult lhs, CategoriesResult rhs) {
                return lhs.name.compareTo(rhs.name);
            }
        });
        return results;
    }

    private void apiGetCategories() {
        if (GeneralFunctions.isOnline(getActivity())) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            Call<PojoGetCategories> call = RestClient.getRestClient().apiGetCategories(data);
            call.enqueue(new Callback<PojoGetCategories>() {
                @Override
                public void onResponse(Call<PojoGetCategories> call, Response<PojoGetCategories> response) {
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // mList is null when there was no cache at startup.
                            if (mList == null) {
                                mList = new ArrayList<CategoriesResult>();
                            } else {
                                mList.clear();
                            }
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            mList.addAll(sortCategories(response.body().result));
                            // Saved at once so that the next start shows this list from the cache.
                            mPrefs.save("categories_list", mList);
                            // The adapter already exists only if cached data was shown at startup.
                            if (mAdapter != null) {
                                mAdapter.notifyAdapter(mList);
                            } else {
                                mAdapter = new CategoriesFeedAdapter(activity, mList);
                                rvList.setAdapter(mAdapter);
                            }
                            getSubscribedCategories();

                        } else {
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
                public void onFailure(Call<PojoGetCategories> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getView(), false);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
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


    @Override
    public void onPause() {
        // Saves the current list, including any changes made to its items, so they are still there
        // when it is next read from the cache.
        if (mList != null) {
            mPrefs.save("categories_list", mList);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void eventFired() {
        // Does nothing until a list exists, either from the cache or from the server.
        if (mList != null) getSubscribedCategories();
    }
}
