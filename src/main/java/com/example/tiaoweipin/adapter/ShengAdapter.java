/*
 * Shows the name of each ShengDTO as one adapter_sheng row, in list order. getView inflates a row
 * only when no recycled view is given and caches its single TextView in a ViewHolder tag. It then
 * sets the name for the current position on every call, so a reused row never keeps an old name.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.ShengDTO;
import com.example.tiaoweipin.R;

import java.util.List;

public class ShengAdapter extends BaseAdapter{
	
	Context context;
	List<ShengDTO> shengList;
	LayoutInflater inflater;
	/**
	 * Keeps the list by reference, so later changes to it appear only after notifyDataSetChanged.
	 */
	public ShengAdapter(Context context,List<ShengDTO> shengList){
		this.context=context;
		this.shengList=shengList;
		inflater=LayoutInflater.from(context);
	}
	
	public int getCount() {
		return shengList.size();
	}

	public Object getItem(int position) {
		return shengList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_sheng, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_sheng=(TextView)convertView.findViewById(R.id.tv_sheng);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.tv_sheng.setText(shengList.get(position).getName());
		
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_sheng;
	}
}
