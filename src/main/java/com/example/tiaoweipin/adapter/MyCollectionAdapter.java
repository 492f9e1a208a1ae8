/*
 * Lists the user's saved goods from ShouCangDTO entries. Each row shows a picture, a name, the
 * price with its unit and the date it was saved. Tapping the arrow icon opens
 * ShangPinDetailsActivity with the item id as "sp_id". The cart button adds the item through
 * DBOhelpe.addgwc under the stored user id when stock is above zero, and otherwise shows a
 * stock-shortage toast. Rows are reused through a holder in the view tag, and both listeners are
 * set again on every bind so they capture the current position.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.Dto.ShouCangDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.ui.ShangPinDetailsActivity;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter{
	Context context;
	List<ShouCangDTO> shouList;
	LayoutInflater inflater;

	public MyCollectionAdapter(Context context, List<ShouCangDTO> shouList) {
		super();
		this.context = context;
		this.shouList = shouList;

		inflater=LayoutInflater.from(context);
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
			// The arrow icon is looked up by the layout id imageView2 and is used only to open the
			// detail screen.
			holder.im_right=(ImageView)convertView.findViewById(R.id.imageView2);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// A null or empty image path loads the default picture. Otherwise picurl is prefixed to
		// the relative path.
		if (shouList.get(position).getImaurl()!=null&&!"".equals(shouList.get(position).getImaurl())) {
            MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl
                    +shouList.get(position).getImaurl(),holder.im_mycollection_head);

		}else{
            MyApplication.UtilAsyncBitmap.get(HttpStatic.morenpicurl,holder.im_mycollection_head);

		}
		holder.tv_mycollection_name.setText(shouList.get(position).getName());
		// Price and unit are joined as given, with no rounding. For example, "9.9" and unit u show
		// "9.9u".
		holder.tv_mycollection_money.setText(shouList.get(position).getMoney()+shouList.get(position).getUnit());
		holder.tv_mycollection_oldmoney.setVisibility(View.GONE);
		
		String time=shouList.get(position).getTime();
		// Keeps everything before the last space. For example, "a b c" becomes "a b", so a date
		// followed by a time is reduced to the date.
		String timeend=time.substring(0, time.lastIndexOf(" "));
		Log.e("lx", timeend);
		holder.tv_mycollection_time.setText(timeend);
		
		holder.im_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent collintent=new Intent(context, ShangPinDetailsActivity.class);
				collintent.putExtra("sp_id",shouList.get(position).getId());
				context.startActivity(collintent);
			}
		});
		
		holder.bt_mycollection_gwc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new cart entry carries only the item id and the user id. Its other fields
				// keep their defaults when passed to addgwc.
				if (shouList.get(position).getHousenum()>0) {

					GouWuCheDTO g=new GouWuCheDTO();
					g.setId(shouList.get(position).getId());
					g.setUid(MyApplication.MySharedPreferences.readUid());
					DBOhelpe.addgwc(context, g);
				}else {
					Toast.makeText(context, "库存不足!", Toast.LENGTH_SHORT).show();
				}
			}
		});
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
