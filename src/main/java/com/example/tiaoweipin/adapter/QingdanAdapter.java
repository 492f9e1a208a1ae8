/*
 * Adapts a list of strings to rows that are each a single TextView. It needs no holder, because
 * the row itself is the text view.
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
 * The 满减/满赠 lines under an order row, one text per string. The row layout is a bare TextView.
 */
public class QingdanAdapter extends BaseAdapter{
	
	Context context;
	List<String> list;
	LayoutInflater inflater;
	public QingdanAdapter(Context context,List<String> list){
		this.context=context;
		this.list=list;
		inflater=LayoutInflater.from(context);
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; the cast needs qingdanitem's root to be a
		// TextView, or it throws ClassCastException.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qingdanitem, null);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}

}
