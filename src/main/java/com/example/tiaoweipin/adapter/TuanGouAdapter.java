/*
 * Binds a list of TuanGouInfor items to rows of the adapter_newpin layout. Each row shows an
 * image, two titles, two counts, a price with its unit and a cart icon. getView reuses row views
 * through a ViewHolder kept in the view's tag and rebinds every field on each call. Tapping the
 * cart icon sends a user with no stored uid to LoginActivity. Otherwise it writes a cart record
 * through DBOhelpe.addgwc and then calls the SelTuanGouGwc callback so the hosting screen can
 * react.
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

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.Dto.TuanGouInfor;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.ui.LoginActivity;

import java.util.List;

public class TuanGouAdapter extends BaseAdapter {

	Context context;
	/**
	 * The list is held by reference, not copied, so the owner must call notifyDataSetChanged after
	 * changing it for the rows to update.
	 */
	List<TuanGouInfor>newpinList;
	/**
	 * Called after each cart insert. It must be non-null whenever a logged-in user can tap the
	 * cart icon, or the click throws.
	 */
	SelTuanGouGwc gouGwc;
	public TuanGouAdapter(Context context ,List<TuanGouInfor>newpinList,SelTuanGouGwc gouGwc ){
		this.context = context;
		this.newpinList = newpinList;
		this.gouGwc = gouGwc;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return newpinList.size();
	}

	@Override
	public Object getItem(int position) {
		return newpinList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	LayoutInflater inflater;
	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated, not on
	 * every rebind.
	 */
	private class ViewHolder{
		private TextView tv_newpin_name;
		private TextView tv_newpin_name_two;
		private TextView tv_newpin_man_content;
		TextView tv_newpin_man_content2;
		private TextView tv_newpin_money;
		private TextView tv_newpin_smoney;
		private ImageView im_newpin_img;
		private TextView tv_order_num;
		TextView tv_newpin_manjian,tv_newpin_manzeng;
		ImageView im_newpin_gwc;//购物车
		
		
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if(convertView==null){
			convertView = inflater.inflate(R.layout.adapter_newpin, null);
			viewHolder = new ViewHolder();
			
			viewHolder.tv_newpin_name = (TextView) convertView.findViewById(R.id.tv_newpin_name);//商品名称
			viewHolder.tv_newpin_name_two = (TextView) convertView.findViewById(R.id.tv_newpin_name_two);//商品名称
			viewHolder.tv_newpin_man_content = (TextView) convertView.findViewById(R.id.tv_newpin_man_content);
			viewHolder.tv_newpin_money = (TextView) convertView.findViewById(R.id.tv_newpin_money);
			viewHolder.tv_newpin_smoney = (TextView) convertView.findViewById(R.id.tv_newpin_smoney);
			
			viewHolder.im_newpin_img = (ImageView) convertView.findViewById(R.id.im_newpin_img);
			
			
			viewHolder.tv_newpin_man_content2 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_newpin_manjian = (TextView) convertView.findViewById(R.id.tv_newpin_manjian);//满减
			viewHolder.tv_newpin_manzeng = (TextView) convertView.findViewById(R.id.tv_newpin_manzeng);//满赠
			viewHolder.im_newpin_gwc = (ImageView) convertView.findViewById(R.id.im_newpin_gwc);//购物车
			
			// Storing the holder in the tag is what lets the else branch recover it when the list
			// hands back a recycled row.
			convertView.setTag(viewHolder);
			}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//新拼拼团图片
		viewHolder.im_newpin_img.setImageResource(R.drawable.sichubaoicon);
		// The placeholder set just above clears any image left from a recycled row. A non-empty
		// picurl is loaded relative to HttpStatic.picurl, while a null or empty one falls back to
		// the default image URL.
		if(newpinList.get(position).getPicurl()!=null&&!"".equals(newpinList.get(position).getPicurl())){
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+newpinList.get(position).getPicurl(), viewHolder.im_newpin_img);
		}else{
			MyApplication.UtilAsyncBitmap.get(HttpStatic.morenpicurl, viewHolder.im_newpin_img);
		}
		
		viewHolder.tv_newpin_name.setText(newpinList.get(position).getName());
		viewHolder.tv_newpin_name_two.setText(newpinList.get(position).getRe_title()+"");//标题二
		
		viewHolder.tv_newpin_man_content.setText(newpinList.get(position).getJnum());
		viewHolder.tv_newpin_man_content2.setText(newpinList.get(position).getMnum());
		
		// Price and unit are joined into one text, for example a price of 12 and a unit of 元 show
		// as 12元.
		viewHolder.tv_newpin_money.setText(newpinList.get(position).getPrice()+newpinList.get(position).getUnit());
		// The second price field is always hidden in this adapter.
		viewHolder.tv_newpin_smoney.setVisibility(View.GONE);
		// A new listener is set on every bind so a recycled row's icon acts on its current
		// position, not the one it was first built for.
		viewHolder.im_newpin_gwc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//未登录时先去登录，否则加入购物车
				if(MyApplication.MySharedPreferences.readUid().equals("")){
					// readUid returns the empty string when no uid was saved, so this branch runs
					// for users who are not logged in.
					context.startActivity(new Intent(context,LoginActivity.class));
				}else{
					// The cart record carries only the item id and the current uid.
					GouWuCheDTO dto=new GouWuCheDTO();
					dto.setId(newpinList.get(position).getId());
					dto.setUid(MyApplication.MySharedPreferences.readUid());
					DBOhelpe.addgwc(context, dto);
					// Called only after addgwc has returned, so the host sees the insert already
					// made when it refreshes.
					gouGwc.gwc();
				}
			}
		});
		return convertView;
	}
	/**
	 * Implemented by the screen hosting this adapter to react when an item is added to the cart.
	 */
	public interface SelTuanGouGwc{
		void gwc();
	}
	

}
