/*
 * Callback contract that receives either a successful reply's text or an error text.
 */
package com.example.tiaoweipin.result;

public interface Results {
	abstract void Successful(String succ);
	abstract void Error(String error);
}
