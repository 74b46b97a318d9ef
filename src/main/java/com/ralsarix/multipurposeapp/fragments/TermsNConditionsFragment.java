/*
 * Shows a web page inside the app under a themed toolbar, picked by the "tag" argument that one of
 * the two newInstance factories stores. init maps "terms" and "privacy" to SettingsFile URLs with
 * matching titles, maps "link" to the URL stored under the "link" argument, and loads any other
 * tag as the URL itself. The back button pops the fragment back stack.
 */
package com.ralsarix.multipurposeapp.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.utils.SettingsFile;

public class TermsNConditionsFragment extends Fragment {

    private Toolbar toolbar;
    private TextView tvTitle;
    private WebView webview;

    /**
     * Stores only the tag: use "terms", "privacy" or a full URL.
     */
    public static TermsNConditionsFragment newInstance(String tag) {
        TermsNConditionsFragment mFragment=new TermsNConditionsFragment();
        Bundle mBundle=new Bundle();
        mBundle.putString("tag", tag);
        mFragment.setArguments(mBundle);
        return mFragment;
    }
    /**
     * Meant for the "link" route, where init reads the URL from the second argument.
     */
    public static TermsNConditionsFragment newInstance(String tag,String link) {
        TermsNConditionsFragment mFragment=new TermsNConditionsFragment();
        Bundle mBundle=new Bundle();
        mBundle.putString("tag", tag);
        mBundle.putString("link", link);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms_conditions,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar=(Toolbar)view.findViewById(R.id.toolbar);
        tvTitle=(TextView)view.findViewById(R.id.tvTitle);
        webview=(WebView)view.findViewById(R.id.webview);
        view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack at once, so this fragment is removed right away.
                getFragmentManager().popBackStackImmediate();
            }
        });

        // Must run after the findViewById calls above, because init uses toolbar, tvTitle and
        // webview.
        init();
        view.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));
    }

    private void init(){
        AppCompatActivity activity=(AppCompatActivity)getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Setting a WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        String tag=getArguments().getString("tag");
        // A switch on a null String throws NullPointerException, so a missing "tag" argument fails
        // here.
        assert tag != null;
        switch (tag){
            case "terms":
                tvTitle.setText(getString(R.string.terms_conditions));
                webview.loadUrl(SettingsFile.TERMS_CONDITIONS_URL);
                break;
            case "privacy":
                tvTitle.setText(getString(R.string.privacy_policy));
                webview.loadUrl(SettingsFile.PRIVACY_POLICY_URL);
                break;
            case "link":
                tvTitle.setText("");
                webview.loadUrl(getArguments().getString("link"));
                break;
            default:
                tvTitle.setText("");
                webview.setWebViewClient(new WebViewClient());
                webview.loadUrl(tag);
                break;
        }
    }
}
