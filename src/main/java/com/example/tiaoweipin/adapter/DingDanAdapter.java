/*
 * Builds one row per cart item from a GouWuCheDTO list, showing the name, the quantity, and the
 * unit price with its unit. A thumbnail is loaded asynchronously, falling back to
 * HttpStatic.morenpicurl when the item has no image path. Each row also holds a nested MyListView,
 * whose QingdanAdapter lists that row's promotion lines. These are a full-reduction line picked
 * from the item's manjian rules and a gift line when the line total reaches the p_manzeng
 * threshold. The nested list and its adapter live in the row's ViewHolder, so they are made once
 * per inflated row and refilled on every bind.
 */
package com.example.tiaoweipin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DingDanAdapter extends BaseAdapter {
	Context context;
	List<GouWuCheDTO>list;
	LayoutInflater inflater;
	int flag;
	public DingDanAdapter(Context context,List<GouWuCheDTO>list,int flag,String ss) {
		super();
		this.context = context;
		this.list=list;
		this.flag=flag;
		inflater=LayoutInflater.from(context);
		this.ss=ss;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_dingdan, null);
			holder=new ViewHolder();
			holder.tv_dingdan_money=(TextView)convertView.findViewById(R.id.tv_dingdan_money);
			holder.tv_dingdan_num=(TextView)convertView.findViewById(R.id.tv_dingdan_num);
			holder.tv_dingdan_name=(TextView)convertView.findViewById(R.id.tv_dingdan_name);
			holder.im_dingdan_pic=(ImageView)convertView.findViewById(R.id.im_dingdan_pic);
			holder.mylistview=(MyListView)convertView.findViewById(R.id.mylistview);
			// The nested list is bound to this holder's own adapter only once, at inflation; later
			// binds just change the holder's string list and notify that adapter.
			holder.mylistview.setAdapter(holder.adapter);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Clearing first is needed because holders are recycled; without it, promotion lines from
		// an earlier row would stay and this row's lines would be appended after them.
		holder.s.clear();
		holder.adapter.notifyDataSetChanged();
		holder.tv_dingdan_money.setVisibility(View.VISIBLE);
		
		DecimalFormat myformat=new DecimalFormat("0.00");
		
		// The price always shows two decimals, e.g. 5 with unit "kg" is shown as 5.00kg.
		holder.tv_dingdan_money.setText(myformat.format(list.get(position).getMoney())+list.get(position).getUnit());
		
		// A placeholder is set before the async load, so a recycled row does not keep showing the
		// previous item's picture while the new one loads.
		holder.im_dingdan_pic.setImageResource(R.drawable.sichubaoicon);
		if(list.get(position).getImaurl()!=null&&!"".equals(list.get(position).getImaurl())){
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+list.get(position).getImaurl(), holder.im_dingdan_pic);
		}else{
			MyApplication.UtilAsyncBitmap.get(HttpStatic.morenpicurl,  holder.im_dingdan_pic);
		}
		
		Log.e("aaa",list.get(position).getName()+" "+list.get(position).getContent());
		holder.tv_dingdan_name.setText(list.get(position).getName());
		holder.tv_dingdan_num.setText("×"+list.get(position).getNum());
		if(list.get(position).getManjians().size()>0){
			// Rules are compared against the line total, quantity times unit price; e.g. 3 at
			// 20.00 gives 60, which meets a single rule with man 50 and adds its manjian text. The
			// man and jian strings must parse as numbers, since Double.parseDouble throws
			// otherwise and getView fails.
			double zongjine=list.get(position).getNum()*list.get(position).getMoney();
			int size=list.get(position).getManjians().size();
			Log.v("manjian", "size = "+size);
			if (size==1) {
				double man = Double.parseDouble(list.get(position).getManjians().get(0).getMan());
				double jian = Double.parseDouble(list.get(position).getManjians().get(0).getJian());
				Log.v("manjian", "man = "+man+" jian = "+jian);
				if(zongjine>=man){
					Log.v("manjian", "zongjine>=man");
					holder.s.add("[满减] "+list.get(position).getManjians().get(0).getManjian());
				}
			}else if (size>1) {
				// Only the first two rules are looked at. With man_1 50 and man_2 100: 80, or exactly
				// 50, gets the first line, 120 the second, and 40 gets none.
				double man_1 = Double.parseDouble(list.get(position).getManjians().get(0).getMan());
				double jian_1 = Double.parseDouble(list.get(position).getManjians().get(0).getJian());
				
				double man_2 = Double.parseDouble(list.get(position).getManjians().get(1).getMan());
				double jian_2 = Double.parseDouble(list.get(position).getManjians().get(1).getJian());
				if (zongjine<man_1&&zongjine<man_2) {
					
				} else if (zongjine>=man_1&&zongjine<man_2) {
					Log.v("manjian", "zongjine>=man1&&zongjine<=man2");
					holder.s.add("[满减] "+list.get(position).getManjians().get(0).getManjian());
				} else if (zongjine>=man_2&&zongjine>man_1) {
					Log.v("manjian", "zongjine>=man2&&zongjine>=man1");
					holder.s.add("[满减] "+list.get(position).getManjians().get(1).getManjian());
				}
			}
		}
		//满赠
		if(!"".equals(list.get(position).getP_manzeng())&&list.get(position).getP_manzeng()!=null&&Double.parseDouble(list.get(position).getP_manzeng())>0&&list.get(position).getP_lipin()!=null){
			double zongjine=list.get(position).getNum()*list.get(position).getMoney();
			if(zongjine>=Double.parseDouble(list.get(position).getP_manzeng())){
				holder.s.add("[满赠] "+"单品单笔满"+list.get(position).getP_manzeng()+"元,赠送"+list.get(position).getP_lipin());
			}
		}
		
		// Notifying after the list is filled makes the nested list redraw with exactly this row's
		// promotion lines.
		holder.adapter.notifyDataSetChanged();
		
		return convertView;
	}
	private String ss;
	
	private class ViewHolder {
		private TextView tv_dingdan_name;
		private TextView tv_dingdan_money;
		private TextView tv_dingdan_num;
		private ImageView im_dingdan_pic;
		private MyListView mylistview;
		private List<String> s = new ArrayList<String>();
		/**
		 * As a non-static inner class, the holder builds its adapter with the outer adapter's
		 * context, wrapping this same list s that getView clears and fills.
		 */
		private QingdanAdapter adapter = new QingdanAdapter(context, s);
	}
}
