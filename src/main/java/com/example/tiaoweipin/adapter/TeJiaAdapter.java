/*
 * Binds TeJiaDTO items to adapter_tejia rows showing the original price, the current price, the
 * name and a picture. Both prices are prefixed with "￥:". The picture is resized to a square half
 * the screen width given by the caller. No click handling is attached to the rows here.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.TeJiaDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.mystatic.HttpStatic;

import java.util.List;

public class TeJiaAdapter extends BaseAdapter{
	private int screenWidth = 0;
	
	Context context;
	List<TeJiaDTO> teJiaList;
	LayoutInflater inflater;
	/**
	 * The caller supplies screenWidth in pixels; getView derives the picture size from it on every
	 * bind.
	 */
	public TeJiaAdapter(Context context,List<TeJiaDTO> teJiaList,int screenWidth){
		this.context=context;
		this.teJiaList=teJiaList;
		inflater=LayoutInflater.from(context);
		this.screenWidth = screenWidth;
	}
	
	public int getCount() {
		return teJiaList.size();
	}

	public Object getItem(int position) {
		return teJiaList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_tejia, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_tejia_smoney=(TextView)convertView.findViewById(R.id.tv_newpin_smoney);
			viewHolder.tv_tejia_money=(TextView)convertView.findViewById(R.id.tv_newpin_money);
			viewHolder.tv_tejia_name=(TextView)convertView.findViewById(R.id.tv_newpin_name);
			viewHolder.im_tejia_title=(ImageView)convertView.findViewById(R.id.im_newpin_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Unlike the other product adapters, the original price stays visible here and no unit is
		// appended.
		viewHolder.tv_tejia_smoney.setText("￥:"+teJiaList.get(position).getMprice());
		viewHolder.tv_tejia_money.setText("￥:"+teJiaList.get(position).getPrice());
		viewHolder.tv_tejia_name.setText(teJiaList.get(position).getName());
		if(teJiaList.get(position).getPicurl()!=null&&!"".equals(teJiaList.get(position).getPicurl()))
		MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+teJiaList.get(position).getPicurl(), viewHolder.im_tejia_title);
		else
			MyApplication.UtilAsyncBitmap.get(HttpStatic.morenpicurl, viewHolder.im_tejia_title);
		
		// Integer division gives a square image, e.g. a width of 1080 gives 540 by 540, and 1081
		// also gives 540; new params are built on each bind and replace whatever the layout set.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
		viewHolder.im_tejia_title.setLayoutParams(params);
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_tejia_name;
		private TextView tv_tejia_manjian;
		private TextView tv_tejia_manzeng;
		private TextView tv_tejia_money;
		private TextView tv_tejia_smoney;
		private ImageView im_tejia_title;
	}
}
