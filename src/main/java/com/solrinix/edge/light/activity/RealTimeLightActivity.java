/*
 * Hosts a RealTimeLightFragment in the navigation frame. It passes the fragment the launch intent
 * and any later intent, takes the bar title from the fragment and hides the right button.
 */
package com.solrinix.edge.light.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solrinix.edge.light.fragment.RealTimeLightFragment;

public class RealTimeLightActivity extends NavigationActivity {

    private RealTimeLightFragment fragment;

    private void handleIntent(Intent intent) {
        fragment.loadFromIntent(intent);
    }

    @Override
    protected Fragment createContentFragment() {
        // The instance is cached so that handleIntent reaches the same fragment NavigationActivity
        // put in the container. createContentFragment runs inside super.onCreate, so fragment is
        // already set when handleIntent is first called.
        if (fragment == null) {
            fragment = (RealTimeLightFragment) Fragment.instantiate(this, RealTimeLightFragment.class.getName());
        }
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        titleView.setText(fragment.getTitle(this));
        rightButton.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
