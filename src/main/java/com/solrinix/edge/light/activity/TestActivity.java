/*
 * An empty Activity subclass that adds nothing to the platform Activity behavior.
 */
package com.solrinix.edge.light.activity;

import android.app.Activity;

public class TestActivity extends Activity
{
}
