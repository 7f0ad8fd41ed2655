/*
 * A ViewPager page that shows one asset photo with its title and caption. newInstance packs the
 * path, the texts and the caption visibility into the arguments, which survive recreation, and
 * hands the shared PreferenceStore over directly. onCreateView takes the photo from that store at
 * once when it is cached. Otherwise it leaves the view tagged with its path, so the
 * ThumbnailLoadTask the store starts can fill it in later. The host calls setCaptionsVisible to
 * toggle every live page, and the choice is written back into the arguments.
 */
package com.mivorio.dev750372.app874458;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the viewer: a photo from the assets with its title and caption. */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private PreferenceStore store;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, PreferenceStore store) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Held only in a field, not in the arguments, so a recreated fragment has null here and
        // onCreateView fetches the singleton instead.
        fragment.store = store;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        // A long press on the photo opens the viewer's context menu.
        getActivity().registerForContextMenu(photo);
        if (this.store == null) {
            // getInstance ignores the context and returns the one shared store, so this is the
            // same cache newInstance would have passed.
            this.store = PreferenceStore.getInstance(getActivity());
        }
        String path = args.getString(PATH);
        // The tag marks which path this view is waiting for. ThumbnailLoadTask sets its result
        // only while the tag still equals that path.
        photo.setTag(path);
        BitmapDrawable cached = this.store.getDrawable(path, new ThumbnailLoadTask(photo, path));
        if (cached != null) {
            photo.setImageDrawable(cached);
            // On a cache hit no task runs, so the tag is cleared because nothing is waiting.
            photo.setTag(null);
        }
        this.titleView = view.findViewById(R.id.photo_title);
        this.titleView.setText(args.getString(TITLE));
        this.captionView = view.findViewById(R.id.photo_caption);
        this.captionView.setText(args.getString(CAPTION));
        // Runs without animation and only after both text views are found, so a recreated page
        // opens in the stored state without a fade.
        setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), false);
        return view;
    }

    /** Shows or hides title and caption, fading them when animate is true. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Kept in the arguments so a page whose view is made again shows the same state.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        // Before onCreateView only the argument is stored, and the views pick it up when they are
        // made.
        if (this.titleView == null) {
            return;
        }
        for (View view : new View[]{this.titleView, this.captionView}) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate) {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                // Visibility changes at once; the 300 ms alpha animation plays on top of that
                // change.
                fade.setDuration(300);
                view.startAnimation(fade);
            }
        }
    }
}
