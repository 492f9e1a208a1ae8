/*
 * An abstract ImageView whose subclasses give a width:height ratio. The constructor sorts that
 * ratio into a style and registers a pre-draw hook. On its first pass with layout params, the hook
 * rewrites one side from the other and cancels that draw. Later passes draw normally.
 */
package com.example.tiaoweipin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 在首次绘制前按 getScaleWidth/getScaleHeigth 的比例调整布局尺寸的ImageView
 */
public abstract class ScaleImageView extends ImageView{
	private int scale_width;
	private int scale_height;
	private Style style;
	private float scale=1;
	
	private enum Style{
		EQUAL,WIDTH,HEIGHT;
	}
	
	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scale_width = getScaleWidth();
		scale_height = getScaleHeigth();
		// Equal values, such as 2:2, keep scale at 1.
		if(scale_width == scale_height){
			style=Style.EQUAL;
		}else if(scale_width>scale_height){
			style=Style.WIDTH;
			// For example, 2:1 gives a scale of 2, so a width of 300 becomes a height of 150.
			scale=(float)scale_width/scale_height;
		}else{
			style=Style.HEIGHT;
			scale=(float)scale_height/scale_width;
		}
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			private boolean isPreDraw = false;
			/** 展示区域的宽 */
			private int width;
			/** 展示区域的高 */
			private int height;
			@Override
			public boolean onPreDraw() {
				// Waits until layout params exist, then runs only once. It reads the declared
				// params, not measured sizes.
				if(!isPreDraw && getLayoutParams() != null){
					width = getLayoutParams().width;
					height = getLayoutParams().height;
					if(style==Style.EQUAL){
						// EQUAL grows the smaller side to the larger, so 100×60 becomes 100×100.
						if (width > height) {
							getLayoutParams().height = width;
						}else if (height > width) {
							getLayoutParams().width = height;
						}
					}else if(style==Style.WIDTH){
						getLayoutParams().height = (int) (width/scale) ;
					}else{
						getLayoutParams().width = (int) (height/scale) ;
					}
					isPreDraw = true;
					// False cancels the current draw, and the flag makes every later call return
					// true.
					return false;
				}else
				return true;
			}
		});
	}
	protected abstract int getScaleWidth();
	protected abstract int getScaleHeigth();

}
