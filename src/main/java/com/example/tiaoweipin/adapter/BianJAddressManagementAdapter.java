/*
 * Renders address rows with the same layout, holder pattern and combined address text as the plain
 * address list. The difference is the indicator image, which here is shown on every row with the
 * right drawable, whatever the item's flag. A boolean isbianji can be set from outside through
 * setIsbianji.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.AdressMDTO;
import com.example.tiaoweipin.R;

import java.util.List;

public class BianJAddressManagementAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	List<AdressMDTO>adList;
	boolean isbianji;
	
	public void setIsbianji(boolean isbianji) {
		this.isbianji = isbianji;
	}
	public BianJAddressManagementAdapter(Context context,List<AdressMDTO>adList) {
		super();
		this.context=context;
		this.adList=adList;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return adList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return adList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_addressmanagement, null);
			holder=new ViewHolder();
			holder.tv_name_address=(TextView)convertView.findViewById(R.id.tv_name_address);
			holder.tv_phone_address=(TextView)convertView.findViewById(R.id.tv_phone_address);
			holder.tv_content_address=(TextView)convertView.findViewById(R.id.tv_content_address);
			holder.im_moren_address=(ImageView)convertView.findViewById(R.id.im_moren_address);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The drawable and visibility are set on every bind, so a recycled row always ends up
		// showing the right drawable whatever it held before.
		holder.im_moren_address.setBackgroundResource(R.drawable.right);
		holder.im_moren_address.setVisibility(View.VISIBLE);
		holder.tv_name_address.setText(adList.get(position).getAddress_name());
		holder.tv_phone_address.setText(adList.get(position).getPhone());
		// The address line joins province, city, district and detail with fixed spacing, e.g. "A
		// B   C  D"; a null part appears as the text null.
		holder.tv_content_address.setText(adList.get(position).getSheng()+"  "+adList.get(position).getShi()+"   "
		+adList.get(position).getYu()+"  "+adList.get(position).getAddress_xiangxi());
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name_address;
		private TextView tv_phone_address;
		private TextView tv_content_address;
		private ImageView im_moren_address;
	}
}
