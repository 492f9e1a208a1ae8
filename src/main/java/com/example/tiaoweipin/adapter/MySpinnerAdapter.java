/*
 * Shows a list of strings in a Spinner, one inflated text row per entry, reusing rows through a
 * holder tag. Only getView is overridden, so BaseAdapter's getDropDownView calls it and the
 * drop-down rows come out the same.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tiaoweipin.R;

import java.util.List;

/**
 * One text row per string, for a Spinner. The drop-down rows are the same as the shown row.
 */
public class MySpinnerAdapter extends BaseAdapter {

	Context context;
	List<String> list;
	LayoutInflater inflater;

	public MySpinnerAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The caller's list is kept by reference, and its size is read on every call.
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinnertextitem, null);
			viewHolder = new ViewHolder();
			viewHolder.textview = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every bind sets the text again, so a recycled row never keeps the text of another entry.
		viewHolder.textview.setText(list.get(position));
		return convertView;
	}

	private class ViewHolder {
		private TextView textview;
	}
}
