/*
 * A ListView that tracks horizontal finger movement and, when a touch is released after moving
 * more than 200 pixels right, hides itself with a slide-out animation and calls the registered
 * listener. All other touches get ordinary ListView handling. setVisibility(boolean) pairs each
 * visibility change with a matching slide animation.
 */
package com.example.tiaoweipin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * 向右滑动超过200像素时隐藏自身并通知监听
 */
public class GestureListView extends ListView {
	private float x_down;
	private float x_move;

	public GestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts where it is pressed, so an earlier drag's end cannot count as a move.
			x_down = x_move = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			x_move = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Distance runs from the press to the last move, so a drag of 250 px to the right
			// triggers this, while leftward drags never do.
			if (x_move - x_down > 200) {
				setVisibility(false);
				if(onAnimationEnd!=null)onAnimationEnd.onEnd();
				// Returning false skips the ListView's own handling of this release.
				return false;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setVisibility(boolean isvisibility) {
		setVisibility(isvisibility?VISIBLE:GONE);
		if(isvisibility)in();
		else out();
	}

	/**
	 * Slides in from one full view width to the right, back to its place, over 200 ms.
	 */
	private void in() {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(200);
		startAnimation(translateAnimation);
	}

	private void out() {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(200);
		startAnimation(translateAnimation);
	}
	
	public void setOnAnimationEnd(OnAnimationEnd end){
		this.onAnimationEnd = end;
	}
	
	/**
	 * Optional: when null, a swipe hides the list without any callback.
	 */
	private OnAnimationEnd onAnimationEnd;
	public static interface OnAnimationEnd{
		void onEnd();
	}

}
