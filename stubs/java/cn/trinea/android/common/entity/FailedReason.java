/*
 * Carries only the error, not trinea's failed type.
 */
package cn.trinea.android.common.entity;

import java.io.Serializable;

/**
 * Replacement for trinea android-common's FailedReason: why an ImageSDCardCache download failed
 * (the IO error, or the non-2xx answer as an IOException).
 */
public class FailedReason implements Serializable {

	private static final long serialVersionUID = 1L;

	private Throwable throwable;

	public FailedReason(Throwable throwable) {
		this.throwable = throwable;
	}

	@Override
	public String toString() {
		return String.valueOf(throwable);
	}
}
