/*
 * Shows the about screen: it sets up the title bar, asks the server for the page to show, and
 * loads the answer into a WebView. A ProgressUtil spinner starts just before the request is built.
 * The request goes out through ZsyHttp with HttpStatic.about("11"), and its reply reaches the
 * anonymous Results callback. That callback builds the page address and loads it into the WebView.
 * The WebViewClient's onPageFinished then reveals the scroll view and stops the spinner after a
 * short delay.
 */
package com.example.tiaoweipin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.utils.ProgressUtil;
import com.fenrilio.helper.activity.BaseActivity;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
TextView tv_title;
ImageView im_right,im_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
	}
	/**
	 * The WebViewClient is attached before the request is sent, so any page loaded from the reply
	 * already reports to onPageFinished.
	 */
	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于司厨");
		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.GONE);
		im_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Declared final so the anonymous Results callback below can load the page into it.
		final WebView webview = (WebView) findViewById(R.id.web_view);
    	webview.setWebViewClient(new WebViewClient(){
    		@Override
    		public void onPageFinished(WebView view, String url) {
    			// Each finished page schedules one message. Half a second later that message shows
    			// scroll_view and stops the spinner, so the container only appears after the page
    			// has loaded.
    			Handler handler = new Handler(){
                    public void handleMessage(Message msg) {
                    	findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                    	ProgressUtil.INSTANCE.stopProgressBar();
                    };
                };
                handler.sendEmptyMessageDelayed(0, 500);
    		}
    	});
    	try{
    		// The spinner is stopped in onPageFinished, or at once when the request fails or the
    		// answer names no page.
    		ProgressUtil.INSTANCE.startProgressBar(this);
    		// The anonymous Results object is the only receiver of the reply. Successful either
    		// loads a page or stops the spinner, and Error stops it after a toast.
    		ZsyHttp zsyHttp=new ZsyHttp(null, HttpStatic.about("11"), new Results() {
	            @Override
	            public void Successful(String succ) {
	            	try{
	            		JSONObject object = new JSONObject(succ);
	            			// Only message "1" (as text or number) loads a page, and content is
	            			// appended to HttpStatic.myurl.
	            			if(object.optString("message").equals("1")){
	            				webview.loadUrl(HttpStatic.myurl+object.optString("content"));
	            			}else{
	            				ProgressUtil.INSTANCE.stopProgressBar();
	            			}
	            	}catch(Exception e){
	            		e.printStackTrace();
	            	}
	            }
	            @Override
	            public void Error(String error) {
	            	Toast.makeText(AboutActivity.this, "请检测网络设置", 100).show();
	            	ProgressUtil.INSTANCE.stopProgressBar();
	            }
            });
    		zsyHttp.getZsyHttp();
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	@Override
	protected void onDestroy() {
		// Drops the view references before the framework tears the activity down.
		try{
    		tv_title=null;im_right=null;im_left=null;
    	}
		catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
