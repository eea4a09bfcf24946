/*
 * Inflates fragment_first and holds its top and bottom ad slots, channel list, empty view,
 * progress bar and swipe refresh layout in final fields, each found by id once when the binding is
 * built. The root LinearLayout is exposed both through getRoot and as firstContent.
 */
package com.galberix.watchtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galberix.watchtv.R;

/**
 * View binding for fragment_first.xml, written as the view binding generator would make it.
 */
public final class FragmentFirstBinding {
    private final LinearLayout rootView;
    public final FrameLayout adViewBottom;
    public final FrameLayout adViewTop;
    public final RecyclerView dataList;
    public final TextView emptyView;
    public final LinearLayout firstContent;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout swipeRefresh;

    private FragmentFirstBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the layout lacks, so a missing view surfaces as a
        // null field here, not as an error.
        adViewBottom = rootView.findViewById(R.id.ad_view_bottom);
        adViewTop = rootView.findViewById(R.id.ad_view_top);
        dataList = rootView.findViewById(R.id.data_list);
        emptyView = rootView.findViewById(R.id.empty_view);
        firstContent = rootView;
        progressBar = rootView.findViewById(R.id.progress_bar);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentFirstBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params at this point; the view is added by hand when
        // asked. As a result, parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_first, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires fragment_first's root to be a LinearLayout.
        return new FragmentFirstBinding((LinearLayout) root);
    }
}
