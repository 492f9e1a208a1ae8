/*
 * Feeds a list widget with one row per order from a DingDanDTO list, inflating adapter_addorder
 * rows and caching their child views in a ViewHolder kept as the row's tag, so recycled rows skip
 * the findViewById lookups. Each row shows the item count, status, paid amount, time and order
 * number. It also shows up to three thumbnails, loaded asynchronously through
 * MyApplication.UtilAsyncBitmap with HttpStatic.picurl put before each item's image path. A fourth
 * marker image appears only when there are more than three items. The list is held by reference,
 * so whoever changes it must call notifyDataSetChanged for the rows to follow.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.DingDanDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.mystatic.HttpStatic;

import java.util.List;

public class AddOrderAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	/**
	 * Kept as passed in; getCount, getItem and getView index straight into it by position.
	 */
	List<DingDanDTO>dList;
	
	public AddOrderAdapter(Context context,List<DingDanDTO>dList) {
		super();
		this.context = context;
		this.dList=dList;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return dList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so an id follows the slot rather than the order if the list
		// is reordered.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder=null;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder stored as the tag; otherwise the holder saved at that earlier inflation is read
		// back.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_addorder, null);
			holder=new ViewHolder();
			holder.tv_addorder_bianhao=(TextView)convertView.findViewById(R.id.tv_addorder_bianhao);
			holder.tv_addorder_statu=(TextView)convertView.findViewById(R.id.tv_addorder_statu);
			holder.tv_addorder_money=(TextView)convertView.findViewById(R.id.tv_addorder_money);
			holder.tv_addorder_time=(TextView)convertView.findViewById(R.id.tv_addorder_time);
			holder.tv_order_num=(TextView)convertView.findViewById(R.id.tv_order_num);
			holder.im_1=(ImageView)convertView.findViewById(R.id.im_1);
			holder.im_2=(ImageView)convertView.findViewById(R.id.im_2);
			holder.im_3=(ImageView)convertView.findViewById(R.id.im_3);
			holder.im_dian=(ImageView)convertView.findViewById(R.id.im_dian);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();	
		}
		holder.tv_order_num.setText("共"+dList.get(position).getInforList().size()+"件");
		holder.tv_addorder_statu.setText(dList.get(position).getStatu());
		// Each branch sets every visibility it relies on, because a recycled row may still carry
		// another row's state; for example a one-item row must hide im_2, im_3 and im_dian that a
		// four-item row had shown.
		if(dList.get(position).getInforList().size()==1){
			try {
				displayImage(HttpStatic.picurl+dList.get(position).getInforList().get(0).getImaurl(), holder.im_1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.im_2.setVisibility(View.INVISIBLE);
			holder.im_3.setVisibility(View.INVISIBLE);
			holder.im_dian.setVisibility(View.INVISIBLE);
		}else if(dList.get(position).getInforList().size()==2){
			holder.im_2.setVisibility(View.VISIBLE);
			try {
				displayImage(HttpStatic.picurl+dList.get(position).getInforList().get(0).getImaurl(), holder.im_1);
				displayImage(HttpStatic.picurl+dList.get(position).getInforList().get(1).getImaurl(), holder.im_2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.im_3.setVisibility(View.INVISIBLE);
			holder.im_dian.setVisibility(View.INVISIBLE);
		}else if(dList.get(position).getInforList().size()==3){
			holder.im_2.setVisibility(View.VISIBLE);
			holder.im_3.setVisibility(View.VISIBLE);
			try {
				displayImage(HttpStatic.picurl+dList.get(position).getInforList().get(0).getImaurl(), holder.im_1);
				displayImage(HttpStatic.picurl+dList.get(position).getInforList().get(1).getImaurl(), holder.im_2);
				displayImage(HttpStatic.picurl+dList.get(position).getInforList().get(2).getImaurl(), holder.im_3);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.im_dian.setVisibility(View.INVISIBLE);
		}else{
			// Four or more items: only the first three thumbnails are drawn, and im_dian is made
			// visible to show that more exist.
			holder.im_dian.setVisibility(View.VISIBLE);
			holder.im_2.setVisibility(View.VISIBLE);
			holder.im_3.setVisibility(View.VISIBLE);
			try {
				displayImage(HttpStatic.picurl+dList.get(position).getInforList().get(0).getImaurl(), holder.im_1);
				displayImage(HttpStatic.picurl+dList.get(position).getInforList().get(1).getImaurl(), holder.im_2);
				displayImage(HttpStatic.picurl+dList.get(position).getInforList().get(2).getImaurl(), holder.im_3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		holder.tv_addorder_money.setText("￥"+dList.get(position).getOrdershishou());
		holder.tv_addorder_time.setText(dList.get(position).getTime());
		holder.tv_addorder_bianhao.setText("订单编号:"+dList.get(position).getNum());
		return convertView;
	}
	/**
	 * Wraps the async loader so that an exception while starting a load is only printed and does
	 * not stop the row from being built.
	 */
	public void displayImage(String url,final ImageView im) {
		try {
			MyApplication.UtilAsyncBitmap.get(url, im);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private class ViewHolder {
		private TextView tv_addorder_bianhao;
		private TextView tv_addorder_statu;
		private TextView tv_addorder_money;
		private TextView tv_addorder_time;
		private TextView tv_order_num;
		ImageView  im_1,im_2,im_3,im_dian;
	}
}
