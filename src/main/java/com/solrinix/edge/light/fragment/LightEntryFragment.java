/*
 * Entry page for the app light feature: three buttons each start CommonActivity with another page
 * class, for permission checks, app selection and light configuration. It has no page action, so
 * createActionHandler returns null.
 */
package com.solrinix.edge.light.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrinix.edge.light.activity.CommonActivity;
import com.solrinix.edge.light2.R;

public class LightEntryFragment extends BaseLightFragment {
  @Override
  public ViewPredicate createActionHandler() {
    // Returns no handler; this page has no action of its own.
    return null;
  }

  @Override
  public String getTitle(Context context) {
    return context.getResources().getString(R.string.app_light);
  }

  @Override
  protected String getPageName() {
    return "应用闪光入口";
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

    // Each listener passes the activity and the target fragment class to CommonActivity.start and
    // keeps no state of its own.
    View view = inflater.inflate(R.layout.app_light_entry, null);
    view.findViewById(R.id.btn_config_priv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonActivity.start(getActivity(), PermissionCheckFragment.class);
      }
    });

    view.findViewById(R.id.btn_select_app).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CommonActivity.start(getActivity(), AppListFragment.class);
      }
    });
    view.findViewById(R.id.btn_config_light).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CommonActivity.start(getActivity(), LightConfigFragment.class);
      }
    });
    return view;
  }
}
