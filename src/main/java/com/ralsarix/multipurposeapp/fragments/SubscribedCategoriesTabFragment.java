/*
 * Shows the user's subscribed categories in a two-column grid. The list is never loaded here; it
 * is kept current by CommonEvent messages from EventBus. mList is the same list instance the
 * adapter was given, and onEvent changes it in place and then notifies the adapter. The fragment
 * registers on the bus in onActivityCreated and unregisters in onDestroyView, so events arrive
 * only while the view exists.
 */
package com.ralsarix.multipurposeapp.fragments;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.adapters.CategoriesFeedAdapter;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.GridSpacingItemDecoration;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.pojos.CategoriesResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SubscribedCategoriesTabFragment extends Fragment {
    private RecyclerView rvList;
    private CategoriesFeedAdapter mAdapter;
    /**
     * Passed to CategoriesFeedAdapter as the same instance, so any change here must be followed by
     * notifyAdapter.
     */
    private List<CategoriesResult> mList=new ArrayList<>();
    private LinearLayout llNoData;
    private TextView tvEmptyText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_xml,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList=(RecyclerView)view.findViewById(R.id.rvList);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // The colours are parsed from strings in SettingsFile; Color.parseColor throws
        // IllegalArgumentException for a string it can't read.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
        tvEmptyText = (TextView) view.findViewById(R.id.tvNoData);
        tvEmptyText.setTextColor(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
        rvList.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        tvEmptyText.setText("No Subscribed categories yet.");
        tvEmptyText.setTextSize(activity.getResources().getDimension(R.dimen.value_6));
        // Paired with unregister in onDestroyView; registering twice without unregistering makes
        // EventBus throw.
        EventBus.getDefault().register(this);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        mAdapter=new CategoriesFeedAdapter(activity,mList);
        rvList.setLayoutManager(mLayoutManager);
        rvList.setAdapter(mAdapter);
        GridSpacingItemDecoration gridSpacingItemDecoration=new GridSpacingItemDecoration(2,1,false);
        rvList.addItemDecoration(gridSpacingItemDecoration);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh fetches nothing here: it calls eventFired on every fragment in the
                // same FragmentManager that implements myEvent.
                for (Fragment fragment : getFragmentManager().getFragments())
                    if (fragment instanceof myEvent) ((myEvent) fragment).eventFired();
                // The spinner stops at once and does not wait for any work started by eventFired.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Implemented by fragments that want to react when this tab is pulled to refresh.
     */
    public interface myEvent {
        public void eventFired();
    }




    @SuppressWarnings("unused")
    public void onEvent(CommonEvent commonEvent) {
        // A single result adds or removes one category; only a subscription-list event (no user,
        // post or postId) replaces the whole list with mSubscribedList.
        if (commonEvent.result != null) {
            CategoriesResult pojo = commonEvent.result;
            // contains and remove depend on CategoriesResult equality, and these checks keep a
            // category from being added twice.
            if (pojo.mySubscribe && !mList.contains(pojo)) {
                mList.add(pojo);
            } else if (!pojo.mySubscribe && mList.contains(pojo))
                mList.remove(pojo);
        } else if (commonEvent.mData == null && commonEvent.mItem == null && "".equals(commonEvent.postId)) {
            mList.clear();
            mList.addAll(commonEvent.mSubscribedList);

        }
        // Runs after every event, even one that changed nothing, so the empty view and the adapter
        // stay in step with mList.
        setNoDataVisibility();
        mAdapter.notifyAdapter(mList);
    }

    private void setNoDataVisibility() {
        // The "no data" panel appears only for a non-null, empty list.
        if (mList != null && mList.size() == 0) {
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery once the views are gone, since onEvent touches llNoData and the
        // adapter.
        EventBus.getDefault().unregister(this);
    }


}
