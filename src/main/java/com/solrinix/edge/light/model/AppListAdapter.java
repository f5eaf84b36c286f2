/*
 * List adapter that shows one row per AppInfo, with its label, icon and two check boxes. Rows are
 * recycled through a ViewHolder kept in each view's tag. Each bind rewires the check boxes to
 * write straight into that row's AppInfo, so the list passed in is edited in place. Icons are
 * fetched from the PackageManager when a row is bound and cached on the AppInfo.
 */
package com.solrinix.edge.light.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinix.edge.light2.R;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
    private PackageManager packageManager;
    private Context context;

    private List<AppInfo> apps;

    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        packageManager = context.getPackageManager();
        this.apps = apps;
    }

    private Drawable loadIcon(String packageName) {
        Drawable drawable = null;
        try {
            // Any failure, including an unknown package, is logged and gives null. The row then
            // shows no icon, and the lookup is tried again on the next bind.
            drawable = packageManager.getApplicationIcon(packageName);
        } catch (Throwable e) {
            Log.e("EdgeLight", null, e);
        }
        return drawable;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the app.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row inflates the layout and caches its four child views in a ViewHolder tag; a
        // recycled row reuses that holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.app_light_list_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.label);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.notificationBox = (CheckBox) convertView.findViewById(R.id.notification);
            viewHolder.activityBox = (CheckBox) convertView.findViewById(R.id.activity);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AppInfo app = apps.get(position);
        viewHolder.labelView.setText(app.getLabel());
        viewHolder.activityBox.setChecked(app.getActivity());
        viewHolder.notificationBox.setChecked(app.getNotification());
        // Listeners are replaced on every bind, so a recycled box writes to the app shown now.
        // Click listeners do not fire from the setChecked calls above, so binding does not change
        // the flags.
        viewHolder.activityBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.setActivity(((CheckBox)v).isChecked());
            }
        });
        viewHolder.notificationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.setNotification(((CheckBox)v).isChecked());
            }
        });
        // Cached on the AppInfo, so the PackageManager is queried only until an icon loads for
        // that app.
        if (app.getIcon() == null) {
            app.setIcon(loadIcon(app.getPackageName()));
        }
        viewHolder.iconView.setImageDrawable(app.getIcon());
        return convertView;
    }

    private static class ViewHolder {
        TextView labelView;
        ImageView iconView;
        CheckBox notificationBox;
        CheckBox activityBox;
    }
}
