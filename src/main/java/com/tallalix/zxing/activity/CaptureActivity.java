package com.tallalix.zxing.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.fenrilio.helper.activity.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tallalix.zxing.R;

import java.io.IOException;

/**
 * QR code scanner: shows the camera preview under a scan frame and decodes preview frames (NV21)
 * one at a time on a background thread until one holds a QR code, whose text goes to onResult on
 * the main thread. A subclass supplies the title bar and the frame and scan-line drawables.
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private Camera camera;
	private Camera.Size previewSize;
	private boolean hasSurface;
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	/**
	 * Main thread: R.id.decode_succeeded carries the text, R.id.decode_failed asks for the next frame.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				onResult((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				requestFrame();
			}
		}
	};

	/**
	 * 标题栏, put at the top of capture_container
	 */
	protected abstract View getTitleView();

	/**
	 * 扫描框 (capture_crop_view)
	 */
	protected abstract void setFrame(View view);

	/**
	 * 扫描线 (capture_scan_line)
	 */
	protected abstract void setLine(View view);

	/**
	 * 扫描结果
	 */
	protected abstract void onResult(String result);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((ViewGroup) findViewById(R.id.capture_container)).addView(getTitleView(), 0);
		setFrame(findViewById(R.id.capture_crop_view));
		View line = findViewById(R.id.capture_scan_line);
		setLine(line);
		//扫描线在扫描框内上下移动
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(3000);
		animation.setRepeatCount(Animation.INFINITE);
		line.startAnimation(animation);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode)
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (RuntimeException e) {
			//相机不可用 (no camera, or in use)
			e.printStackTrace();
			return;
		}
		camera.setDisplayOrientation(90);
		previewSize = camera.getParameters().getPreviewSize();
		camera.startPreview();
		requestFrame();
	}

	private void requestFrame() {
		if (camera != null)
			camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		decodeHandler.obtainMessage(R.id.decode, previewSize.width, previewSize.height, data)
				.sendToTarget();
	}

	/**
	 * Background thread. The whole frame is read: a QR code is found in any orientation, so the
	 * portrait display needs no rotation of the data.
	 */
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			handler.obtainMessage(R.id.decode_succeeded, result.getText()).sendToTarget();
		} catch (ReaderException e) {
			handler.sendEmptyMessage(R.id.decode_failed);
		}
	}
}
