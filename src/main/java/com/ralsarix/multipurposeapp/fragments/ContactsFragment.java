/*
 * ContactsFragment sets up rvList in onViewCreated. loadContacts then runs either at once, when
 * READ_CONTACTS is already granted, or from the permission callback. loadContacts reads phone rows
 * sorted by display name, turns each into a ContactPojo with a digits-only number, and installs a
 * new ContactsAdapter over the result. If the permission is denied, no adapter is set and the list
 * stays empty.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.adapters.ContactsAdapter;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.pojos.ContactPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts with an Invite action each (ContactsAdapter sends the SMS). Needs
 * READ_CONTACTS, asked for when missing; the list loads once it is granted.
 */
public class ContactsFragment extends Fragment {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CONTACTS = 101;
    private RecyclerView rvList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        view.findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Fragment.requestPermissions delivers the answer to this fragment's
        // onRequestPermissionsResult rather than only to the activity's.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            loadContacts();
        else
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted, so it is treated like a denial.
        // The rvList check makes sure the view exists before the list is loaded.
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && rvList != null)
            loadContacts();
    }

    private void loadContacts() {
        List<ContactPojo> list = new ArrayList<>();
        // The Phone table has one row per number, so a contact with two numbers appears twice. The
        // projection order is what makes getString(0) the name and getString(1) the number.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                // Rows without a number are skipped instead of producing empty invite targets.
                if (number == null)
                    continue;
                ContactPojo contact = new ContactPojo();
                contact.name = cursor.getString(0);
                // Formatting (spaces, dashes, brackets) is dropped; digits and a leading + stay.
                contact.phone = number.replaceAll("[^0-9+]", "");
                list.add(contact);
            }
            // The cursor is closed once every row has been read.
            cursor.close();
        }
        // Each load replaces the adapter rather than updating an existing one.
        rvList.setAdapter(new ContactsAdapter(getActivity(), list));
    }
}
