/*
 * Generic page that hosts one BaseLightFragment, chosen by the class name stored under
 * "__class_name" in the launching Intent. start and startNewTask put that name in the Intent.
 * createContentFragment instantiates the fragment and caches it. onCreate reads the fragment only
 * after super.onCreate, so the NavigationActivity base must already have called
 * createContentFragment by then; otherwise fragment is still null. onCreate then fills the title
 * and the right button from the fragment.
 */
package com.solrinix.edge.light.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solrinix.edge.light.fragment.BaseLightFragment;
import com.solrinix.edge.light.fragment.ViewPredicate;

public class CommonActivity extends NavigationActivity {
    private BaseLightFragment fragment;

    /**
     * 打开承载指定Fragment的页面
     */
    public static void start(Context context, Class<? extends BaseLightFragment> clazz) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("__class_name", clazz.getName());
        context.startActivity(intent);
    }

    /**
     * Same as start but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when context is not an
     * Activity.
     */
    public static void startNewTask(Context context, Class<? extends BaseLightFragment> clazz) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("__class_name", clazz.getName());
        context.startActivity(intent);
    }

    @Override
    protected Fragment createContentFragment() {
        // Cached, so repeated calls return the same instance that onCreate uses for the title and
        // the button.
        if (fragment == null) {
            fragment = (BaseLightFragment) Fragment.instantiate(this, getIntent().getStringExtra("__class_name"));
        }
        return fragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(fragment.getTitle(this));
        final ViewPredicate predicate = fragment.createActionHandler();
        // A null predicate means the fragment offers no action, so the right button is hidden.
        if (predicate == null) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(fragment.getSaveLabel(this));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page closes only when the predicate accepts the clicked view; false
                    // keeps it open.
                    if (predicate.test(v)) {
                        finish();
                    }
                }
            });
        }
    }
}
