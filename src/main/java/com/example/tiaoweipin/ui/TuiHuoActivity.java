/*
 * Loads a text page picked by the "guan_id" extra. It asks the server for it, then shows the
 * returned content path in a WebView under the returned title. The page and title are set only in
 * the results callback. A "message" of "2", malformed JSON or a network error shows a toast
 * instead.
 */
package com.example.tiaoweipin.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.fenrilio.helper.activity.BaseActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiHuoActivity extends BaseActivity
{
	WebView wb_shangpin;
	String guan;
	ImageView im_left,im_right;
	TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuihuo);
		// This is null when the extra is absent and is passed as is to HttpStatic.about.
		guan= getIntent().getStringExtra("guan_id");
		wb_shangpin = (WebView) findViewById(R.id.webView1);
		tv_title = (TextView) findViewById(R.id.tv_title);
		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.GONE);
		try
		{
			ZsyHttp http = new ZsyHttp(TuiHuoActivity.this, HttpStatic.about(guan), results);
			http.getZsyHttp();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		im_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	Results results = new Results()
	{

		@Override
		public void Successful(String succ)
		{
			JSONObject object;
			try
			{
				object = new JSONObject(succ);
				if (object.getString("message").equals("2"))
				{
					Toast.makeText(TuiHuoActivity.this, "请求失败", 300).show();
				}
				else
				{
					// The "content" value is appended to HttpStatic.myurl. "title" is read after
					// the page load starts, so a missing title shows the failure toast while the
					// page still loads.
					showWebView(HttpStatic.myurl+object.getString("content"));
					tv_title.setText(object.getString("title"));
					
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(TuiHuoActivity.this, "请求失败", 300).show();
			}
		}

		@Override
		public void Error(String error)
		{
			Toast.makeText(TuiHuoActivity.this, "请检测网络设置", 300).show();
		}
	};

	public void showWebView(String weburl)
	{

		wb_shangpin.getSettings().setJavaScriptEnabled(true);

		wb_shangpin.loadUrl(weburl);

		wb_shangpin.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Links load in this same WebView, and returning true stops the default handling.
				view.loadUrl(url);
				return true;
			}
		});
		wb_shangpin.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
			}
		});
	}
}
