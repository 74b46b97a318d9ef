/*
 * Shows one paged list of posts for the type given as the "tag" argument. The posts cached in
 * prefs for that type are shown at once, then apiGetPosts fetches the first page. Pull-to-refresh
 * clears the publishedAt cursor so the reply rebuilds the list, and onLoadMore, called by the
 * adapter's footer, sets the cursor from the last post so the reply is appended. EventBus
 * CommonEvents change the list in place for new, edited, commented or deleted posts. The list is
 * written back to prefs after a first page arrives and in onPause.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.activities.MainActivity;
import com.ralsarix.multipurposeapp.adapters.PostAdapter;
import com.ralsarix.multipurposeapp.interfaces.LoadMoreListener;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.DividerItemDecoration;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetPosts;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostTabFragment extends Fragment implements LoadMoreListener {

    private Prefs mPrefs;
    private AppCompatActivity activity;
    private PostAdapter mAdapter;
    /**
     * Replaced by a new list on each first-page reply and by the prefs read, which can leave it
     * null until a fetch succeeds.
     */
    public List<PostsResult> mList = new ArrayList<>();
    private RecyclerView rvList;
    private Dialog mProgressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String type = "";
    /**
     * Empty means "first page"; any other value is the paging cursor sent to the server.
     */
    private String publishedAt = "";

    public static PostTabFragment newInstance(String tag) {
        PostTabFragment mFragment = new PostTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        mPrefs = Prefs.with(activity);
        mProgressDialog = GeneralFunctions.createProgressDialog(activity);
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
        type = getArguments().getString("tag");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        mAdapter = new PostAdapter(activity, mList, type);
        mAdapter.setLoadMoreListener(this);
        mAdapter.setHasMorePosts(true);
        rvList.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(
                getActivity(),
                LinearLayoutManager.VERTICAL,
                ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        rvList.addItemDecoration(divider);
        rvList.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
        // Cached posts are shown before the network reply so the tab is not blank.
        mList = mPrefs.getPosts(type);
        if (mList == null)
            mAdapter.notifyAdapter(new ArrayList<PostsResult>());
        else
            mAdapter.notifyAdapter(mList);
        // The subscribed tab needs a user id; without one it shows an empty list and turns off
        // paging so the footer asks for nothing.
        if (type.equals(getString(R.string.type_subscribed))) {
            if (ApplicationGlobal.mUserId.length() > 0) {
                apiGetPosts();
            } else {
                mAdapter.setHasMorePosts(false);
                mAdapter.notifyAdapter(new ArrayList<PostsResult>());
            }
        } else
            apiGetPosts();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset so the reply is treated as a first page and replaces the list.
                publishedAt = "";
                if (type.equals(getString(R.string.type_subscribed))) {
                    if (ApplicationGlobal.mUserId.length() > 0) {
                        apiGetPosts();
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else
                    apiGetPosts();
            }
        });
    }

    public void onEvent(CommonEvent event) {
        // Only the first matching branch runs: a new post on the latest tab, a full replacement of
        // an edited post, a comment count change, or a removal.
        if (event.addedInt == 1 && type.equals(getString(R.string.type_latest))) {
            // A tab that has loaded nothing yet starts its list with the new post.
            if (mList == null)
                mList = new ArrayList<>();
            mList.add(0, event.mItem);
            mAdapter.notifyAdapter(mList);
        } else if (!event.deletedPost && event.mItem != null && mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (event.mItem.objectId.equals(mList.get(i).objectId)) {
                    mList.set(i, event.mItem);
                    break;
                }
            }
            mAdapter.notifyAdapter(mList);
        } else if (!event.deletedPost && event.postId != null && event.postId.length() > 0 && mList != null) {
            // Every matching post is adjusted, compared case-insensitively, with no early break.
            for (int i = 0; i < mList.size(); i++) {
                if (event.postId.equalsIgnoreCase(mList.get(i).objectId)) {
                    if (event.addBool)
                        mList.get(i).comments++;
                    else
                        mList.get(i).comments--;
                }
            }
            mAdapter.notifyAdapter(mList);
        } else if (event.deletedPost && mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                // Assumes a delete event carries a non-null postId.
                if (event.postId.equals(mList.get(i).objectId)) {
                    mList.remove(i);
                    break;
                }
            }
            mAdapter.notifyAdapter(mList);
        }
    }

    /**
     * appends an ad placeholder item when banner ads are enabled
     **/
    private void specifyViewType() {
        // Adds one ad placeholder at the end of the current list, before the new page is appended;
        // e.g. 20 posts then a second page give 20 posts, an ad row, then 20 more. A first page
        // starts from an empty list, so it gets none.
        if (MainActivity.SHOW_ADS && mList.size() > 0 && GeneralFunctions.getBannerDetails(getActivity(), "admobBannerSmall").length() > 0) {
            PostsResult tempPost = new PostsResult();
            tempPost.viewType = Constants.TYPE_LOAD_AD;
            mList.add(tempPost);
        }
    }

    /**
     * api to fetch list of posts and its details
     */
    private void apiGetPosts() {
        if (GeneralFunctions.isOnline(getActivity())) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", type);
            data.put("publishedAt", publishedAt);
            // The reply is read against this request's cursor, not one a refresh set meanwhile.
            final String cursor = publishedAt;
            if (SettingsFile.CATEGORY_ID != null) {
                data.put("categoryId", SettingsFile.CATEGORY_ID);
            }
            Call<PojoGetPosts> call = RestClient.getRestClient().apiGetPosts(data);
            call.enqueue(new Callback<PojoGetPosts>() {
                @Override
                public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts> response) {
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // A first-page reply starts a new list instead of appending.
                            if (cursor.isEmpty())
                                mList = new ArrayList<>();
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                            specifyViewType();
                            mList.addAll(response.body().result);
                            // A page shorter than PAGE_LIMIT is taken as the last one, so the
                            // footer stops asking for more.
                            if (response.body().result.size() < Constants.PAGE_LIMIT) {
                                mAdapter.setHasMorePosts(false);
                            } else {
                                mAdapter.setHasMorePosts(true);
                            }
                            mAdapter.notifyAdapter(mList);
                            // Only first pages are cached here; later pages reach prefs through
                            // onPause.
                            if (cursor.isEmpty())
                                mPrefs.save(type, mList);
                        } else {
                            mAdapter.notifyAdapter(mList);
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
                    mProgressDialog.dismiss();
                    // The listener is set again before redrawing so the footer can ask for the
                    // page again.
                    mAdapter.setLoadMoreListener(PostTabFragment.this);
                    mAdapter.notifyAdapter(mList);
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    GeneralFunctions.showRetrofitError(getView(), false);
                }
            });
        } else {
            // Offline does the same cleanup as a failed call but shows a network error instead.
            mProgressDialog.dismiss();
            mAdapter.setLoadMoreListener(this);
            mAdapter.notifyAdapter(mList);
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            GeneralFunctions.showNetworkError(getView(), false);
        }
    }

    @Override
    public void onPause() {
        // Saves the whole list, including appended pages and ad rows.
        if (mList != null) {
            mPrefs.save(type, mList);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // The footer's bind calls this during a layout, where the offline branch's redraw would
        // throw, so no page is asked for offline.
        if (mList != null && GeneralFunctions.isOnline(getActivity())) {
            // The cursor for the next page is the ISO publishedAt of the list's last post. The ad
            // placeholder rows from specifyViewType have none, so they are passed over.
            String cursor = GeneralFunctions.lastPublishedAt(mList);
            // A null cursor means no post with a date was found, so no page is requested.
            if (cursor != null) {
                publishedAt = cursor;
                apiGetPosts();
            }
        }
    }
}
