/*
 * Adapts MoreappsActivity's static arrays to a list view. It inflates a row layout and fills it
 * with the icon and title found at the same index.
 */
package com.bridemex.autoescuelamovilfree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row per entry of MoreappsActivity's parallel arrays: icon and title.
 */
public class AppListAdapter extends BaseAdapter
{
	LayoutInflater inflater;

	public AppListAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		// The count comes from APP_TITLES alone, so APP_ICONS needs at least as many entries or
		// getView fails on the last rows.
		return MoreappsActivity.APP_TITLES.length;
	}

	public Object getItem(int position)
	{
		return MoreappsActivity.APP_TITLES[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A row is inflated only when there is none to recycle. A recycled row is refilled with
		// this position's icon and title.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.approw, parent, false);
		((ImageView) convertView.findViewById(R.id.AppIcon)).setImageResource(MoreappsActivity.APP_ICONS[position]);
		((TextView) convertView.findViewById(R.id.AppTitle)).setText(MoreappsActivity.APP_TITLES[position]);
		return convertView;
	}
}
