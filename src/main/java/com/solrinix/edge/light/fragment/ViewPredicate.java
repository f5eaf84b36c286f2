/*
 * Declares one check, test, that accepts or rejects a View.
 */
package com.solrinix.edge.light.fragment;

import android.view.View;

public interface ViewPredicate {

    public boolean test(View view);
}
