/*
 * Shows the name of each SouSuoDTO as one adapter_sousuo row, in list order. A row is inflated
 * only when no recycled view is passed in, and its single TextView is cached in a ViewHolder tag.
 * The name for the current position is set on every call, so reused rows are always refilled.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.SouSuoDTO;
import com.example.tiaoweipin.R;

import java.util.List;

public class SouSuoAdapter extends BaseAdapter{
	
	Context context;
	List<SouSuoDTO> souList;
	LayoutInflater inflater;
	/**
	 * Keeps the list by reference; changes to it show only after notifyDataSetChanged.
	 */
	public SouSuoAdapter(Context context,List<SouSuoDTO> souList){
		this.context=context;
		this.souList=souList;
		inflater=LayoutInflater.from(context);
	}
	
	public int getCount() {
		return souList.size();
	}

	public Object getItem(int position) {
		return souList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_sousuo, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_sousuo=(TextView)convertView.findViewById(R.id.tv_sousuo);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.tv_sousuo.setText(souList.get(position).getName());
		
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_sousuo;
	}
}
