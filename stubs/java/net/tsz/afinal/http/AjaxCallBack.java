package net.tsz.afinal.http;

/**
 * Replacement for afinal's AjaxCallBack: the callback of a FinalHttp request. FinalHttp calls
 * these on the main thread: onStart first, then onSuccess with the response body or onFailure.
 * Each does nothing unless overridden.
 */
public abstract class AjaxCallBack<T> {

	/**
	 * 请求开始
	 */
	public void onStart() {
	}

	/**
	 * 请求成功
	 * 
	 * @param t 返回的内容
	 */
	public void onSuccess(T t) {
	}

	/**
	 * 请求失败
	 * 
	 * @param t 错误
	 * @param errorNo HTTP状态码 (IO错误时为0)
	 * @param strMsg 错误信息
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
