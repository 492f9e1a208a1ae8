/*
 * Stand-in for ShareSDK's QZone platform (QQ sign-in): a Platform named "QZone".
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public QZone(Context context) {
		super(context, "QZone");
	}
}
