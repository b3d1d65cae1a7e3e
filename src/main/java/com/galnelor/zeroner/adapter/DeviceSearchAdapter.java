/*
 * Shows each WristBand found by the scan as a row with its name and address. Rows handed back by
 * the list view are reused, and their child views are cached in a holder kept in the row's tag.
 */
package com.galnelor.zeroner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.pelmenex.android_pelmenex_ble.model.WristBand;

import java.util.List;

/**
 * Rows of the bands found by the scan: name and address.
 */
public class DeviceSearchAdapter extends AbsListAdapter<WristBand> {

    public DeviceSearchAdapter(Context mContext, List<WristBand> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no view to reuse. Its holder is stored as the tag
        // so later calls read it back instead of searching the views.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_device_search, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.device_search_name);
            viewHolder.address = (TextView) convertView.findViewById(R.id.device_search_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getItem indexes the list directly, so position must lie within getCount.
        WristBand band = getItem(position);
        viewHolder.name.setText(band.getName());
        viewHolder.address.setText(band.getAddress());
        return convertView;
    }

    class ViewHolder {
        private TextView name;
        private TextView address;
    }
}
