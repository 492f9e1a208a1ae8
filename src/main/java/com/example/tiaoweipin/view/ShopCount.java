/*
 * A badge showing how many cart entries the current user has. It starts from a database count,
 * then follows counts broadcast through sendCount while it is attached to a window. A count of
 * zero or less hides the badge but keeps its space in the layout.
 */
package com.example.tiaoweipin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;

public class ShopCount extends LinearLayout {

	private TextView shopCount;
	private Receiver receiver = new Receiver();

	public ShopCount(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_shop_count, this);
		shopCount = (TextView) findViewById(R.id.shop_count);
		// The starting count comes from the size of the database query result for the stored uid.
		setCount(DBOhelpe.selectgwc(getContext(), MyApplication.MySharedPreferences.readUid()).size());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is paired with unregistration on detach, so broadcasts sent while detached
		// are missed.
		getContext().registerReceiver(receiver, new IntentFilter(Receiver.ACTION));
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(receiver);
	}

	private void setCount(int count) {
		setVisibility(count > 0 ? VISIBLE : INVISIBLE);
		shopCount.setText(String.valueOf(count));
	}

	/**
	 * Any component with a Context can update every attached badge, and the count travels as an
	 * int extra under KEY.
	 */
	public static void sendCount(Context context, int count) {
		context.sendBroadcast(new Intent(Receiver.ACTION).putExtra(Receiver.KEY, count));
	}

	class Receiver extends BroadcastReceiver {
		private int count;
		public static final String ACTION = "ShopCount";
		public static final String KEY = "count";
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, which hides the badge.
			setCount(intent.getIntExtra(KEY, 0));
		}
	}

}
