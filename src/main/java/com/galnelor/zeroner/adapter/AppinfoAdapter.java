/*
 * Binds each AppInfo in the shared list to a row showing its icon and name. The base class
 * supplies the count and item lookup. getView inflates a new row only when the list view offers
 * none to reuse.
 */
package com.galnelor.zeroner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.AppInfo;

import java.util.List;

/**
 * Rows of the apps whose notifications are pushed to the band: icon and name.
 */
public class AppinfoAdapter extends AbsListAdapter<AppInfo> {

    public AppinfoAdapter(Context mContext, List<AppInfo> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its child views are looked up once. The holder is stored as
        // the row's tag, so a reused row skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_appinfo, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.appinfo_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.appinfo_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AppInfo app = getItem(position);
        // An app that is no longer installed has no icon.
        viewHolder.icon.setImageDrawable(app.getAppIcon());
        viewHolder.name.setText(app.getAppName());
        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
    }
}
