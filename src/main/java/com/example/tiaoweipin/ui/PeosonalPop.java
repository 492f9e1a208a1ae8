/*
 * Offers a choice between the album and the camera for a picture, and hands both to
 * PictureHandlerActivity's startAlbum and startCamera. The base class reports the result through
 * resultPhotoPath, which stores the path in MyApplication.photoPath and closes the screen. getCrop
 * asks for cropping, and getCameraAbsolutePath names a "twp" folder under external storage for
 * camera shots.
 */
package com.example.tiaoweipin.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;

public class PeosonalPop extends PictureHandlerActivity implements View.OnClickListener {
	private TextView xc;
	private TextView xj;
	@Override
	protected void onDestroy() {
		xj = null;
		xc = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置本页布局
		setContentView(R.layout.personal_pop);
		//从相册点击事件
		xc = (TextView) findViewById(R.id.tv_xc);
		//绑定监听事件
		xc.setOnClickListener(this);
		//从相机点击事件
		xj = (TextView) findViewById(R.id.tv_xj);
		//绑定监听事件
		xj.setOnClickListener(this);
		//取消
		findViewById(R.id.tv_per_out).setOnClickListener(this);
	}
	/**
	 * 获取相机照片存放的文件夹路径
	 */
	@Override
	protected String getCameraAbsolutePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/twp";
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击从相册事件
		case R.id.tv_xc:
			// No ImageView is given, which matches resultPhotoPath ignoring its imageView
			// argument.
			startAlbum(null);
			break;
		//点击从相机事件
		case R.id.tv_xj:
			startCamera(null);
			break;
		case R.id.tv_per_out:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 获取照片的路径
	 */
	@Override
	protected void resultPhotoPath(ImageView imageView, String path) {
		// The path goes to an application-wide static field rather than back through an Intent
		// result.
		MyApplication.photoPath = path;
		//结束此页面并返回上一个页面
		finish();
		
	}
	/**
	 * 获取照片裁减状态
	 */
	@Override
	protected Crop getCrop() {
		//设置裁减状态
		return new Crop().setCrop(true);
	}
	
}
