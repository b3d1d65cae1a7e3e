/*
 * Renders each SearchDevice as a row with a picture, name and description, and shades the row
 * according to whether the model has a background. Rows are recycled, with the child views cached
 * in a holder kept in the row's tag.
 */
package com.galnelor.zeroner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.adapter.SearchDevice;

import java.util.List;

/**
 * Rows of the band models to choose from: picture, name and description. A model with a
 * background set gets a shaded row.
 */
public class SearchDeviceAdapter extends AbsListAdapter<SearchDevice> {

    public SearchDeviceAdapter(Context mContext, List<SearchDevice> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when the list view has none to reuse. The holder with the
        // three child views is kept in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_device, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.search_device_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.search_device_name);
            viewHolder.info = (TextView) convertView.findViewById(R.id.search_device_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SearchDevice device = getItem(position);
        viewHolder.icon.setImageDrawable(device.getIcon());
        viewHolder.name.setText(device.getDeviceName());
        viewHolder.info.setText(device.getDeviceInfo());
        // The color is set on every bind, not only on inflation, because a recycled row keeps the
        // color of the model it showed before. A non-null background gives light gray 0xFFF2F2F2;
        // null gives white.
        convertView.setBackgroundColor(device.getBackground() != null ? 0xFFF2F2F2 : Color.WHITE);
        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView info;
    }
}
