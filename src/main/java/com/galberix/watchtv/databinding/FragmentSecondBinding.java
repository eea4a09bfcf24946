/*
 * Inflates fragment_second and holds its top and bottom ad slots and its video view, each found by
 * id once, with the root LinearLayout also exposed as secondContent.
 */
package com.galberix.watchtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.galberix.watchtv.R;

/**
 * View binding for fragment_second.xml, written as the view binding generator would make it.
 */
public final class FragmentSecondBinding {
    private final LinearLayout rootView;
    public final FrameLayout adViewBottom;
    public final FrameLayout adViewTop;
    public final VideoView myVideoView;
    public final LinearLayout secondContent;

    private FragmentSecondBinding(LinearLayout rootView) {
        this.rootView = rootView;
        adViewBottom = rootView.findViewById(R.id.ad_view_bottom);
        adViewTop = rootView.findViewById(R.id.ad_view_top);
        myVideoView = rootView.findViewById(R.id.my_video_view);
        secondContent = rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSecondBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params and gets the view added only when attachToParent is
        // true, so parent may be null only when it is false.
        View root = inflater.inflate(R.layout.fragment_second, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires fragment_second's root to be a LinearLayout.
        return new FragmentSecondBinding((LinearLayout) root);
    }
}
