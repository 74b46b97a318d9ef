/*
 * CategoriesFeedAdapter holds its own copy of the category list; each row shows the name, an
 * optional cycling colour and the subscribe toggle. Clicks arrive in the view holder. A click on
 * the cell pushes CategoriesPostsFragment, while a click on the toggle checks login and then calls
 * apiSubscribeCategory. That request sends the flipped state, and only a successful response
 * writes it into the CategoriesResult object and posts the event. The copy is shallow, so the
 * callers' lists see the same object change. The adapter itself never calls notify after a toggle,
 * so any redraw comes from the event's subscribers.
 */
package com.ralsarix.multipurposeapp.adapters;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.fragments.CategoriesPostsFragment;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.CategoriesResult;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoAddActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Grid of categories. A cell opens the category's posts; its toggle subscribes or unsubscribes
 * and posts CommonEvent(category), which both category tabs use to redraw.
 */
public class CategoriesFeedAdapter extends RecyclerView.Adapter<CategoriesFeedAdapter.CategoryViewHolder> {

    /**
     * Used to inflate rows, resolve colours, show error messages and reach the support fragment
     * manager.
     */
    private AppCompatActivity activity;
    private List<CategoriesResult> mList;

    /**
     * The list is copied, since callers clear and refill their own list before notifyAdapter.
     */
    public CategoriesFeedAdapter(AppCompatActivity activity, List<CategoriesResult> list) {
        this.activity = activity;
        mList = new ArrayList<>(list);
    }

    public void notifyAdapter(List<CategoriesResult> list) {
        mList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoriesResult item = mList.get(position);
        holder.tvCategoryName.setText(item.name);
        // The length check avoids a modulo by zero. With three colours, position 4 uses
        // COLOR_ARRAY[1].
        if (SettingsFile.SHOW_COLORFULL_CELLS && SettingsFile.COLOR_ARRAY.length > 0)
            holder.itemView.setBackgroundColor(Color.parseColor(SettingsFile.COLOR_ARRAY[position % SettingsFile.COLOR_ARRAY.length]));
        // Both branches set text, text colour and background. A recycled row must have all three
        // reset, or it would keep the previous category's look.
        holder.tvSubscribe.setSelected(item.mySubscribe);
        if (item.mySubscribe) {
            holder.tvSubscribe.setText(R.string.home_subscribed);
            holder.tvSubscribe.setTextColor(ContextCompat.getColor(activity, R.color.home_subscribed_text));
            holder.tvSubscribe.setBackgroundColor(ContextCompat.getColor(activity, R.color.home_subscribed_bg));
        } else {
            holder.tvSubscribe.setText(R.string.home_subscribe);
            holder.tvSubscribe.setTextColor(ContextCompat.getColor(activity, R.color.home_subscribe_text));
            holder.tvSubscribe.setBackgroundColor(ContextCompat.getColor(activity, R.color.home_subscribe_bg));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void apiSubscribeCategory(final CategoriesResult item) {
        if (GeneralFunctions.isOnline(activity)) {
            // The requested state is captured before the call, so the response applies exactly
            // what was sent. It goes to the server as "true" or "false".
            final boolean subscribe = !item.mySubscribe;
            HashMap<String, String> data = new HashMap<>();
            data.put("userId", ApplicationGlobal.mUserId);
            data.put("categoryId", item.objectId);
            data.put("subscribe", String.valueOf(subscribe));
            data.put("appVersion", Constants.APP_VERSION);
            data.put("timeZone", GeneralFunctions.getTimezone());
            RestClient.getRestClient().apiSubscribeCategory(data).enqueue(new Callback<PojoAddActivity>() {
                @Override
                public void onResponse(Call<PojoAddActivity> call, Response<PojoAddActivity> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // The item changes only after the server accepts the request. A failed or
                        // unsuccessful call leaves the toggle as it was and shows an error.
                        item.mySubscribe = subscribe;
                        EventBus.getDefault().post(new CommonEvent(item));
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

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvCategoryName, tvSubscribe;

        private CategoryViewHolder(View view) {
            super(view);
            tvCategoryName = (TextView) view.findViewById(R.id.tvCategoryName);
            tvSubscribe = (TextView) view.findViewById(R.id.tvSubscribe);
            view.setOnClickListener(this);
            tvSubscribe.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION happens while the row is being removed or the data is being rebound;
            // mList.get would fail on it.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The item is read from the adapter's own copy, matching what onBindViewHolder showed.
            CategoriesResult item = mList.get(getAdapterPosition());
            if (v.getId() == R.id.tvSubscribe) {
                if (GeneralFunctions.checkIfLogin(activity))
                    apiSubscribeCategory(item);
            } else {
                // Pushed onto rlContainer with a back stack entry, so Back returns to the grid.
                GeneralFunctions.startFragmentTransaction(activity.getSupportFragmentManager(), CategoriesPostsFragment.newInstance(item.objectId, item.name), "", R.id.rlContainer, true, true, Constants.ENTER_FROM_BOTTOM_EXIT_BOTTOM).commit();
            }
        }
    }
}
