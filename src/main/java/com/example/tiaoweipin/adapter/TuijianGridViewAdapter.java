/*
 * Binds RecommendsDTO entries to rows of tuijian_gridview_item, where each entry fills two product
 * cells side by side. One cell is filled from id, picurl, name, re_title, sale and unit, the other
 * from their counterparts ending in 1. getView reuses rows through a ViewHolder in the view tag,
 * then shows or hides each cell depending on whether its id is present. Tapping a visible cell
 * opens ShangPinDetailsActivity with that cell's id as the sp_id extra.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.RecommendsDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.ui.ShangPinDetailsActivity;

import java.util.List;

public class TuijianGridViewAdapter extends BaseAdapter {
	Context context;
	List<RecommendsDTO> recommendsList;

	public TuijianGridViewAdapter(Context context,
			List<RecommendsDTO> recommendsList) {
		this.context = context;
		this.recommendsList = recommendsList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return recommendsList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	LayoutInflater inflater;

	/**
	 * Holds the views of both cells. Fields without a trailing 1 belong to the first cell, those
	 * with it to the second.
	 */
	private class ViewHolder {
		private ImageView img;
		private TextView name;
		private TextView price;
		private TextView shichangjia;
		private LinearLayout linear;
		private LinearLayout linear1;
		private TextView nametwo,name1two;
		
		private ImageView img1;
		private TextView name1;
		private TextView price1;
		private TextView shichangjia1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// The inflated row is passed through the app-wide ScaleScreenHelper before its
			// children are looked up.
			convertView = MyApplication.ScaleScreenHelper.loadView((ViewGroup) inflater.inflate(R.layout.tuijian_gridview_item, null));
			viewHolder = new ViewHolder();
			
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.shichangjia = (TextView) convertView.findViewById(R.id.shichangjia);
			viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			viewHolder.nametwo = (TextView) convertView.findViewById(R.id.nametwo);
			
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			viewHolder.name1 = (TextView) convertView.findViewById(R.id.name1);
			viewHolder.price1 = (TextView) convertView.findViewById(R.id.price1);
			viewHolder.shichangjia1 = (TextView) convertView.findViewById(R.id.shichangjia1);
			viewHolder.name1two = (TextView) convertView.findViewById(R.id.name1two);
			// The second cell's container uses the id linea1.
			viewHolder.linear1 = (LinearLayout) convertView.findViewById(R.id.linea1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null or empty id leaves the first cell INVISIBLE rather than GONE, so it keeps its
		// space and the second cell stays in its column. For example, an entry with only id1 set
		// shows a blank slot where the first product would be.
		if(recommendsList.get(position).getId()!=null
				&&!"".equals(recommendsList.get(position).getId())){
			viewHolder.linear.setVisibility(View.VISIBLE);
			// Each group of fields sits in its own try, so an exception such as trim on a null
			// name or sale is only logged and the remaining fields are still bound.
			try{
				MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl + recommendsList.get(position).getPicurl(), viewHolder.img);
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				viewHolder.name.setText(recommendsList.get(position).getName().trim());
				viewHolder.nametwo.setText(recommendsList.get(position).getRe_title()+"");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				// Sale is trimmed before the unit is appended, so a sale of " 8.5 " with unit 元
				// shows 8.5元.
				viewHolder.price.setText(recommendsList.get(position).getSale()
						.trim()+recommendsList.get(position).getUnit());
			}catch(Exception e){
				e.printStackTrace();
			}
			// The shichangjia view is always hidden whenever the cell is shown.
			viewHolder.shichangjia.setVisibility(View.GONE);
			// The listener reads the list at click time, using the position captured when the row
			// was bound.
			viewHolder.linear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Intent pinpaiIntent = new Intent(
								context,
								ShangPinDetailsActivity.class);
						pinpaiIntent.putExtra("sp_id",
								recommendsList.get(position).getId());
						context.startActivity(pinpaiIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			// An invisible view receives no touches, so a click listener left from an earlier bind
			// cannot fire here.
			viewHolder.linear.setVisibility(View.INVISIBLE);
		}
		// The second cell follows the same rules, keyed on id1 and the fields ending in 1.
		if(recommendsList.get(position).getId1()!=null
				&&!"".equals(recommendsList.get(position).getId1())){
			viewHolder.linear1.setVisibility(View.VISIBLE);
			try{
				MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl + recommendsList.get(position).getPicurl1(), viewHolder.img1);
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				viewHolder.name1.setText(recommendsList.get(position).getName1()
						.trim()+"");
				viewHolder.name1two.setText(recommendsList.get(position).getRe_title1()+"");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				viewHolder.price1.setText(recommendsList.get(position).getSale1()
						.trim()+recommendsList.get(position).getUnit1());
			}catch(Exception e){
				e.printStackTrace();
			}
			viewHolder.shichangjia1.setVisibility(View.GONE);
			
			// Opens the details screen for the second product, passing id1 under the same sp_id
			// key.
			viewHolder.linear1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Intent pinpaiIntent = new Intent(
								context,
								ShangPinDetailsActivity.class);
						pinpaiIntent.putExtra("sp_id",
								recommendsList.get(position).getId1());
						context.startActivity(pinpaiIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			viewHolder.linear1.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
}
