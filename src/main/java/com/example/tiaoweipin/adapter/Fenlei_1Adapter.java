/*
 * Displays FenleiDTO categories in adapter_fenlei rows, with the int is given at construction
 * choosing one of three looks for every row. In mode 0 a row shows the name, a secondary name and
 * an async-loaded image on a white background. Mode 1 shows only the name on light grey, and any
 * other value shows only the name on a darker grey.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.FenleiDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.mystatic.HttpStatic;

import java.util.List;

public class Fenlei_1Adapter extends BaseAdapter {
	
	private Context mContext;
	private List<FenleiDTO> list;
	LayoutInflater inflater;
	/**
	 * Set only in the constructor, so every row of one adapter takes the same look; a different
	 * look needs a new adapter.
	 */
	int is;
	public Fenlei_1Adapter(Context context, List<FenleiDTO> list,int is) {
		this.is=is;
		this.mContext = context;
		this.list = list;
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
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_fenlei, null);
			holder=new ViewHolder();
			holder.im_fenlei_url=(ImageView)convertView.findViewById(R.id.im_fenlei_url);
			holder.tv_fenlei_name=(TextView)convertView.findViewById(R.id.tv_fenlei_name);
			holder.tv_fenlei_context=(TextView)convertView.findViewById(R.id.tv_fenlei_context);
			holder.re_fenlei=(RelativeLayout)convertView.findViewById(R.id.re_fenlei);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// A position at or past the list size leaves the row untouched, so a recycled row would
		// keep whatever it last showed.
		if (position<list.size()) {
			holder.tv_fenlei_name.setText(list.get(position).getName());
			// Every branch sets both visibilities and the background, so a recycled row is fully
			// reset to the look this adapter's mode asks for.
			if(is==0){
				holder.tv_fenlei_context.setText(list.get(position).getSname());
				holder.tv_fenlei_context.setVisibility(View.VISIBLE);
				holder.im_fenlei_url.setVisibility(View.VISIBLE);
				holder.re_fenlei.setBackgroundColor(Color.parseColor("#ffffff"));
				// The image URL is HttpStatic.picurl followed by the category's image path.
				MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+list.get(position).getImage(), holder.im_fenlei_url);
			}else if(is==1){
				holder.tv_fenlei_context.setVisibility(View.GONE);
				holder.im_fenlei_url.setVisibility(View.GONE);
				holder.re_fenlei.setBackgroundColor(Color.parseColor("#f0f0f0"));
			}else{
				holder.tv_fenlei_context.setVisibility(View.GONE);
				holder.im_fenlei_url.setVisibility(View.GONE);
				holder.re_fenlei.setBackgroundColor(Color.parseColor("#d1d1d1"));
			}
		}
		
		return convertView;
	}
	private class ViewHolder {
		private TextView tv_fenlei_name;
		private TextView tv_fenlei_context;
		private ImageView im_fenlei_url;
		private RelativeLayout re_fenlei;
	}

	
}
