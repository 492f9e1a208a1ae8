/*
 * Collects a shop registration by phone: the user requests an SMS code, enters the shop name,
 * address, phone, password and the code, ticks the agreement box, and submits. Sending the code
 * stores the server's returned code in yzm, and submitting compares the typed code against yzm, so
 * a code must be requested first. Until then yzm is empty, and an empty typed code is already
 * rejected, so registering cannot go through. A successful registration saves the binding flag and
 * finishes the host activity. The click handler and the two result callbacks share yzm and
 * phoneGou.
 */
package com.example.tiaoweipin.frament;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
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
public class FramentPhone extends Fragment implements View.OnClickListener {
	EditText et_phone_username,et_phone_password,et_phone_yzm;
	Button bt_phone_yanchengma,bt_phone_zhuce;
	ImageView im_phone;
	private ImageView imageView_cha;
	private ImageView imageView01;
	private ImageView imageView1;
	TextView tv_sichubao;
	EditText et_dianpu,et_dizhi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View phoneView=inflater.inflate(R.layout.activity_frament_phone, null);
		tv_sichubao=(TextView) phoneView.findViewById(R.id.tv_sichubao);
		// setFlags replaces every existing paint flag with the underline flag alone, so
		// anti-aliasing has to be turned back on afterwards.
		tv_sichubao.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tv_sichubao.getPaint().setAntiAlias(true);//抗锯齿  
		bt_phone_yanchengma=(Button) phoneView.findViewById(R.id.bt_phone_yanchengma);
		bt_phone_yanchengma.setOnClickListener(this);
		
		et_phone_username=(EditText) phoneView.findViewById(R.id.et_phone_username);
		et_phone_password=(EditText) phoneView.findViewById(R.id.et_phone_password);
		im_phone=(ImageView) phoneView.findViewById(R.id.im_phone);
		im_phone.setOnClickListener(this);
		et_phone_yzm=(EditText) phoneView.findViewById(R.id.et_phone_yzm);
		
		bt_phone_zhuce=(Button) phoneView.findViewById(R.id.bt_phone_zhuce);
		bt_phone_zhuce.setOnClickListener(this);
		et_dianpu=(EditText) phoneView.findViewById(R.id.et_dianpu);
		et_dizhi=(EditText) phoneView.findViewById(R.id.et_dizhi);
		
		tv_sichubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the underlined agreement text opens TuiHuoActivity with a fixed guan_id
				// extra.
				Intent tuihuointent=new Intent(getActivity(),TuiHuoActivity.class);
				tuihuointent.putExtra("guan_id", "35");
				startActivity(tuihuointent);
			}
		});
		
		imageView1= (ImageView) phoneView.findViewById(R.id.imageView1);
		imageView01= (ImageView) phoneView.findViewById(R.id.imageView01);
		imageView_cha= (ImageView) phoneView.findViewById(R.id.imageView_cha);
		// Each of these three icons clears one field: phone, password or code.
		imageView1.setOnClickListener(this);
		imageView01.setOnClickListener(this);
		imageView_cha.setOnClickListener(this);
		/* ******************自适应******************************** */
		return MyApplication.ScaleScreenHelper.loadView((ViewGroup) phoneView);
	}

	/**
	 * Holds the code from the last successful send reply; it starts empty, and a new send
	 * overwrites it.
	 */
	String yzm="";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			et_phone_username.setText("");
			break;
		case R.id.imageView01:
			et_phone_password.setText("");
			break;
		case R.id.imageView_cha:
			et_phone_yzm.setText("");
			break;
		case R.id.bt_phone_yanchengma:
			//发送手机验证码
			if(!et_phone_username.getText().toString().equals("")){
				try {
					ZsyHttp http=new ZsyHttp(getActivity(), HttpStatic.sendMobileyzm(et_phone_username.getText().toString()), yzmResults);
					http.getZsyHttp();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(getActivity(), "请输入手机号码", 300).show();
			}
			break;
		case R.id.bt_phone_zhuce:
			// The checks run in this order and only the first failing one shows a toast. Passwords
			// must be 6 to 20 characters inclusive: "abc12" (5) fails the minimum, and a
			// 21-character password fails the maximum.
			if(et_dianpu.getText().toString().equals("")){
				Toast.makeText(getActivity(), "请输入店铺名称", 300).show();
			}else if(et_dizhi.getText().toString().equals("")){
				Toast.makeText(getActivity(), "请输入地址", 300).show();
			}else if(et_phone_username.getText().toString().equals("")){
				Toast.makeText(getActivity(), "请输入手机号码", 300).show();
			}else if(et_phone_password.getText().toString().equals("")){
				Toast.makeText(getActivity(), "请输入密码", 300).show();
			}else if(et_phone_password.getText().toString().length()<6){
				Toast.makeText(getActivity(), "密码不能少于6位数", 300).show();
			}else if(et_phone_password.getText().toString().length()>20){
				Toast.makeText(getActivity(), "密码不能超过20位数", 300).show();
			}else if(et_phone_yzm.getText().toString().equals("")){
				Toast.makeText(getActivity(), "请输入验证码", 300).show();
			}else if(phoneGou==false){
				Toast.makeText(getActivity(), "请先阅读用户协议", 300).show();
			}else{
				//注册
				if(yzm.equals(et_phone_yzm.getText().toString())){
					try {
						// The shop name and address are trimmed before sending, while the phone
						// and password are sent exactly as typed.
						ZsyHttp http=new ZsyHttp(getActivity(),
								HttpStatic.sendMobilereg(
										et_phone_username.getText().toString()
										, et_phone_password.getText().toString()
										,et_dianpu.getText().toString().trim()
										,et_dizhi.getText().toString().trim())
								,phoneResults);
						http.getZsyHttp();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else
					Toast.makeText(getActivity(), "验证码输入不正确", 300).show();
			}
			break;
		case R.id.im_phone:
			// Each tap flips the agreement flag and swaps the tick drawable to match.
			phoneGou=!phoneGou;
			if(phoneGou==true){
				im_phone.setBackgroundResource(R.drawable.dui);
			}else{
				im_phone.setBackgroundResource(R.drawable.dui2);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts false, so the agreement icon must be tapped once before submitting can pass
	 * validation.
	 */
	boolean phoneGou=false;
	/**
	 * Handles the send-code reply: "2" means the number already exists, any value other than "1"
	 * shows a send failure, and only "1" stores the yzd field into yzm.
	 */
	Results yzmResults=new Results() {
		@Override
		public void Successful(String succ) {
			if(getActivity()==null) return;
			try {
				JSONObject object=new JSONObject(succ);
				if(object.getString("message").equals("2")){
					Toast.makeText(getActivity(), "手机号码已存在", 300).show();
				}else if(!object.getString("message").equals("1")){
					Toast.makeText(getActivity(), "发送失败", 300).show();
				}else{
					Toast.makeText(getActivity(), "获取验证码成功", 300).show();
					yzm=object.getString("yzd");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void Error(String error) {
			if(getActivity()==null) return;
			Toast.makeText(getActivity(), "请检测网络设置", 300).show();
		}	
	};
	/**
	 * Handles the registration reply: "1" saves the binding flag, shows success and finishes the
	 * host activity; "2" and "3" only show a toast; any other message shows nothing.
	 */
	Results phoneResults=new Results() {
		@Override
		public void Successful(String succ) {
			if(getActivity()==null) return;
			try {
				JSONObject object=new JSONObject(succ);
				 if(object.getString("message").equals("1")){
					 MyApplication.MySharedPreferences.saveBinding(true);
					 Toast.makeText(getActivity(), "注册成功", 300).show();
					 // Finishing the hosting activity also removes this fragment, which is why
					 // this is the last UI call in the success branch.
					 getActivity().finish();
				 }else if(object.getString("message").equals("2")){
					 Toast.makeText(getActivity(), "手机号码已存在", 300).show();
				 }else if(object.getString("message").equals("3")){
					 Toast.makeText(getActivity(), "注册失败", 300).show();
				 }
				 object.getString("uid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void Error(String error) {
			if(getActivity()==null) return;
			Toast.makeText(getActivity(), "请检测网络设置", 300).show();
		}	
	};

	
	
}
