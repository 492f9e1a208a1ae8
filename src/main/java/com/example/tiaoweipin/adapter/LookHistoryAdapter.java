/*
 * Lists viewed goods from LookHistoryDTO entries, with each row showing a picture, a name and a
 * price. Rows are reused through a holder in the view tag. Pictures load through
 * MyApplication.UtilAsyncBitmap from the server prefix or a default image. The old-price view
 * exists in the layout but is hidden on every bind.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.LookHistoryDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.mystatic.HttpStatic;

import java.util.List;

public class LookHistoryAdapter extends BaseAdapter{
	Context context;
	/**
	 * Held by reference, not copied. Changes made by the caller show only after
	 * notifyDataSetChanged.
	 */
	List<LookHistoryDTO> lHistoryList;
	LayoutInflater inflater;

	public LookHistoryAdapter(Context context,
			List<LookHistoryDTO> lHistoryList) {
		super();
		this.context = context;
		this.lHistoryList = lHistoryList;

		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return lHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.adapter_lookhistory,null);
			holder=new ViewHolder();
			holder.tv_lookhistory_name=(TextView)convertView.findViewById(R.id.tv_lookhistory_name);
			holder.tv_lookhistory_money=(TextView)convertView.findViewById(R.id.tv_lookhistory_money);
			holder.tv_lookhistory_oldmoney=(TextView)convertView.findViewById(R.id.tv_lookhistory_oldmoney);
			holder.im_lookhistory_head=(ImageView)convertView.findViewById(R.id.im_lookhistory_head);
            
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// A null or empty image path loads the default picture. Otherwise picurl is prefixed to
		// the stored relative path.
		if (lHistoryList.get(position).getImaurl()!=null&&!"".equals(lHistoryList.get(position).getImaurl())) {
            MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl
    					+lHistoryList.get(position).getImaurl(),holder.im_lookhistory_head);
		}else {
            MyApplication.UtilAsyncBitmap.get(HttpStatic.morenpicurl,holder.im_lookhistory_head);
		}
		holder.tv_lookhistory_name.setText(lHistoryList.get(position).getName());
		// The price is shown as the DTO gives it, with no unit added and no decimal formatting,
		// unlike the cart rows.
		holder.tv_lookhistory_money.setText(lHistoryList.get(position).getMoney());
		// Hidden on each bind, so recycled rows stay hidden too.
		holder.tv_lookhistory_oldmoney.setVisibility(View.GONE);
		return convertView;
	}
	private class ViewHolder{
		private ImageView im_lookhistory_head;
		private TextView tv_lookhistory_name;
		private TextView tv_lookhistory_money;
		private TextView tv_lookhistory_oldmoney;
	}
}
