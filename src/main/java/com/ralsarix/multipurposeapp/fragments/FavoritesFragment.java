/*
 * FavoritesFragment is set up in two steps. onViewCreated finds and colours the views;
 * onActivityCreated creates mPrefs, registers with EventBus, installs a PostAdapter over an empty
 * list and loads the stored posts. Registration is paired with unregistering in onDestroyView, so
 * events reach the fragment only while its view exists. Any CommonEvent, whatever it carries,
 * triggers a full reload from preferences.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.adapters.PostAdapter;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.DividerItemDecoration;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The Favourites tab: the posts PostAdapter stores under "favorites", reloaded on every
 * CommonEvent.
 */
public class FavoritesFragment extends Fragment {

    private PostAdapter mAdapter;
    private RecyclerView rvList;
    private TextView tvNoData;
    private Prefs mPrefs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        view.setBackgroundColor(Color.parseColor(SettingsFile.BACKGROUND_RGB));
        tvNoData.setTextColor(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        mPrefs = Prefs.with(activity);
        // Registering here and unregistering in onDestroyView gives exactly one registration per
        // view creation.
        EventBus.getDefault().register(this);
        rvList.setLayoutManager(new LinearLayoutManager(activity));
        // The list starts empty; setFavorites fills it right after.
        mAdapter = new PostAdapter(activity, new ArrayList<PostsResult>(), "fav");
        rvList.setAdapter(mAdapter);
        rvList.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(activity, R.drawable.list_divider)));
        setFavorites();
    }

    /**
     * EventBus finds this method by its name and parameter type and calls it on the thread that
     * posted the event.
     */
    public void onEvent(CommonEvent event) {
        setFavorites();
    }

    private void setFavorites() {
        // A null result and an empty list both lead to the empty state.
        List<PostsResult> list = mPrefs.getPosts(Constants.PREFERENCES_FAV_POST);
        if (list == null || list.isEmpty()) {
            // An empty list is still passed so that rows from an earlier load disappear.
            mAdapter.notifyAdapter(new ArrayList<PostsResult>());
            tvNoData.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        } else {
            mAdapter.notifyAdapter(list);
            tvNoData.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
