/*
 * Registration screen: it collects a username, a password typed twice and an agreement tick,
 * checks them locally, then sends the username and password through ZsyHttp. Validation and
 * sending run in listener. The server's reply arrives in results, which reports the outcome by
 * toast and closes the host activity on success. phoneGou is the one piece of state shared by the
 * agreement toggle and the submit check, and three small images each clear their matching text
 * field.
 */
package com.example.tiaoweipin.frament;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.ui.TuiHuoActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FramentPuTong extends Fragment {
	Button bt_putong_zhuce;
	EditText et_putong_username;
	EditText et_putong_password;
	EditText et_putong_password_ok;
	TextView tv_sichubao;
	ImageView ck_putong;
	private ImageView image_shan1, image_shan2, image_shan3;
	/**
	 * Agreement tick state; it starts false, so registration is refused until the image has been
	 * tapped an odd number of times.
	 */
	boolean phoneGou = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent, so layout params declared on the layout root are not applied
		// here.
		View putongView = inflater.inflate(
				R.layout.activity_framentputong, null);

		bt_putong_zhuce = (Button) putongView
				.findViewById(R.id.bt_putong_zhuce);
		bt_putong_zhuce.setOnClickListener(listener);
		et_putong_username = (EditText) putongView
				.findViewById(R.id.et_putong_username);
		et_putong_password = (EditText) putongView
				.findViewById(R.id.et_putong_password);
		et_putong_password_ok = (EditText) putongView
				.findViewById(R.id.et_putong_password_ok);
		ck_putong = (ImageView) putongView.findViewById(R.id.im_phone);
		tv_sichubao = (TextView) putongView.findViewById(R.id.tv_sichubao);

		image_shan1 = (ImageView) putongView.findViewById(R.id.image_shan1);
		image_shan2 = (ImageView) putongView.findViewById(R.id.image_shan2);
		image_shan3 = (ImageView) putongView.findViewById(R.id.image_shan3);
		image_shan1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_putong_username.setText("");
			}
		});
		image_shan2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_putong_password.setText("");
			}
		});
		image_shan3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_putong_password_ok.setText("");
			}
		});

		ck_putong.setOnClickListener(new View.OnClickListener() { // 小圆点

			@Override
			public void onClick(View arg0) {
				// Each tap flips the state and sets the matching drawable (dui when ticked, dui2
				// when not), so the image always follows phoneGou.
				phoneGou = !phoneGou;
				if(phoneGou == true){
					ck_putong.setBackgroundResource(R.drawable.dui);
				}else{
					ck_putong.setBackgroundResource(R.drawable.dui2);
				}
			}
		});
		
		tv_sichubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens TuiHuoActivity with the fixed guan_id extra "35"; nothing is returned to
				// this fragment.
				Intent tuihuointent = new Intent(getActivity(), TuiHuoActivity.class);
				tuihuointent.putExtra("guan_id", "35");
				startActivity(tuihuointent);
			}
		});
		
		// The listeners were attached to views found in putongView; the framework receives
		// whatever loadView returns for that root.
		return MyApplication.ScaleScreenHelper.loadView((ViewGroup) putongView);
	}

	View.OnClickListener listener = new View.OnClickListener() {// 注册
		
		@Override
		public void onClick(View arg0) {
			// Checks run in a fixed order and stop at the first failure, each with its own toast:
			// empty fields, then lengths under 6, then mismatch, then agreement. For example, a
			// 5-character username with an empty confirm field reports the empty confirm field,
			// because emptiness is checked before length.
			if(et_putong_username.getText().toString().equals("")){
				Toast.makeText(getActivity(), "用户名不可为空",300).show();
				return;
			}else if(et_putong_password.getText().toString().equals("")){
				Toast.makeText(getActivity(), "密码不可为空",300).show();
				return;
			}else if(et_putong_password_ok.getText().toString().equals("")){
				Toast.makeText(getActivity(), "确认不可为空",300).show();
				return;
			}
			// Length counts Java chars, so 6 means six UTF-16 units; the confirm field has no
			// length check of its own and is covered by the equality test below.
			if(et_putong_username.getText().toString().length()<6){
				Toast.makeText(getActivity(), "用户名不能小于6位",300).show();
				return;
			}
			if(et_putong_password.getText().toString().length()<6){
				Toast.makeText(getActivity(), "密码不能小于6位",300).show();
				return;
			}
			if(!et_putong_password.getText().toString().equals(et_putong_password_ok.getText().toString())){
				Toast.makeText(getActivity(), "两次输入密码不一致",300).show();
				return;
			}
			if(!phoneGou){
				Toast.makeText(getActivity(), "请先阅读协议",300).show();
				return;
			}
			try {
				// The request URL is built from the raw field text; if encoding fails the stack
				// trace is printed and nothing is sent or shown.
				ZsyHttp http = new ZsyHttp(getActivity(),HttpStatic.sendUnamereg(et_putong_username.getText().toString(),et_putong_password.getText().toString()), results);
				http.getZsyHttp();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			
		}
	};
	
	 Results results = new Results() {//注册

			@Override
			public void Successful(String succ) {
				try {
					//{"message":"1","uid":"125"} 1 成功    2 用户名已经存在   3 注册失败
					JSONObject object = new JSONObject(succ);
					// These are three separate ifs, so message 1, 2 or 3 gives exactly one toast
					// and any other value gives none; a missing message throws JSONException,
					// which is only printed.
					if(object.getString("message").equals("1")){
						Toast.makeText(getActivity(), "注册成功",300).show();
						getActivity().finish();
					} if(object.getString("message").equals("2")){
						Toast.makeText(getActivity(), "用户名已存在",300).show();
					} if(object.getString("message").equals("3")){
						Toast.makeText(getActivity(), "注册失败",300).show();
					}
					String uid = object.getString("uid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void Error(String error) {
				// Every transport error gets the same network-settings toast; the fields keep
				// their text so the user can submit again.
				Toast.makeText(getActivity(), "请检测网络设置",300).show();
			}
		};
}
