/*
 * Opens the URL from the "linkurl" extra in a full-screen WebView under a fixed title. A progress
 * bar shows until a page finishes loading.
 */
package com.example.tiaoweipin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.fenrilio.helper.activity.BaseActivity;

public class WebViewActivity extends BaseActivity
{


	private WebView webView;
	private ProgressBar loading;
	private String linkurl;//链接文章地址
	private TextView tv_title;
	private ImageView im_left;



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This must run before setContentView, or Android throws when the feature is requested.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.webview_activity);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("司厨宝");
		im_left=(ImageView) findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		linkurl = getIntent().getStringExtra("linkurl");
		webView = (WebView) this.findViewById(R.id.zixundanye_webview);
		webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		loading = (ProgressBar) this.findViewById(R.id.zixundanye_loading);
		WebSettings settings = webView.getSettings() ;
		settings.setCacheMode(
				WebSettings.LOAD_DEFAULT);
		// Together with overview mode on the next line, this scales the page to fit the screen
		// width.
		settings.setUseWideViewPort(true); // 开启web对html中视窗标签的支持
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebClient());

		webView.loadUrl(linkurl);
		Log.e("url", linkurl);



	}


	/**
	 * When a page finishes, it hides the progress bar and shows the WebView. It runs again for
	 * each later page and leaves the same state.
	 */
	private class WebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			loading.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}

	}



}
