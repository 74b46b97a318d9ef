/*
 * SettingsFragment sends every click through onClick. Back pops this fragment, Invite pushes
 * ContactsFragment onto the same container, and Logout clears the session and then pops.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.login.LoginManager;
import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.utils.ApplicationGlobal;
import com.ralsarix.multipurposeapp.utils.CommonEvent;
import com.ralsarix.multipurposeapp.utils.Constants;
import com.ralsarix.multipurposeapp.utils.GeneralFunctions;
import com.ralsarix.multipurposeapp.utils.Prefs;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;

import de.greenrobot.event.EventBus;

/**
 * Settings of the signed-in user: invite friends from the phone's contacts, and log out.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
        view.findViewById(R.id.tvBack).setOnClickListener(this);
        view.findViewById(R.id.tvInvite).setOnClickListener(this);
        view.findViewById(R.id.tvLogout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.tvInvite:
                // Added to the back stack in rlContainer, so Back from the contacts list returns
                // here.
                GeneralFunctions.startFragmentTransaction(getFragmentManager(), new ContactsFragment(), "", R.id.rlContainer, true, true, Constants.ENTER_FROM_RIGHT_EXIT_RIGHT).commit();
                break;
            case R.id.tvLogout:
                logout();
                break;
        }
    }

    /**
     * Forgets the stored user and the Facebook session; MyProfileFragment shows its login prompt
     * on the loggedOut event.
     */
    private void logout() {
        // Saves null under "user_data", the key for the stored user.
        Prefs.with(getActivity()).save("user_data", null);
        // Other code sends ApplicationGlobal.mUserId with requests, for example the category
        // subscribe call.
        ApplicationGlobal.mUserId = "";
        LoginManager.getInstance().logOut();
        // The cast selects the CommonEvent constructor that takes a user; null together with true
        // marks a logout. FavoritesFragment also reloads on this event, since it reacts to every
        // CommonEvent.
        EventBus.getDefault().post(new CommonEvent((UserLoginResult) null, true));
        // The pop runs after the event is posted, so subscribers have already been told of the
        // logout when this screen closes.
        getFragmentManager().popBackStack();
    }
}
