/*
 * Maps each brand of a shared list to one grid cell, reusing cells through a holder tag. The
 * app-wide loader puts the picture into the cell's ImageView asynchronously.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.BrandsDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.mystatic.HttpStatic;

import java.util.List;

/**
 * One cell per brand: its picture over its name. Taps are handled by the grid's own
 * OnItemClickListener, which indexes the same list.
 */
public class PinPaiGridViewAdapter extends BaseAdapter {
	Context context;
	List<BrandsDTO> brandsList;
	LayoutInflater inflater;

	public PinPaiGridViewAdapter(Context context, List<BrandsDTO> brandsList) {
		this.context = context;
		this.brandsList = brandsList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return brandsList.size();
	}

	@Override
	public Object getItem(int position) {
		return brandsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, matching the index the grid's click listener uses on the same
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pinpai_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Picture paths are relative, like every other picture of the shop.
		MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl + brandsList.get(position).getPicurl(), viewHolder.img);
		viewHolder.name.setText(brandsList.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView name;
	}

}
