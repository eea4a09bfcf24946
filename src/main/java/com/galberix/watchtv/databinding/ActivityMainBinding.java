/*
 * Inflates activity_main into a CoordinatorLayout that serves as both the root and the content
 * field, with the toolbar looked up by id once at construction.
 */
package com.galberix.watchtv.databinding;

import android.view.LayoutInflater;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.galberix.watchtv.R;

/**
 * View binding for activity_main.xml, written as the view binding generator would make it.
 */
public final class ActivityMainBinding {
    private final CoordinatorLayout rootView;
    public final CoordinatorLayout content;
    public final Toolbar toolbar;

    private ActivityMainBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
        content = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the caller must set the root as its content view. The cast
        // requires the layout's root to be a CoordinatorLayout.
        return new ActivityMainBinding((CoordinatorLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
