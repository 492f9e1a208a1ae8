/*
 * Shows goods as rows in the same layout as the saved-goods list, but reads each row from a map
 * keyed "Picurl", "P_name", "Sale_price", "Time" and "pid". Pictures load through the afinal
 * FinalBitmap instance created with the adapter. The price always gets the suffix "元/箱", and the
 * time is shown as stored. The cart button builds a GouWuCheDTO from "pid" and the stored user id
 * and passes it to DBOhelpe.addgwc, with no stock check and no message.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.mystatic.HttpStatic;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class MyFragmentSixAdapter extends BaseAdapter{
	Context context;
	/**
	 * Each map is one row. The keys read below must match the caller's spelling exactly, since
	 * Map.get returns null for any other key.
	 */
	List<Map<String, String>> shouList;
	LayoutInflater inflater;
	FinalBitmap finalBitmap;

	public MyFragmentSixAdapter(Context context,
                                List<Map<String, String>> shouList) {
		super();
		this.context = context;
		this.shouList = shouList;

		inflater=LayoutInflater.from(context);
		// One FinalBitmap per adapter handles loading and caching for every row's picture.
		finalBitmap=FinalBitmap.create(context);
	}



	@Override
	public int getCount() {
		return shouList.size();
	}

	@Override
	public Object getItem(int position) {
		return shouList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.adapter_mycollection,null);
			holder=new ViewHolder();
			holder.tv_mycollection_name=(TextView)convertView.findViewById(R.id.tv_mycollection_name);
			holder.tv_mycollection_money=(TextView)convertView.findViewById(R.id.tv_mycollection_money);
			holder.tv_mycollection_oldmoney=(TextView)convertView.findViewById(R.id.tv_mycollection_oldmoney);
			holder.tv_mycollection_time=(TextView)convertView.findViewById(R.id.tv_mycollection_time);
			holder.im_mycollection_head=(ImageView)convertView.findViewById(R.id.im_mycollection_head);
			holder.bt_mycollection_gwc=(Button)convertView.findViewById(R.id.bt_mycollection_gwc);
			holder.im_right=(ImageView)convertView.findViewById(R.id.imageView2);
			holder.bt_mycollection_gwc=(Button)convertView.findViewById(R.id.bt_mycollection_gwc);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		if (shouList!=null&&shouList.size()>0) {

			// The picture address is picurl followed by the map's "Picurl" value. A missing key is
			// joined as the text "null".
			finalBitmap.display(holder.im_mycollection_head, HttpStatic.picurl+shouList.get(position).get("Picurl"));
			holder.tv_mycollection_name.setText(shouList.get(position).get("P_name"));
			// Sale_price is shown as stored with a fixed unit suffix. For example, "9.9" shows
			// "9.9元/箱".
			holder.tv_mycollection_money.setText(shouList.get(position).get("Sale_price")+"元/箱");
			holder.tv_mycollection_time.setText(shouList.get(position).get("Time"));
			holder.tv_mycollection_oldmoney.setVisibility(View.GONE);

			// The listener is set again on each bind, so a recycled row adds the item now at this
			// position, not the one it showed before.
			holder.bt_mycollection_gwc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					GouWuCheDTO g=new GouWuCheDTO();
					// The id comes from "pid", a different key from the display fields above.
					g.setId(shouList.get(position).get("pid"));
					g.setUid(MyApplication.MySharedPreferences.readUid());
					DBOhelpe.addgwc(context, g);
				}
			});
		}

		return convertView;
	}
	private class ViewHolder{
		private ImageView im_mycollection_head;
		private TextView tv_mycollection_name;
		private TextView tv_mycollection_money;
		private TextView tv_mycollection_oldmoney;
		private TextView tv_mycollection_time;
		Button bt_mycollection_gwc;
		ImageView im_right;
	}
}
