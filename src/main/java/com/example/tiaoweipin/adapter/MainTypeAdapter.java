/*
 * Feeds a fixed six-cell grid from two parallel arrays, with icon and label at the same index, and
 * recycles cells through a view holder.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiaoweipin.R;

/**
 * The six fixed entries of the home page grid. FramentOne picks the screen by position, so the
 * order here must stay: 0 new products, 1 group buying, 2 special offers, 3 phone call,
 * 4 custom order (consulting), 5 orders waiting for payment.
 */
public class MainTypeAdapter extends BaseAdapter {

	/**
	 * ICONS and NAMES must keep the same length and order. getCount uses ICONS, so a shorter NAMES
	 * would throw in getView.
	 */
	private static final int[] ICONS = { R.drawable.xinpin, R.drawable.sichutuangou, R.drawable.tejiashangpin,
			R.drawable.phone, R.drawable.zixun, R.drawable.wodedingdan };
	private static final String[] NAMES = { "新品上架", "拼团", "特价", "拨打电话", "一键定制", "待支付订单" };

	Context context;
	LayoutInflater inflater;

	public MainTypeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return ICONS.length;
	}

	public Object getItem(int position) {
		// Returns the label, e.g. position 3 gives "拨打电话".
		return NAMES[position];
	}

	public long getItemId(int position) {
		// The position is the id, which the grid's click handling gets back unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview_main_type, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both arrays are indexed by the same position, so a recycled cell always gets a matching
		// icon and name.
		viewHolder.iv_icon.setImageResource(ICONS[position]);
		viewHolder.tv_name.setText(NAMES[position]);
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_name;
	}
}
