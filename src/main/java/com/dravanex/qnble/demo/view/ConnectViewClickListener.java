/*
 * Forwards debounced clicks on ConnectActivity's views to onViewClicked, which picks the action
 * from the view id. The activity creates one in onCreate for the back view, passing along the
 * binding that ButterKnife.bind returned.
 */
package com.dravanex.qnble.demo.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Butter Knife's debouncing base drops clicks that arrive before the previous click's reset has
 * run, so doClick sees at most one of a rapid burst. Set on the save and back views.
 */
class ConnectViewClickListener extends DebouncingOnClickListener {
    final ConnectActivity activity;
    final ConnectActivity_ViewBinding binding;

    ConnectViewClickListener(ConnectActivity_ViewBinding viewBinding, ConnectActivity activity) {
        this.binding = viewBinding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // Every click is forwarded to the activity's shared handler, with the clicked view.
        this.activity.onViewClicked(view);
    }
}
