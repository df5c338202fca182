/*
 * Shows one photo in a fragment. newInstance packs a URL, title and id into the argument Bundle.
 * onCreateView later reads the URL and title back, loads the image with Glide into the layout's
 * ImageView and sets the title as its content description.
 */
package com.fendevel.smartcity311.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;

/**
 * One page of the photo pagers (ViewMultiplePhotosActivity, ViewHawkerMultiplePhotosActivity): a
 * single photo, loaded from its URL or file path.
 */
public class PhotoFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreateView; renaming one side alone silently yields
     * null on read.
     */
    private static final String ARG_URL = "photo_url";
    private static final String ARG_TITLE = "photo_title";
    private static final String ARG_ID = "photo_id";

    /**
     * Values go into the arguments, not fields, because Android recreates fragments with the
     * no-argument constructor and restores only the argument Bundle.
     */
    public static PhotoFragment newInstance(String url, String title, String id) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        ImageView photoView = (ImageView) view.findViewById(R.id.ivPhoto);
        // Arguments are null when the fragment was built with the plain constructor; then no image
        // is requested and the ImageView stays as inflated.
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (url != null) {
            // Glide.with(this) binds the request to this fragment's lifecycle, so it stops when
            // the fragment is destroyed.
            Glide.with(this).load(url).into(photoView);
        }
        if (getArguments() != null) {
            photoView.setContentDescription(getArguments().getString(ARG_TITLE));
        }
        return view;
    }
}
