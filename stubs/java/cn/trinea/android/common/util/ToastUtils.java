package cn.trinea.android.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Replacement for trinea android-common's ToastUtils: shows a short toast.
 */
public class ToastUtils {

	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
