/*
 * Binds a list of NewPinDTO items to rows of the adapter_newpin layout, one row per list entry in
 * list order. getView reuses recycled rows through a ViewHolder kept as the row's tag. It then
 * shows or hides the two promotion labels, loads the picture asynchronously and fills the name,
 * subtitle, content and price text. Tapping the cart area sends a user with no stored uid to
 * LoginActivity. For a signed-in user, an item with stock above zero is written to the local cart
 * through DBOhelpe.addgwc, and any other item shows a short toast.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.Dto.NewPinDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.ui.LoginActivity;

import java.util.List;

public class NewPinAdapter extends BaseAdapter{
	
	Context context;
	/**
	 * Held by reference, so getCount and getItem read the caller's list directly; after changing
	 * it the caller must call notifyDataSetChanged for the rows to refresh.
	 */
	List<NewPinDTO> newpinList;
	LayoutInflater inflater;
	public NewPinAdapter(Context context,List<NewPinDTO> newpinList){
		this.context=context;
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
		// The row id is just the position, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child views are looked up once and cached in the tag; recycled rows skip every
		// findViewById call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_newpin, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_newpin_name=(TextView)convertView.findViewById(R.id.tv_newpin_name);
			viewHolder.tv_newpin_name_two=(TextView)convertView.findViewById(R.id.tv_newpin_name_two);
			viewHolder.tv_newpin_man_content=(TextView)convertView.findViewById(R.id.tv_newpin_man_content);
			viewHolder.tv_newpin_money=(TextView)convertView.findViewById(R.id.tv_newpin_money);
			viewHolder.tv_newpin_smoney=(TextView)convertView.findViewById(R.id.tv_newpin_smoney);
			viewHolder.im_newpin_img=(ImageView)convertView.findViewById(R.id.im_newpin_img);
			viewHolder.tv_newpin_man_content2=(TextView)convertView.findViewById(R.id.textView1);
			viewHolder.tv_newpin_manjian=(TextView)convertView.findViewById(R.id.tv_newpin_manjian);
			viewHolder.tv_newpin_manzeng=(TextView)convertView.findViewById(R.id.tv_newpin_manzeng);
			viewHolder.im_newpin_gwc=(ImageView)convertView.findViewById(R.id.im_newpin_gwc);
			viewHolder.im_newpin_gwc_rel=(RelativeLayout)convertView.findViewById(R.id.im_newpin_gwc_rel);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		//判断是满减还是满增
		if(newpinList.get(position).getManjianlist().size() > 0){
			// The full-reduction label shows when the item's manjian list has at least one entry;
			// INVISIBLE rather than GONE keeps its space so the row layout does not shift between
			// items.
			viewHolder.tv_newpin_manjian.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_newpin_manjian.setVisibility(View.INVISIBLE);
		}
		// The gift label needs a non-empty p_manzeng that parses above zero, e.g. "0" hides it and
		// "2" shows it; && stops an empty string from reaching parseDouble, but other non-numeric
		// text throws NumberFormatException.
		if(!newpinList.get(position).getP_manzeng().equals("")&&Double.parseDouble(newpinList.get(position).getP_manzeng())>0){
			viewHolder.tv_newpin_manzeng.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_newpin_manzeng.setVisibility(View.INVISIBLE);
		}
		
		// A null or empty picurl falls back to the default picture URL; otherwise the stored path
		// is appended to the HttpStatic.picurl prefix.
		if(newpinList.get(position).getPicurl()!=null&&!"".equals(newpinList.get(position).getPicurl()))
		MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+newpinList.get(position).getPicurl(), viewHolder.im_newpin_img);
		else
			MyApplication.UtilAsyncBitmap.get(HttpStatic.morenpicurl, viewHolder.im_newpin_img);
		viewHolder.tv_newpin_name.setText(newpinList.get(position).getName());
		viewHolder.tv_newpin_name_two.setText(newpinList.get(position).getRe_title());
		viewHolder.tv_newpin_man_content.setText(newpinList.get(position).getContent());
		// Price text is the money value joined directly to the unit with no separator, e.g. 12.5
		// and "元" give "12.5元".
		viewHolder.tv_newpin_money.setText(newpinList.get(position).getMoney()+(newpinList.get(position).getUnit()));
		viewHolder.tv_newpin_smoney.setText(newpinList.get(position).getN_money()+(newpinList.get(position).getUnit()));
		// The original price gets the strike-through paint flag, but the view is then hidden with
		// GONE, so it takes no space in the row.
		TextPaint tp =  viewHolder.tv_newpin_smoney.getPaint();// 删除线
		tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.tv_newpin_smoney.setVisibility(View.GONE);
		
		
		
		//点击添加到购物车事件
		viewHolder.im_newpin_gwc_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is replaced on every getView call, so a recycled row acts on its
				// current position; an empty stored uid counts as signed out.
				if(MyApplication.MySharedPreferences.readUid().equals("")){
					//弹出登录界面
					context.startActivity(new Intent(context,LoginActivity.class));
				}else{
					//判断库存
					if(newpinList.get(position).getHousenum()>0){
						//入库
						GouWuCheDTO gouwu=new GouWuCheDTO();
						// Only the item id and the current uid go into the cart entry, and the
						// stock check above reads the list at click time rather than at bind time.
						gouwu.setId(newpinList.get(position).getId());
						gouwu.setUid(MyApplication.MySharedPreferences.readUid());
						DBOhelpe.addgwc(context, gouwu);
						
					}else{
						Toast.makeText(context, "库存不足!", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		
		return convertView;
	}

	/**
	 * Caches one row's child views so recycled rows skip lookups; tv_newpin_man_content2 is bound
	 * to the view whose id is textView1.
	 */
	private class ViewHolder {
		private TextView tv_newpin_name;
		private TextView tv_newpin_name_two;
		private TextView tv_newpin_man_content;
		private TextView tv_newpin_money;
		private TextView tv_newpin_smoney;
		private ImageView im_newpin_img;
		private TextView tv_order_num;
		TextView tv_newpin_man_content2;
		TextView tv_newpin_manjian;
		TextView tv_newpin_manzeng;
		private ImageView im_newpin_gwc;
		private RelativeLayout im_newpin_gwc_rel;
		
	}

	
}
