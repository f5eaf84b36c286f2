/*
 * Shows whether the overlay, accessibility and notification-listener permissions are granted and
 * offers buttons to open the matching system settings. onCreateView binds the status views, and
 * onActivityCreated attaches the permission button listeners. onResume re-queries LightHelper each
 * time the page returns, so a permission granted in settings shows as granted on coming back. The
 * page action and its label both point to HelpFragment instead of saving.
 */
package com.solrinix.edge.light.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrinix.edge.light.activity.CommonActivity;
import com.solrinix.edge.light.apps.LightHelper;
import com.solrinix.edge.light2.R;

public class PermissionCheckFragment extends BaseLightFragment {

  private TextView topWindowStatus;
  private Button topWindowButton;
  private TextView accessibilityStatus;
  private Button accessibilityButton;
  private Button notificationButton;
  private TextView notificationStatus;

  private void openAutoRunSettings() {
    // Falls back to the help page when the launch intent cannot be started.
    try {
      PackageManager pm = getActivity().getPackageManager();
      // Any exception from the lookup or the launch lands in the catch below.
      Intent intent = pm.getLaunchIntentForPackage("com.samsung.android.sm_cn");
      startActivity(intent);
    } catch (Exception ex) {
      CommonActivity.start(getActivity(), HelpFragment.class);
    }
  }

  @Override
  public ViewPredicate createActionHandler() {
    // Unlike the save handlers of other pages, this one opens the help page and returns false.
    return new ViewPredicate() {
      @Override
      public boolean test(View view) {
        CommonActivity.start(getActivity(), HelpFragment.class);
        return false;
      }
    };
  }

  @Override
  public String getTitle(Context context) {
    return context.getResources().getString(R.string.permissions);
  }

  @Override
  protected String getPageName() {
    return "应用闪光权限检查";
  }

  /**
   * Relabels the page action as help, matching what createActionHandler does.
   */
  @Override
  public String getSaveLabel(Context context) {
    return context.getString(R.string.help);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Listeners are attached here; the button fields were bound in onCreateView, which runs first.
    topWindowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Intent intent = LightHelper.overlayPermissionIntent(getActivity());
        // The result comes back to onActivityResult under this same request code, where it is only
        // logged; the visible status is refreshed by onResume instead.
        startActivityForResult(intent, 1982);
      }
    });
    accessibilityButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LightHelper.openAccessibilitySettings(getActivity());
      }
    });

    notificationButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LightHelper.openNotificationListenerSettings(getActivity());
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only results for the overlay request are logged; status text is not updated here.
    if (requestCode == 1982) {
      Log.i("devuser", "onActivityResult:" + resultCode);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.check_light, null);

    topWindowStatus = (TextView) view.findViewById(R.id.check_top_priv);
    topWindowButton = (Button) view.findViewById(R.id.check_top_priv_btn);
    accessibilityStatus = (TextView) view.findViewById(R.id.check_access_priv);
    accessibilityButton = (Button) view.findViewById(R.id.check_access_priv_btn);
    notificationButton = (Button) view.findViewById(R.id.check_notification_read_btn);
    notificationStatus = (TextView) view.findViewById(R.id.check_notification_read);

    // The auto-run button has no status line; it only runs openAutoRunSettings.
    view.findViewById(R.id.check_auto_run_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAutoRunSettings();
      }
    });
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    Activity activity = getActivity();
    // getActivity can return null; the refresh is then skipped.
    if (activity == null) {
      return;
    }

    // Each of the three checks follows the same pattern. When granted, it shows the positive text
    // in the hasPrivileges color and hides the button. When denied, it shows the negative text in
    // the noPrivileges color and shows the button, so a button is visible only while its
    // permission is missing.
    if (LightHelper.canDrawOverlays(activity)) {
      topWindowStatus.setText(R.string.can_show_top_window);
      topWindowStatus.setTextColor(activity.getResources().getColor(R.color.hasPrivileges));
      topWindowButton.setVisibility(View.GONE);
    } else {
      topWindowStatus.setText(R.string.not_show_top_window);
      topWindowStatus.setTextColor(activity.getResources().getColor(R.color.noPrivileges));
      topWindowButton.setVisibility(View.VISIBLE);
    }

    if (LightHelper.isAccessibilityServiceEnabled(activity)) {
      accessibilityStatus.setText(R.string.can_accessibility);
      accessibilityStatus.setTextColor(activity.getResources().getColor(R.color.hasPrivileges));
      accessibilityButton.setVisibility(View.GONE);
    } else {
      accessibilityStatus.setText(R.string.no_accessibility);
      accessibilityStatus.setTextColor(activity.getResources().getColor(R.color.noPrivileges));
      accessibilityButton.setVisibility(View.VISIBLE);
    }

    if (LightHelper.isNotificationListenerEnabled(activity)) {
      notificationStatus.setText(R.string.can_read_notification);
      notificationStatus.setTextColor(activity.getResources().getColor(R.color.hasPrivileges));
      notificationButton.setVisibility(View.GONE);
    } else {
      notificationStatus.setText(R.string.no_read_notification);
      notificationStatus.setTextColor(activity.getResources().getColor(R.color.noPrivileges));
      notificationButton.setVisibility(View.VISIBLE);
    }
  }
}
