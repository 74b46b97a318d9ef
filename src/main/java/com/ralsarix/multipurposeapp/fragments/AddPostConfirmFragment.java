/*
 * Second step of posting a text status: shows the status text passed in through newInstance, lets
 * the user pick a category, and submits both to the server. init runs from onActivityCreated after
 * onViewCreated has bound the views. It fills the category list from the "categories_list"
 * preference cache, or fetches it with apiGetCategories, which writes the result back to that
 * cache. Tapping the category label opens a picker that sets categoryId. The submit button runs
 * checkConditions, which calls apiAddStatus only once a category has been picked; on success the
 * new post is broadcast over EventBus and the back stack is popped twice.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.CategoriesResult;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoAddActivity;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetCategories;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPostConfirmFragment extends Fragment implements View.OnClickListener {

    private TextView tvStatus;

    private TextView tvCategory;

    private ImageView bg_image_with_color;

    /**
     * Categories offered by the picker; null until loaded from the cache or the server, and kept
     * in the same order as the picker rows.
     */
    private List<CategoriesResult> mList;

    private Dialog mProgressDialog;

    private Prefs mPrefs;

    private AppCompatActivity activity;

    /**
     * Server id of the picked category; stays null until a picker row is tapped, and
     * checkConditions blocks submit until then by checking the label text.
     */
    private String categoryId;

    /**
     * Builds the screen with the status stored under "key", which init reads back into tvStatus.
     */
    public static AddPostConfirmFragment newInstance(String status) {
        AddPostConfirmFragment postFragment = new AddPostConfirmFragment();
        Bundle b = new Bundle();
        b.putString("key", status);
        postFragment.setArguments(b);
        return postFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirm_status, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity or this cast throws; the stored reference is used
        // for dialogs, strings and preferences.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvCategory = (TextView) view.findViewById(R.id.tvCategory);
        bg_image_with_color = (ImageView) view.findViewById(R.id.bg_image_with_color);
        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void apiGetCategories() {
        if (GeneralFunctions.isOnline(getActivity())) {
            HashMap<String, String> data = new HashMap<>();
            // The request carries only the current user id from ApplicationGlobal.
            data.put("userId", ApplicationGlobal.mUserId);
            Call<PojoGetCategories> call = RestClient.getRestClient().apiGetCategories(data);
            call.enqueue(new Callback<PojoGetCategories>() {
                @Override
                public void onResponse(Call<PojoGetCategories> call, Response<PojoGetCategories> response) {
                    mProgressDialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        mList = response.body().result;
                        // Caching the list lets later openings of this screen skip the request,
                        // because init fetches only when the cached list is missing or empty.
                        mPrefs.save("categories_list", mList);
                    } else if (response.body() != null) {
                        GeneralFunctions.showSnack(getView(), response.body().error, false, false);
                    } else {
                        GeneralFunctions.showRetrofitError(getView(), false);
                    }
                }

                @Override
                public void onFailure(Call<PojoGetCategories> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getView(), false);
                }
            });
        } else {
            mProgressDialog.dismiss();
            GeneralFunctions.showNetworkError(getView(), false);
        }
    }

    private void init() {
        mProgressDialog = GeneralFunctions.createProgressDialog(activity);
        mPrefs = Prefs.with(activity);
        tvCategory.setOnClickListener(this);
        tvStatus.setText(getArguments().getString("key"));
        tvCategory.setText(activity.getString(R.string.choose_category));
        Random rand = new Random();
        // nextInt(length) returns 0 to length - 1, so any entry of COLOR_ARRAY can be chosen; with
        // five colours the index is 0 to 4.
        int colorIndex = rand.nextInt(SettingsFile.COLOR_ARRAY.length);
        bg_image_with_color.setBackgroundColor(Color.parseColor(SettingsFile.COLOR_ARRAY[colorIndex]));
        // The cached list is used only when it is present and non-empty; otherwise categories are
        // requested, and the picker has nothing to show until that request answers.
        if (mPrefs.getCategories("categories_list") != null && mPrefs.getCategories("categories_list").size() > 0) {
            mList = mPrefs.getCategories("categories_list");
        } else {
            apiGetCategories();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run after onViewCreated because it writes to the views bound there.
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCategory:
                showAlert();
                break;
            case R.id.btnSubmit:
                checkConditions();
                break;
        }
    }

    private void checkConditions() {
        if (tvStatus.getText().length() == 0) {
            GeneralFunctions.showSnack(getView(), "Status Can't be empty", true, false);
        } else if (tvCategory.getText().length() == 0 || tvCategory.getText().toString().equalsIgnoreCase(activity.getString(R.string.choose_category))) {
            GeneralFunctions.showSnack(getView(), "Please Select Valid Category ", true, false);
        } else {
            apiAddStatus();
        }
    }

    private void apiAddStatus() {
        mProgressDialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        // The title is the text before the first space, e.g. "Great day today" gives "Great"; text
        // with no space is used whole.
        hashMap.put("title", tvStatus.getText().toString().split(" ")[0]);
        hashMap.put("description", tvStatus.getText().toString());
        hashMap.put("categoryId", categoryId);
        hashMap.put("type", "text");
        hashMap.put("userId", ApplicationGlobal.mUserId);
        RestClient.getRestClient().apiAddPost(hashMap).enqueue(new Callback<PojoAddActivity>() {
            @Override
            public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                mProgressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // The returned post is marked as a data row and given the saved user profile
                    // before it is handed to EventBus subscribers.
                    response.body().result.viewType = Constants.TYPE_DATA;
                    response.body().result.user = mPrefs.getObject("user_data", UserLoginResult.class);
                    GeneralFunctions.showSnack(getView(), "Post Added Successfully", true, false);
                    EventBus.getDefault().post(new CommonEvent(1, response.body().result));
                    // Two immediate pops remove this screen and then the one beneath it, returning
                    // past both steps when this screen was opened from the compose screen.
                    getFragmentManager().popBackStackImmediate();
                    getFragmentManager().popBackStackImmediate();
                } else {
                    GeneralFunctions.showRetrofitError(getView(), false);
                }

            }

            @Override
            public void onFailure(Call<PojoAddActivity> call, Throwable t) {
                mProgressDialog.dismiss();
                GeneralFunctions.showRetrofitError(getView(), false);
            }
        });
    }

    private void showAlert() {
        // With no categories yet (offline, a failed or pending request) they are asked for again.
        if (mList == null) {
            apiGetCategories();
            return;
        }
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
        builderSingle.setTitle(activity.getString(R.string.choose_category));
        // Names are copied in list order, so the row index passed to the item listener maps
        // straight back to mList.
        String[] categoryNames = new String[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            categoryNames[i] = mList.get(i).name;
        }
        builderSingle.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderSingle.setItems(categoryNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String strName = mList.get(i).name;
                // The id is what the add request sends; the label shows the name and also serves
                // as the check in checkConditions.
                categoryId = mList.get(i).objectId;
                tvCategory.setText(strName);
            }
        });
        builderSingle.show();
    }
}
