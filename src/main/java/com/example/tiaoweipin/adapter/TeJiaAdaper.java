/*
 * Binds TeJiaDTO items from the ArrayAdapter's own list to adapter_tejia rows, alternating two
 * background shapes between even and odd positions. Each row shows price with unit, name, subtitle
 * and a picture. Tapping the picture opens ShangPinDetailsActivity for a result with the item id.
 * Tapping the cart icon runs the same sign-in and stock check as the other product adapters before
 * calling DBOhelpe.addgwc. The context must be an Activity, since the constructor and the picture
 * click both cast it.
 */
package com.example.tiaoweipin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.Dto.TeJiaDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.ui.LoginActivity;
import com.example.tiaoweipin.ui.ShangPinDetailsActivity;

import java.util.List;

public class TeJiaAdaper extends ArrayAdapter<TeJiaDTO> {

	private int screenWidth;

	private LayoutInflater layoutInflater;

	private Context context;

	/**
	 * Passes 0 as the resource id because getView inflates its own layout; the context is cast to
	 * Activity to read the default display width and get its inflater, so a non-Activity context
	 * throws ClassCastException.
	 */
	public TeJiaAdaper(Context context, List<TeJiaDTO> objects) {
		super(context, 0, objects);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		layoutInflater = ((Activity) context).getLayoutInflater();
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// Inflates and caches child views only for a new row; the ids are the new-product ids,
		// reused by the adapter_tejia layout.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_tejia, null);

			viewHolder = new ViewHolder();
			viewHolder.tv_tejia_smoney = (TextView) convertView.findViewById(R.id.tv_newpin_smoney);
			viewHolder.tv_tejia_money = (TextView) convertView.findViewById(R.id.tv_newpin_money);
			viewHolder.tv_tejia_name = (TextView) convertView.findViewById(R.id.tv_newpin_name);
			viewHolder.tv_tejia_nametwo = (TextView) convertView.findViewById(R.id.tv_newpin_name_two);
			viewHolder.im_tejia_title = (ImageView) convertView.findViewById(R.id.im_newpin_img);
			viewHolder.im_tejia_gwc = (ImageView) convertView.findViewById(R.id.im_newpin_gwc);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 满减、满增的值只被读取，不在界面上显示
		getItem(position).getManjianlist().size();
		// The empty-string check keeps parseDouble from seeing an empty value; the parsed result
		// is discarded, but non-numeric text still throws NumberFormatException here.
		if (!getItem(position).getP_manzeng().equals("")) {
			Double.parseDouble(getItem(position).getP_manzeng());
		}

		// Hidden with GONE so the original price takes no space.
		viewHolder.tv_tejia_smoney.setVisibility(View.GONE);
		viewHolder.tv_tejia_money.setText(getItem(position).getPrice() + getItem(position).getUnit());
		viewHolder.tv_tejia_name.setText(getItem(position).getName());
		viewHolder.tv_tejia_nametwo.setText(getItem(position).getRe_title());
		if (getItem(position).getPicurl() != null && !"".equals(getItem(position).getPicurl()))
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl + getItem(position).getPicurl(),
					viewHolder.im_tejia_title);
		else
			MyApplication.UtilAsyncBitmap.get(HttpStatic.morenpicurl, viewHolder.im_tejia_title);
		viewHolder.im_tejia_gwc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty uid means signed out; getItem is read at click time, so the stock check
				// uses the item now at this position.
				if (MyApplication.MySharedPreferences.readUid().equals("")) {
					//弹出登录界面
					getContext().startActivity(new Intent(getContext(), LoginActivity.class));
				} else {
					//判断库存
					if (getItem(position).getHousenum() > 0) {
						//入库
						GouWuCheDTO gouwu = new GouWuCheDTO();
						gouwu.setId(getItem(position).getId());
						gouwu.setUid(MyApplication.MySharedPreferences.readUid());
						DBOhelpe.addgwc(getContext(), gouwu);

					} else {
						Toast.makeText(context, "库存不足!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		viewHolder.im_tejia_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent tejiaIntent = new Intent(getContext(), ShangPinDetailsActivity.class);
				// The item id travels as the "sp_id" extra, and request code 0 returns the result
				// to the hosting Activity's onActivityResult.
				tejiaIntent.putExtra("sp_id", getItem(position).getId());
				((Activity) getContext()).startActivityForResult(tejiaIntent, 0);

			}
		});

		// Even positions get new_shape_top_right and odd ones new_shape_top, e.g. 0 and 2 share
		// one shape and 1 has the other; both branches set a background, so a recycled row never
		// keeps the wrong one.
		if (position % 2 == 0)
			convertView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.new_shape_top_right));
		else
			convertView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.new_shape_top));

		return convertView;
	}

	private class ViewHolder {

		private TextView tv_tejia_name;
		private TextView tv_tejia_nametwo;
		private TextView tv_tejia_manjian_text;
		private TextView tv_tejia_manzeng_text;
		private TextView tv_tejia_manjian;
		private TextView tv_tejia_manzeng;
		private TextView tv_tejia_money;
		private TextView tv_tejia_smoney;
		private ImageView im_tejia_title;
		private ImageView im_tejia_gwc;

	}

}
