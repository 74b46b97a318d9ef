/*
 * Shows another user's profile and pages through that user's posts. newInstance puts the user into
 * the arguments, and onAttach keeps the host activity. onViewCreated then builds the list with a
 * PostAdapter and fills the header through initUser. Last, it asks for the first page. Paging is
 * keyed by publishedAt: it is empty for the first request, and onLoadMore sets it from the last
 * loaded post when the adapter asks for more. Each reply appends to mList and tells the adapter
 * whether another page may follow. Being offline, an unsuccessful reply or a network failure stops
 * further loading and shows an error.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.adapters.PostAdapter;
import com.ralsarix.multipurposeapp.interfaces.LoadMoreListener;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.DividerItemDecoration;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetPosts;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Another user's profile, opened from a post's author: details (phone and Facebook only when
 * not private) and that user's posts, paged by publishedAt.
 */
public class ViewUserInfoFragment extends Fragment implements View.OnClickListener, LoadMoreListener {

    /**
     * Set in onAttach; the cast means the host must be an AppCompatActivity, or attaching throws
     * ClassCastException.
     */
    private AppCompatActivity activity;
    /**
     * Read from the arguments in onViewCreated; initUser, apiGetPosts and the Facebook click only
     * run once the null check there has passed.
     */
    private UserLoginResult mUser;
    private PostAdapter mAdapter;
    /**
     * Handed to the adapter on every notifyAdapter call; a first page replaces it with a fresh
     * list, and later pages are appended to it.
     */
    private List<PostsResult> mList = new ArrayList<>();
    /**
     * Paging cursor sent as the publishedAt field: "" asks for the first page, and onLoadMore sets
     * it to the last held post's publishedAt.iso.
     */
    private String publishedAt = "";

    /**
     * user may be null (a post without its author); the screen then stays empty.
     */
    public static ViewUserInfoFragment newInstance(UserLoginResult user) {
        ViewUserInfoFragment mFragment = new ViewUserInfoFragment();
        Bundle bundle = new Bundle();
        // The key "user" must match the one onViewCreated reads back.
        bundle.putParcelable("user", user);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Color.parseColor throws IllegalArgumentException if the theme string is not a colour it
        // can parse.
        view.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        view.findViewById(R.id.tvBack).setOnClickListener(this);
        // getArguments() is only non-null when the fragment was built by newInstance; otherwise
        // this line throws NullPointerException.
        mUser = getArguments().getParcelable("user");

        RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(activity));
        // true: a post's author here is this user, so tapping it must not open another profile.
        mAdapter = new PostAdapter(activity, mList, "user", true);
        mAdapter.setLoadMoreListener(this);
        // Without a user, load-more is off from the start, so the adapter has no reason to call
        // onLoadMore, which needs mUser.
        mAdapter.setHasMorePosts(mUser != null);
        rvList.setAdapter(mAdapter);
        rvList.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL,
                ContextCompat.getDrawable(activity, R.drawable.list_divider)));

        if (mUser != null) {
            initUser(view);
            apiGetPosts();
        }
    }

    private void initUser(View view) {
        ((TextView) view.findViewById(R.id.tvUserName)).setText(mUser.fullName);
        ((TextView) view.findViewById(R.id.tvGender)).setText(mUser.gender);
        ((TextView) view.findViewById(R.id.tvPostCount)).setText(getString(R.string.published_posts, mUser.postCount));

        TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        // A phone that is private, null or empty hides the row with GONE, so it also takes no
        // space in the layout.
        if (!mUser.phonePrivate && mUser.phone != null && mUser.phone.length() > 0)
            tvPhone.setText(mUser.phone);
        else
            tvPhone.setVisibility(View.GONE);

        View tvFacebook = view.findViewById(R.id.tvFacebook);
        // The click listener is only set when the id is public and non-empty, so the tvFacebook
        // case in onClick always has a facebookId to pass.
        if (!mUser.facebookPrivate && mUser.facebookId != null && mUser.facebookId.length() > 0)
            tvFacebook.setOnClickListener(this);
        else
            tvFacebook.setVisibility(View.GONE);

        ImageView ivUserImage = (ImageView) view.findViewById(R.id.ivUserImage);
        // Glide loads the picture into the rounded target from GeneralFunctions; the placeholder
        // colour shows while it loads and is also used when there is no picture.
        if (mUser.profilePicture != null)
            Glide.with(this).
                    load(mUser.profilePicture.url).
                    asBitmap().
                    placeholder(R.color.placeholder_bg).
                    into(GeneralFunctions.getRounded(activity, ivUserImage));
        else
            ivUserImage.setImageResource(R.color.placeholder_bg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.tvFacebook:
                // The intent is built from the package manager and this user's Facebook id.
                startActivity(GeneralFunctions.newFacebookIntent(activity.getPackageManager(), mUser.facebookId));
                break;
        }
    }

    private void apiGetPosts() {
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            // mUserId is the signed-in user's objectId, or "" when signed out.
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("otherUserId", mUser.objectId);
            data.put("type", "user");
            data.put("publishedAt", publishedAt);

            RestClient.getRestClient().apiGetPosts(data).enqueue(new Callback<PojoGetPosts>() {
                @Override
                public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().result != null) {
                        // An empty cursor means this reply is the first page, so any earlier list
                        // is dropped; the new mList then reaches the adapter through
                        // notifyAdapter.
                        if (publishedAt.isEmpty())
                            mList = new ArrayList<>();
                        mList.addAll(response.body().result);
                        // A page shorter than 10 is the last one.
                        mAdapter.setHasMorePosts(response.body().result.size() >= Constants.PAGE_LIMIT);
                        mAdapter.notifyAdapter(mList);
                    } else {
                        // A rejected or empty reply keeps the posts already shown but turns paging
                        // off, so no further pages load while this screen stays open.
                        mAdapter.setHasMorePosts(false);
                        mAdapter.notifyAdapter(mList);
                        GeneralFunctions.showRetrofitError(getView(), false);
                    }
                }

                @Override
                public void onFailure(Call<PojoGetPosts> call, Throwable t) {
                    mAdapter.setHasMorePosts(false);
                    mAdapter.notifyAdapter(mList);
                    GeneralFunctions.showRetrofitError(getView(), false);
                }
            });
        } else {
            // Offline takes the same path as a failed request: the list is kept, paging stops, and
            // a network error is shown instead.
            mAdapter.setHasMorePosts(false);
            mAdapter.notifyAdapter(mList);
            GeneralFunctions.showNetworkError(getView(), false);
        }
    }

    @Override
    public void onLoadMore() {
        // An empty list has no last post to take a cursor from; without this check, mList.get(-1)
        // would throw.
        if (mList.size() > 0) {
            // For example, if the last held post has publishedAt.iso X, the next request sends
            // publishedAt X together with the same userId, otherUserId and type.
            publishedAt = mList.get(mList.size() - 1).publishedAt.iso;
            apiGetPosts();
        }
    }
}
