/*
 * Each page keeps its photo's asset path, title, caption and caption state in its arguments, which
 * survive recreation, while the shared CaptionManager is held only in a field. onCreateView()
 * builds the page from the arguments and applies the caption state at once. setCaptionsVisible()
 * later changes that state on the live panel and in the arguments alike.
 */
package com.mivorio.dev741887.app967555;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the gallery: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; the caption state stored under CAPTIONS_VISIBLE is the one read each time the
     * view is built again.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private CaptionManager captionManager;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, CaptionManager captionManager) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Kept in a field rather than in the arguments, so a fragment the system rebuilds starts
        // without it and onCreateView() makes its own.
        fragment.captionManager = captionManager;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        Glide.with(this).load("file:///android_asset/" + args.getString(ASSET_PATH)).into(photo);
        // Registering the photo makes a long press on it build a context menu.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        // Kept so that setCaptionsVisible() can reach the panel once the view exists.
        captionPanel = view.findViewById(R.id.captionPanel);
        if (captionManager == null) {
            // A page that the pager restored after a recreation.
            captionManager = CaptionManager.create(getContext());
        }
        // Not animated, so a new or rebuilt page shows its final caption state at once instead of
        // fading in.
        captionManager.setCaptionVisible(captionPanel, args.getBoolean(CAPTIONS_VISIBLE), false);
        return view;
    }

    /**
     * Kept in the arguments too, so that a page restored after a recreation shows the same state.
     */
    public void setCaptionsVisible(boolean visible, boolean animated) {
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        // Before onCreateView() there is no panel; the argument written above is applied when the
        // view is built.
        if (captionPanel != null) {
            captionManager.setCaptionVisible(captionPanel, visible, animated);
        }
    }
}
