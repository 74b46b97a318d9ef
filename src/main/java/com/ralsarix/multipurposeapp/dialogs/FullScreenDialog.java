/*
 * Shows one image filling a dialog, loaded from either a local file path or a URI string passed to
 * newInstance. onActivityCreated reads both arguments and has Glide load the image into the view,
 * and a click on the back icon dismisses the dialog.
 */
package com.ralsarix.multipurposeapp.dialogs;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsarix.multipurposeapp.R;
import com.ralsarix.multipurposeapp.utils.SettingsFile;
import com.ralsarix.multipurposeapp.utils.TouchImageView;
import com.bumptech.glide.Glide;

import java.io.File;

public class FullScreenDialog extends DialogFragment implements View.OnClickListener {

    private TouchImageView imageView;
    private AppCompatActivity activity;

    public FullScreenDialog() {
    }

    /**
     * localFile picks how url is read in onActivityCreated: as a filesystem path when true, or
     * parsed as a URI otherwise.
     */
    public static FullScreenDialog newInstance(String url, boolean localFile) {
        FullScreenDialog mFragment = new FullScreenDialog();
        Bundle b = new Bundle();
        b.putBoolean("localFile", localFile);
        b.putString("url", url);
        mFragment.setArguments(b);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fullscreen_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = (TouchImageView) view.findViewById(R.id.imageView);
        view.findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (AppCompatActivity) getActivity();

        // The theme color shows around the image, since fitCenter scales the image to fit inside
        // the view without cropping.
        imageView.setBackgroundColor(Color.parseColor(SettingsFile.THEME_RGB));

        // Both branches show a dark placeholder color until Glide delivers the image.
        if (getArguments().getBoolean("localFile"))
            Glide.with(activity).load(new File(getArguments().getString("url"))).fitCenter().placeholder(R.color.black_ninty_percent).into(imageView);
        else
            Glide.with(activity).load(Uri.parse(getArguments().getString("url"))).fitCenter().placeholder(R.color.black_ninty_percent).into(imageView);

    }

    @Override
    public void onClick(View v) {
        // Only ivBack registers this listener, so any click here closes the dialog.
        dismiss();
    }
}
