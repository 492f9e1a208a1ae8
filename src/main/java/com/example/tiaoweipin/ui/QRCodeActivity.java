/*
 * Adapts the CaptureActivity scanning screen: it adds a title bar with a back arrow that closes
 * the screen, sets the frame and scan-line drawables, and reacts to each scan.
 */
package com.example.tiaoweipin.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalix.zxing.activity.CaptureActivity;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;

public class QRCodeActivity extends CaptureActivity {
	
	
	@Override
	protected View getTitleView() {
		// Inflated with no parent, so the base activity decides where the title view is attached.
		View view= getLayoutInflater().inflate(R.layout.title, null);
		TextView tv=(TextView)view.findViewById(R.id.tv_title);
		ImageView im=(ImageView)view.findViewById(R.id.im_left);
		tv.setText("二维码扫描");
		im.setVisibility(View.VISIBLE);
		im.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QRCodeActivity.this.finish();
			}
		});
		return view;
	}

	@Override
	protected void setFrame(View iv) {
		iv.setBackgroundResource(R.drawable.qr_code_bg);
    }

	@Override
	protected void setLine(View iv) {
		iv.setBackgroundResource(R.drawable.scan_line);
    }

	@Override
	protected void onResult(String result) {
		// The decoded text is ignored; every successful scan only calls openWXApp.
		MyApplication.WeiXinPay.openWXApp();
	}

}
