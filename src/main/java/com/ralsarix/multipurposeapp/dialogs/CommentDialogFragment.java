/*
 * Shows the comments of one post in a full-screen dialog and lets a logged-in user add one.
 * newInstance stores the post id, onViewCreated binds the views, and onActivityCreated then runs
 * init (which reads the id, builds the list and starts the first load) and setListener (which
 * turns on sending or, with no user id, a dimmed login prompt). Retrofit callbacks edit the shared
 * mCommentList in place and keep createdAt set to the first entry's timestamp, which
 * pull-to-refresh sends to fetch earlier comments. EventBus events, registered after init and
 * unregistered in onDestroyView, replace, remove or unlock entries.
 */
package com.ralsarix.multipurposeapp.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.adapters.CommentsAdapter;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.DividerItemDecoration;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoAddActivity;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetPosts;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link DialogFragment} subclass.
 */

public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {

    private RecyclerView rvComments;
    private LinearLayout llNoData;
    private EditText etComment;
    private ImageView ivSendComment;
    private Toolbar toolbar;

    private List<PostsResult> mCommentList;
    private CommentsAdapter mAdapter;
    private AppCompatActivity activity;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlComment;
    /**
     * Set from the arguments in init; the requests and the event filter in onEvent compare against
     * it.
     */
    private String postId = "";
    /**
     * Empty means nothing has been loaded, so no createdAt key is sent; otherwise it holds the
     * timestamp of mCommentList[0] and pull-to-refresh sends it to get the comments that go in
     * front.
     */
    private String createdAt = "";

    /**
     * init reads "post_id" back from these arguments, so the dialog has to be created through this
     * method or getArguments() in init is null.
     */
    public static CommentDialogFragment newInstance(String postId) {
        CommentDialogFragment mFragment = new CommentDialogFragment();
        Bundle b = new Bundle();
        b.putString("post_id", postId);
        mFragment.setArguments(b);
        return mFragment;
    }

    /**
     * The list is created once here and never reassigned; every adapter and callback works on this
     * same object.
     */
    public CommentDialogFragment() {
        // Required empty public constructor
        mCommentList = new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the system dialog title; the layout's own toolbar and tvTitle take
        // its place.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        rvComments = (RecyclerView) view.findViewById(R.id.rvComments);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        etComment = (EditText) view.findViewById(R.id.etComment);
        ivSendComment = (ImageView) view.findViewById(R.id.ivSendComment);
        rlComment = (RelativeLayout) view.findViewById(R.id.rlComment);

        view.findViewById(R.id.ivBack).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.comments);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // Color.parseColor throws IllegalArgumentException if these settings strings are not valid
        // color strings.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SettingsFile.PULL_TO_REFRESH_RGB));
        toolbar.setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
    }

    /**
     * Runs after onViewCreated, so the views used by init and setListener are already bound.
     * EventBus registration comes after init so that mAdapter exists before any onEvent call
     * reaches notifyAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is only non-null when the fragment is shown as a dialog, as through show().
        getDialog().getWindow().setWindowAnimations(R.style.dialog_slide_animation);
        init();
        setListener();

        EventBus.getDefault().register(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiGetComments(createdAt);
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    private void init() {
        // The dialog's toolbar becomes the host activity's support action bar; its built-in title
        // is hidden because tvTitle shows the text.
        activity = (AppCompatActivity) getActivity();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        setHasOptionsMenu(false);

        postId = getArguments().getString("post_id");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvComments.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        rvComments.addItemDecoration(divider);
        // The adapter starts over the empty list; each successful load replaces it with a new
        // adapter over the same list.
        mAdapter = new CommentsAdapter(mCommentList, activity, postId);
        rvComments.setAdapter(mAdapter);

        // createdAt is still empty here, so this first request carries no createdAt key.
        apiGetComments(createdAt);
    }

    private void setListener() {
        // An empty user id means no login: the whole comment row is dimmed to half opacity and its
        // clicks go to the login check, while the send icon gets no listener until an event with
        // mData arrives.
        if (ApplicationGlobal.mUserId.isEmpty()) {
            rlComment.setOnClickListener(this);
            rlComment.setAlpha(0.5f);
        } else {
            ivSendComment.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onActivityCreated so events stop reaching this fragment once
        // its views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Offline, the spinner is stopped and a network error shown, and the list is left unchanged.
     */
    private void apiGetComments(final String created) {
        if (GeneralFunctions.isOnline(activity)) {

            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", "comment");
            data.put("postId", postId);
            data.put("fetchType", "postComment");
            if (created.length() > 0)
                data.put("createdAt", created);

            // categoryId is sent only when a category is set.
            if (SettingsFile.CATEGORY_ID != null)
                data.put("categoryId", SettingsFile.CATEGORY_ID);

            Call<PojoGetPosts> call = RestClient.getRestClient().apiGetActivity(data);

            call.enqueue(new Callback<PojoGetPosts>() {
                @Override
                public void onResponse(Call<PojoGetPosts> call, Response<PojoGetPosts> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Example: the list holds [C3, C4] and the response returns [C1, C2]; the
                        // list becomes [C1, C2, C3, C4] and createdAt takes C1's timestamp. On a
                        // first load the response is simply appended to the empty list.
                        if (created.length() > 0) {
                            // Older comments go in front of the ones already loaded
                            List<PostsResult> tempList = new ArrayList<PostsResult>();
                            tempList.addAll(mCommentList);
                            mCommentList.clear();
                            mCommentList.addAll(response.body().result);
                            mCommentList.addAll(tempList);
                            tempList.clear();
                        } else {
                            mCommentList.addAll(response.body().result);
                        }

                        mAdapter = new CommentsAdapter(mCommentList, activity, postId);

                        rvComments.setAdapter(mAdapter);

                        // An empty list leaves createdAt as it was, so a later refresh repeats a
                        // first-load request.
                        if (mCommentList.size() > 0)
                            createdAt = mCommentList.get(0).createdAt;

                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);

                        mAdapter.setHasMorePosts(false);

                        // This branch only ever shows the empty view; it is hidden again in
                        // apiPostComments once a comment is added.
                        if (mCommentList.size() == 0)
                            llNoData.setVisibility(View.VISIBLE);

                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoGetPosts> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * Blank input never gets here; onClick trims the text and skips it when it is empty.
     */
    private void apiPostComments(final String comment) {
        if (GeneralFunctions.isOnline(activity)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("type", "comment");
            data.put("appVersion", "1.0");
            data.put("timeZone", GeneralFunctions.getTimezone());
            data.put("postId", postId);
            data.put("content", comment);

            if (SettingsFile.CATEGORY_ID != null)
                data.put("categoryId", SettingsFile.CATEGORY_ID);

            Call<PojoAddActivity> call = RestClient.getRestClient().apiAddActivity(data);

            call.enqueue(new Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        PojoAddActivity pojoAddActivity = response.body();

                        // The new comment's author is filled from the user object stored under
                        // "user_data" before the comment is appended to the end of the list.
                        pojoAddActivity.result.fromUser = Prefs.with(activity).getObject("user_data", UserLoginResult.class);

                        mCommentList.add(pojoAddActivity.result);

                        mAdapter.notifyAdapter(mCommentList);

                        if (mCommentList.size() != 0)
                            llNoData.setVisibility(View.GONE);

                        // The new comment goes to the end, so index 0 and createdAt change only
                        // when the list was empty before.
                        if (mCommentList.size() > 0)
                            createdAt = mCommentList.get(0).createdAt;

                        // This fragment is itself registered, so it receives this event too: if
                        // the event has no mItem, the postId branch matches, but because addBool
                        // is true nothing is removed and the adapter is only refreshed.
                        EventBus.getDefault().post(new CommonEvent(postId, true, 0));
                    } else {
                        GeneralFunctions.showRetrofitError(activity, false);
                    }
                }

                @Override
                public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                    GeneralFunctions.showRetrofitError(activity, false);
                }
            });
        } else {
            GeneralFunctions.showNetworkError(activity, false);
        }
    }

    /**
     * EventBus calls this by its onEvent name. The cases are checked in order: mItem replaces the
     * first entry with the same objectId; a matching postId (ignoring case) with addBool false
     * removes the entry at commentPos; mData signals a login and re-enables the comment row.
     */
    public void onEvent(CommonEvent event) {
        if (event.mItem != null) {
            for (int i = 0; i < mCommentList.size(); i++) {
                if (mCommentList.get(i).objectId.equals(event.mItem.objectId)) {
                    mCommentList.set(i, event.mItem);
                    break;
                }
            }
        } else if (event.postId != null && event.postId.length() > 0) {
            if (postId.equalsIgnoreCase(event.postId)) {
                if (!event.addBool)
                    mCommentList.remove(event.commentPos);
            }
        } else if (event.mData != null) {
            rlComment.setAlpha(1f);
            ivSendComment.setOnClickListener(this);
        }
        // This runs for every event; the adapter exists from init on, before any response.
        mAdapter.notifyAdapter(mCommentList);

    }

    /**
     * rlComment only has this listener while logged out, and the send icon only while logged in.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                GeneralFunctions.hideKeyboard(activity);
                dismiss();
                break;

            case R.id.rlComment:
                if (ApplicationGlobal.mUserId.isEmpty())
                    GeneralFunctions.checkIfLogin(activity);
                break;

            case R.id.ivSendComment:
                if (!etComment.getText().toString().trim().isEmpty()) {
                    GeneralFunctions.hideKeyboard(activity);
                    apiPostComments(etComment.getText().toString().trim());
                    // The field is cleared as soon as the request is queued, not after the
                    // response.
                    etComment.setText("");
                }
                break;
        }
    }
}
