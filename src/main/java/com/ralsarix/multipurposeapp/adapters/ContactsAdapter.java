/*
 * Lists contacts by name and phone and sends an SMS invite to one when its invite button is
 * tapped. Each row holder handles the tap itself: it shows a progress dialog, fills in a missing
 * country code from a string-array resource, and posts the invite through the REST client. The
 * progress dialog is a single adapter field shared by all rows and dismissed in both request
 * callbacks.
 */
package com.ralsarix.multipurposeapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.api.RestClient;
import com.ralsarix.multipurposeapp.webservices.pojos.ContactPojo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsViewHolder> {
    Context mContext;
    List<ContactPojo> contactsList;
    /**
     * One dialog shared by all rows; a new one is created and stored on each invite.
     */
    Dialog mProgressDialog;

    /**
     * Keeps the caller's list itself, not a copy, and sendInvite writes country codes back into
     * its items.
     */
    public ContactsAdapter(Context ctx, List<ContactPojo> data) {
        mContext = ctx;
        contactsList = data;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // Each row inflates the fragment_contacts layout.
        View mView = mInflater.inflate(R.layout.fragment_contacts, parent, false);
        ContactsViewHolder vh = new ContactsViewHolder(mView);

        return vh;
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        // Reads the item by the holder's adapter position rather than the position argument.
        holder.tvName.setText(contactsList.get(holder.getAdapterPosition()).name);
        holder.tvPhone.setText(contactsList.get(holder.getAdapterPosition()).phone);
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a row view
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return contactsList.size();
    }

    class ContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName, tvInvite, tvPhone;

        public ContactsViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
            tvInvite = (TextView) itemView.findViewById(R.id.tvInvite);

            // Only the invite button is clickable; a tap on the rest of the row does nothing.
            tvInvite.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvInvite:
                    sendInvite(view);
                    break;
            }
        }

        private void sendInvite(final View v) {
            // The dialog is shown before the country-code lookup and stays up until the request
            // answers or fails.
            mProgressDialog = GeneralFunctions.createProgressDialog(mContext);
            mProgressDialog.show();
            final ContactPojo contactPojo = contactsList.get(getAdapterPosition());

            // LOOPING THROUGH CODES TO FIND THE COUNTRY CODE THIS PHONE NUMBER STARTS WITH
            if (contactPojo.countryCode.length() == 0) {
                // Scans CountryCodes in array order and keeps the first entry whose part before
                // the first comma is a prefix of the phone; if none match, the code stays empty
                // and is sent that way.
                for (int j = 0; j < mContext.getResources().getStringArray(R.array.CountryCodes).length; j++) {
                    if (contactPojo.phone.startsWith(mContext.getResources().getStringArray(R.array.CountryCodes)[j].split(",")[0])) {
                        // The match is written into the contact object, so later invites to the
                        // same contact skip the scan.
                        contactPojo.countryCode = mContext.getResources().getStringArray(R.array.CountryCodes)[j].split(",")[0];
                        break;
                    }
                }
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userId", ApplicationGlobal.mUserId);
            hashMap.put("phone", contactPojo.phone);
            hashMap.put("countryCode", contactPojo.countryCode);
            // The message is the invite text, the app name, a space and the app link, joined with
            // no other separator.
            hashMap.put("text", mContext.getString(R.string.invite_text) + mContext.getString(R.string.my_app_name) + " " + SettingsFile.BRANCH_APP_LINK);

            Call<Object> call = RestClient.getRestClient().apiSendSms(hashMap);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Dismissed before checking the result; success needs a non-null body and a
                    // successful status, and any other response shows the request error.
                    mProgressDialog.dismiss();
                    if (response.body() != null && response.isSuccessful()) {
                        GeneralFunctions.showSnack(v, "Sent successfully", false, false);
                    } else {
                        GeneralFunctions.showRetrofitError(mContext, true);
                    }

                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // Dismissed after the error is shown, so the dialog closes on failure too.
                    t.printStackTrace();
                    GeneralFunctions.showRetrofitError(mContext, true);
                    mProgressDialog.dismiss();
                }
            });
        }
    }
}
