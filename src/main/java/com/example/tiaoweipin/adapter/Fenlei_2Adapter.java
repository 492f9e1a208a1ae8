/*
 * Adapts a list of categories to a list view, one text row each, and reuses row views through a
 * holder stored as the view's tag. The list is held by reference, so changes the caller makes show
 * once the adapter is notified.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.FenleiDTO;
import com.example.tiaoweipin.R;

import java.util.List;

/**
 * One level of the category picker: one row per category, showing its name.
 */
public class Fenlei_2Adapter extends BaseAdapter {
	
	private Context mContext;
	private List<FenleiDTO> list;
	LayoutInflater inflater;
	public Fenlei_2Adapter(Context context, List<FenleiDTO> list) {
		this.mContext = context;
		this.list = list;
		inflater=LayoutInflater.from(context);
	}

	public int getCount() {
		// Reads the shared list on every call, so its current size counts.
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay the same when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			// Inflating with a null parent drops the layout params of the row's root, and the list
			// replaces them with defaults.
			convertView=inflater.inflate(R.layout.adapter_fenlei_2_3, null);
			holder=new ViewHolder();
			holder.tv_fenlei_name=(TextView)convertView.findViewById(R.id.tv_fenlei_name);
			convertView.setTag(holder);
		}else{
			// A recycled row always carries a holder, because every row passes through the first
			// branch once when it is inflated.
			holder=(ViewHolder)convertView.getTag();
		}
		holder.tv_fenlei_name.setText(list.get(position).getName());
		return convertView;
	}
	/**
	 * Caches the row views; stored as the row's tag.
	 */
	private class ViewHolder {
		private TextView tv_fenlei_name;
	}

	
}
