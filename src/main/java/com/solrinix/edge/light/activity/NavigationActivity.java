/*
 * Base class for screens that show a single fragment under a title bar. onCreate inflates the
 * navigation layout, asks the subclass for its content fragment, puts it into the content
 * container and makes the back button finish the activity. Subclasses fill in the title and the
 * right button through the protected fields after super.onCreate returns.
 */
package com.solrinix.edge.light.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinix.edge.light2.R;

public abstract class NavigationActivity extends FragmentActivity
{

    protected ImageView backButton;
    protected TextView titleView;
    protected Button rightButton;

    /**
     * Called once per onCreate, after setContentView and before the bar views are looked up. The
     * returned fragment replaces whatever is in R.id.content.
     */
    protected abstract Fragment createContentFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Asks for translucent status and navigation bars, so the layout can extend behind them.
        params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        setContentView(R.layout.navigation_view);
        Fragment fragment = createContentFragment();
        backButton = (ImageView) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title);
        rightButton = (Button) findViewById(R.id.right_btn);

        FragmentManager manager = getSupportFragmentManager();
        // commit schedules the replacement rather than running it at once, so the fragment's views
        // do not exist yet when onCreate returns.
        manager.beginTransaction().replace(R.id.content, fragment).commit();

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NavigationActivity.this.finish();
            }
        });
    }
}
