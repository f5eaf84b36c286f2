/*
 * Shows the installed apps in a list and saves which of them are flagged. When the activity is
 * created, loadApps fetches the apps from AppLister on a worker thread behind a non-cancelable
 * progress dialog and hands adapter creation to LightManager.post. The apps field it fills is then
 * read by submitSelectedApps when the page action runs. Two header views open help popups for the
 * activity and notification columns.
 */
package com.solrinix.edge.light.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinix.edge.light.apps.AppLister;
import com.solrinix.edge.light.apps.LightManager;
import com.solrinix.edge.light.model.AppInfo;
import com.solrinix.edge.light.model.AppFlags;
import com.solrinix.edge.light.model.AppListAdapter;
import com.solrinix.edge.light.storage.DatabaseHelper;
import com.solrinix.edge.light2.R;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseLightFragment {

  private ListView appList;
  /**
   * Filled by the loader thread in loadApps and read by submitSelectedApps; the adapter is built
   * over this same list.
   */
  private List<AppInfo> apps;

  private void showPopupMessage(int title, int content) {
    Dialog dialog = new Dialog(getActivity());
    dialog.setContentView(R.layout.popup_view);
    TextView t = (TextView) dialog.findViewById(R.id.title);
    TextView c = (TextView) dialog.findViewById(R.id.content);
    t.setText(title);
    c.setText(content);
    dialog.show();
  }

  private void loadApps() {
    final Activity activity = getActivity();
    final ProgressDialog progressDialog = new ProgressDialog(activity);
    progressDialog.setMessage(getString(R.string.loading));
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(false);
    progressDialog.show();

    new Thread() {
      @Override
      public void run() {
        try {
          apps = AppLister.getInstalledApps(activity);
          // Adapter creation and setAdapter are handed to LightManager.post rather than run on
          // this worker thread.
          LightManager.post(new Runnable() {
            @Override
            public void run() {
              AppListAdapter adapter = new AppListAdapter(activity, apps);
              appList.setAdapter(adapter);
            }
          });
        } finally {
          // The dialog is dismissed in finally, so it closes even when getInstalledApps throws.
          progressDialog.dismiss();
        }
      }
    }.start();
  }

  @Override
  public ViewPredicate createActionHandler() {
    return new ViewPredicate() {
      @Override
      public boolean test(View view) {
        submitSelectedApps();
        return true;
      }
    };
  }

  @Override
  public String getTitle(Context context) {
    return context.getString(R.string.select_apps);
  }

  @Override
  protected String getPageName() {
    return "应用列表";
  }

  /**
   * Keeps each app whose notification or activity flag is set and passes the result to
   * replacePackages. For three apps flagged notification-only, neither, and activity-only, two
   * entries are passed. With none flagged, an empty list is passed.
   */
  public void submitSelectedApps() {
    List<AppFlags> checked = new ArrayList<>();
    for (AppInfo info : apps) {
      if (info.getNotification() || info.getActivity()) {
        checked.add(info);
      }
    }
    DatabaseHelper.getInstance().replacePackages(checked);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    loadApps();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.app_light_list, null);
    appList = (ListView) view.findViewById(R.id.list_view);

    // Both header buttons only show an explanatory popup; they change no flags.
    view.findViewById(R.id.r_activity).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showPopupMessage(R.string.about_ui_title, R.string.about_ui_content);
      }
    });
    view.findViewById(R.id.r_notify).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showPopupMessage(R.string.about_notify_title, R.string.about_notify_content);
      }
    });
    return view;
  }
}
