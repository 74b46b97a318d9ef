/*
 * Hosts a tab pager of three post-list tabs (latest, trending, subscribed) plus favourites, and on
 * start may pop up one message dialog. A push id from the activity intent's "id" extra, or else
 * from the "key" argument, is fetched by getPush and shown without being recorded. Otherwise,
 * while the global showInApp flag is set and this is not the first launch, in-app messages are
 * fetched, stripped of ids already stored in prefs, reduced to one by type priority, shown, and
 * their id saved. showMessage sets the buttons by message type and reports views, opens and
 * cancels through incrementPushData.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.FragmentData;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Log;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.InAppItems;
import com.ralsarix.multipurposeapp.webservices.pojos.InAppListItems;
import com.ralsarix.multipurposeapp.webservices.pojos.InAppMessages;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostFragment extends BaseTabLayoutFragment {

    /**
     * Set in onAttach; showMessage inflates views and starts intents through it, so a message can
     * only be shown while attached.
     */
    private AppCompatActivity activity;
    /**
     * Holds the dialog most recently built by showMessage so its click listeners can dismiss it;
     * each new message replaces it.
     */
    private AlertDialog dialog;

    /**
     * A non-empty key is later treated as a push id to fetch and show.
     */
    public static PostFragment newInstance(String key) {
        PostFragment postFragment = new PostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        postFragment.setArguments(bundle);
        return postFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is an AppCompatActivity; any other host fails the cast here.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order of adds is the order of the tabs.
        List<FragmentData> fragmentList = new ArrayList<>();
        fragmentList.add(new FragmentData(PostTabFragment.newInstance(getString(R.string.type_latest)), getString(R.string.tab_latest)));
        fragmentList.add(new FragmentData(PostTabFragment.newInstance(getString(R.string.type_trending)), getString(R.string.tab_trending)));
        fragmentList.add(new FragmentData(PostTabFragment.newInstance(getString(R.string.type_subscribed)), getString(R.string.tab_subscribed)));
        fragmentList.add(new FragmentData(new FavoritesFragment(), getString(R.string.favourites)));
        setUpViewPager(fragmentList);
        setUpTabScrollable();
        // Precedence is intent extra, then argument key, then in-app messages; only one of the
        // three runs.
        if (getActivity().getIntent().hasExtra("id")) {
            getPush(getActivity().getIntent().getStringExtra("id"));
        } else if (getArguments().getString("key") != null && getArguments().getString("key").length() > 0) {
            getPush(getArguments().getString("key"));
        } else if (ApplicationGlobal.showInApp) {
            // On the very first run only the "first" marker is stored and no in-app message is
            // fetched; later runs fetch.
            if (mPrefs.getString("first", null) == null) {
                mPrefs.save("first", "firstdone");
            } else {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        fetchInAppMessages();
                    }
                });
            }
            // Cleared whether or not a fetch ran, so later onActivityCreated calls skip in-app
            // messages until the flag is set again.
            ApplicationGlobal.showInApp = false;
        }
    }

    /**
     * called when on activity start from push
     *
     * @param pushId push id
     */
    private void getPush(String pushId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("objectId", pushId);
        hashMap.put("appVersion", "1.0");
        hashMap.put("timeZone", GeneralFunctions.getTimezone());
        Call<InAppItems> call = RestClient.getRestClient().apiGetPush(hashMap);
        call.enqueue(new Callback<InAppItems>() {
            @Override
            public void onResponse(Call<InAppItems> call, Response<InAppItems> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // save is false, so a pushed message is not added to the shown list and can
                    // appear again.
                    showMessage(response.body().result, false);
                }
            }

            @Override
            public void onFailure(Call<InAppItems> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * show the in_app_msg message in dialog
     *
     * @param items in_app_msg items
     * @param save  true if need to store it to local storage
     */
    private void showMessage(final InAppListItems items, boolean save) {
        View view = activity.getLayoutInflater().inflate(R.layout.inapp_msg_layout, null, false);
        dialog = new AlertDialog.Builder(activity, R.style.CustomDialogTheme).create();
        // Not cancelable, so only the buttons close it; for "permanent" the one visible button
        // opens the store without dismissing.
        dialog.setCancelable(false);
        dialog.setView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        TextView tvDismiss = (TextView) view.findViewById(R.id.tvDismiss);
        TextView tvOpen = (TextView) view.findViewById(R.id.tvOpen);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        ImageView ivMultimedia = (ImageView) view.findViewById(R.id.ivMultimedia);

        //  if need to show image
        if (items.media != null) {
            ivMultimedia.setVisibility(View.VISIBLE);
            Glide.with(activity).load(items.media.url).placeholder(Color.GRAY)
                    .centerCrop().into(ivMultimedia);
        } else
            ivMultimedia.setVisibility(View.GONE);

        tvTitle.setText(items.title);
        tvMessage.setText(items.content);

        // "general" hides the Open/Cancel row and leaves only tvDismiss; "app", "facebookAd" and
        // "web" hide tvDismiss and show the row; "permanent" hides the row and relabels tvDismiss.
        // Other types keep the layout's default visibility.
        switch (items.type) {
            case "general":
                view.findViewById(R.id.llButtons).setVisibility(View.GONE);
                break;
            case "app":
                tvDismiss.setVisibility(View.GONE);
                view.findViewById(R.id.llButtons).setVisibility(View.VISIBLE);
                break;
            case "facebookAd":
                tvDismiss.setVisibility(View.GONE);
                view.findViewById(R.id.llButtons).setVisibility(View.VISIBLE);
                break;
            case "web":
                tvDismiss.setVisibility(View.GONE);
                view.findViewById(R.id.llButtons).setVisibility(View.VISIBLE);
                break;
            case "permanent":
                view.findViewById(R.id.llButtons).setVisibility(View.GONE);
                tvDismiss.setText("Install");
                break;
        }

        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "permanent" tvDismiss acts as an install button, counted as opened; for
                // other types it counts a cancel and closes.
                if (items.type.equals("permanent")) {
                    GeneralFunctions.incrementPushData(items.objectId, "opened");
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + items.link)));
                } else {
                    GeneralFunctions.incrementPushData(items.objectId, "cancelled");
                    dialog.dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GeneralFunctions.incrementPushData(items.objectId, "cancelled");
            }
        });

        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open is counted before the type-specific action, then the dialog closes for
                // every type.
                GeneralFunctions.incrementPushData(items.objectId, "opened");
                switch (items.type) {
                    case "app":
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + items.link)));
                        break;
                    case "facebookAd":
                        activity.startActivity(GeneralFunctions.newFacebookIntent(getActivity().getPackageManager(), items.link));
                        break;
                    case "web":
                        // "web" messages open their link inside the app by putting
                        // TermsNConditionsFragment into rlContainer.
                        GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), TermsNConditionsFragment.newInstance(items.link), "", R.id.rlContainer, false, true, Constants.ENTER_FROM_BOTTOM_EXIT_BOTTOM).commit();
                        break;
                }
                dialog.dismiss();
            }
        });
        // Only non-permanent messages shown with save true are recorded; e.g. stored ids ["a"]
        // become ["a","b"] after showing "b", written as JSON under "in_appmsg". Permanent
        // messages are never recorded, so they come back on every fetch.
        if (!items.type.equals("permanent") && save) {
            List<String> list = mPrefs.getInAPPMessages();
            list.add(items.objectId);
            String json = new Gson().toJson(list);
            mPrefs.save("in_appmsg", json);
        }
        // Counted on every showing, including repeats.
        GeneralFunctions.incrementPushData(items.objectId, "views");
        dialog.show();
    }

    /**
     * check if notice already shown
     *
     * @param items fetched in_app messages
     */
    private void checkAlreadyShown(List<InAppListItems> items) {
        // Uses the iterator's remove so items can be dropped while looping without a
        // ConcurrentModificationException; the caller's list is changed in place.
        List<String> alreadyShownObjectId = mPrefs.getInAPPMessages();
        Log.e("size_of_saved", "" + alreadyShownObjectId.size());
        Iterator<InAppListItems> iter = items.iterator();
        while (iter.hasNext()) {
            InAppListItems temp = iter.next();
            if (alreadyShownObjectId.contains(temp.objectId))
                iter.remove();
        }
        // -1 when nothing is left or no item has a known type, and then nothing is shown.
        int i = checkPriority(items);
        if (i >= 0) {
            showMessage(items.get(i), true);
            Log.e("type_inapp " + i, items.get(i).type);
        }
    }

    /**
     * check the priority of the type of in_app messages
     */
    private int checkPriority(List<InAppListItems> items) {
        // Returns the index of the first item of the highest-ranked type present; e.g. types [web,
        // app, general] give 2, the "general" item.
        int index = -1;
        List<String> tempType = new ArrayList<>();
        for (InAppListItems item : items)
            tempType.add(item.type);

        if (tempType.contains("permanent"))
            index = tempType.indexOf("permanent");
        else if (tempType.contains("notice"))
            index = tempType.indexOf("notice");
        else if (tempType.contains("general"))
            index = tempType.indexOf("general");
        else if (tempType.contains("app"))
            index = tempType.indexOf("app");
        else if (tempType.contains("facebookAd"))
            index = tempType.indexOf("facebookAd");
        else if (tempType.contains("web"))
            index = tempType.indexOf("web");
        return index;
    }

    /**
     * api to fetch all in_app messages on applications Open
     */
    private void fetchInAppMessages() {
        // Asks for messages for the "android" platform; the reply goes to checkAlreadyShown.
        Call<InAppMessages> call = RestClient.getRestClient().apiGetInAppMessages("android");
        call.enqueue(new Callback<InAppMessages>() {
            @Override
            public void onResponse(Call<InAppMessages> call, Response<InAppMessages> response) {
                if (response.isSuccessful() && response.body() != null) {
                    checkAlreadyShown(response.body().result);
                }
            }

            @Override
            public void onFailure(Call<InAppMessages> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
