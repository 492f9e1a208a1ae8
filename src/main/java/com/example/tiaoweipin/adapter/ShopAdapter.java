/*
 * Binds ShopDto items to rows of the adapter_newpin layout, showing picture, name, subtitle and
 * price. Tapping the cart icon sends a signed-out user to LoginActivity. For a signed-in user, an
 * item with stock above zero is stored through DBOhelpe.addgwc and then the host's SelGwc callback
 * runs. Zero or negative stock shows a toast instead. The callback runs only on the in-stock path
 * and only after addgwc returns.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.Dto.ShopDto;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.ui.LoginActivity;

import java.util.List;

public class ShopAdapter extends BaseAdapter{
	Context context;
	/**
	 * Host callback told after each cart insertion made from a row.
	 */
	SelGwc selGwc;
	List<ShopDto> newpinList;
	LayoutInflater inflater;
	public ShopAdapter(Context context,List<ShopDto> newpinList,SelGwc selGwc){
		this.context=context;
		this.selGwc=selGwc;
		this.newpinList=newpinList;
		inflater=LayoutInflater.from(context);
	}
	
	public int getCount() {
		return newpinList.size();
	}

	public Object getItem(int position) {
		return newpinList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and caches child views only for a new row; recycled rows reuse the ViewHolder
		// from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_newpin, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_newpin_name=(TextView)convertView.findViewById(R.id.tv_newpin_name);
			viewHolder.tv_newpin_name_two=(TextView)convertView.findViewById(R.id.tv_newpin_name_two);
			viewHolder.tv_newpin_man_content=(TextView)convertView.findViewById(R.id.tv_newpin_man_content);
			viewHolder.tv_newpin_money=(TextView)convertView.findViewById(R.id.tv_newpin_money);
			viewHolder.tv_newpin_smoney=(TextView)convertView.findViewById(R.id.tv_newpin_smoney);
			viewHolder.im_newpin_img=(ImageView)convertView.findViewById(R.id.im_newpin_img);
			viewHolder.tv_newpin_manjian=(TextView)convertView.findViewById(R.id.tv_newpin_manjian);
			viewHolder.tv_newpin_manzeng=(TextView)convertView.findViewById(R.id.tv_newpin_manzeng);
			viewHolder.im_newpin_gwc=(ImageView)convertView.findViewById(R.id.im_newpin_gwc);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		if(newpinList.get(position).getPicurl()!=null&&!"".equals(newpinList.get(position).getPicurl()))
		MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+newpinList.get(position).getPicurl(), viewHolder.im_newpin_img);
		else
			MyApplication.UtilAsyncBitmap.get(HttpStatic.morenpicurl, viewHolder.im_newpin_img);
		viewHolder.tv_newpin_name.setText(newpinList.get(position).getName());
		viewHolder.tv_newpin_name_two.setText(newpinList.get(position).getRe_title());
		// Price text is the price joined directly to the unit with no separator.
		viewHolder.tv_newpin_money.setText(newpinList.get(position).getPrice()+(newpinList.get(position).getUnit()));
		// The original-price view is hidden with GONE, so it takes no space.
		viewHolder.tv_newpin_smoney.setVisibility(View.GONE);
		// Stock is captured when the row is bound, so a click uses the value from the last getView
		// call even if the item's stock changes later.
		final int housenum=newpinList.get(position).getHousenum();
		viewHolder.im_newpin_gwc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty stored uid counts as signed out.
				if(MyApplication.MySharedPreferences.readUid().equals("")){
					//弹出登录界面
					context.startActivity(new Intent(context,LoginActivity.class));
				}else{
					//判断库存
					if(housenum > 0){
						//入库
						GouWuCheDTO gouwu=new GouWuCheDTO();
						gouwu.setId(newpinList.get(position).getId());
						gouwu.setUid(MyApplication.MySharedPreferences.readUid());
						DBOhelpe.addgwc(context, gouwu);
						// Called after addgwc returns, and never on the out-of-stock or signed-out
						// paths.
						selGwc.gwc();
						
					}else{
						Toast.makeText(context, "库存不足!", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_newpin_name;
		private TextView tv_newpin_name_two;
		private TextView tv_newpin_man_content;
		private TextView tv_newpin_money;
		private TextView tv_newpin_smoney;
		private ImageView im_newpin_img;
		private TextView tv_order_num;
		TextView tv_newpin_manjian;
		TextView tv_newpin_manzeng;
		ImageView im_newpin_gwc;
	}
	
	/**
	 * Implemented by the host to learn that an item was added; gwc carries no item data, so the
	 * host has to re-read any cart state itself.
	 */
	public interface SelGwc{
		public void gwc();
	}

}
