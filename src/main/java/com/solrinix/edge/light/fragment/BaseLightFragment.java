/*
 * Common base for the app's pages: subclasses supply an action handler, a title and a page name.
 * onResume and onPause report page start and end to StatService under that name. getSaveLabel
 * defaults to the save string.
 */
package com.solrinix.edge.light.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;
import com.solrinix.edge.light2.R;

public abstract class BaseLightFragment extends Fragment {

  public abstract ViewPredicate createActionHandler();

  public abstract String getTitle(Context context);

  protected abstract String getPageName();

  public String getSaveLabel(Context context) {
    return context.getResources().getString(R.string.save);
  }

  @Override
  public void onPause() {
    super.onPause();
    StatService.onPageEnd(getActivity(), getPageName());
  }

  @Override
  public void onResume() {
    super.onResume();
    StatService.onPageStart(getActivity(), getPageName());
  }
}
