/*
 * Builds a rounded green call-to-action button that hands its clicks to the caller's own
 * no-argument listener. Only the one-argument constructor creates the button, its background, its
 * listeners and the child view. The other two constructors leave button null, so every setter then
 * does nothing. On press, a touch listener swaps in a darker fill, and on release or cancel it
 * restores the normal fill. roundRadius is shared between setRoundRadius and that listener, so
 * both states keep the chosen corners.
 */
package com.dorlelor.adsdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class OpenView extends LinearLayout{
	
	private OnClickListener onClickListener;
	private Button button;
	/**
	 * Starts at 0. Until setRoundRadius runs, pressed and released states draw square corners,
	 * even though the first background uses radius 10.
	 */
	private int roundRadius = 0;
	
	public OpenView(Context context) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		button = new Button(context);
		button.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		button.setTextSize(25.0F);
		button.setGravity(Gravity.CENTER);
		// The first background has a 1-pixel stroke. Once touched, the button gets a 10-pixel
		// stroke from the touch handler.
		button.setBackgroundDrawable(createGradientDrawable(10, 0xff41b689, 0xff41b689, 1));
		if(button != null){
			
			button.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false below leaves the touch unconsumed, so the button's own click
					// detection still fires the click listener.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						
						try{
							button.setBackgroundDrawable(createGradientDrawable(roundRadius, 0xff349770, 0xff349770, 10));
						}catch(Exception e){
							
						}

						break;
	
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						try{
							button.setBackgroundDrawable(createGradientDrawable(roundRadius, 0xff41b689, 0xff41b689, 10));
						}catch(Exception e){
							
						}
	
						default:
							break;
						}
					// ACTION_UP and ACTION_CANCEL run on into default and stop there. Every other
					// action leaves the background as it is.
					return false;
					}
			});
			
			button.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no listener set, a click does nothing.
					if(onClickListener != null){
						onClickListener.onClick();
					}
				}
			});
			addView(button);
				
			}	
		}
	

	public OpenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OpenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setText(String text){
		if(null != button){
			button.setText(text);
		}
		
	}
	
	public void setTextColor(int textColor){
		if(null != button){
			button.setTextColor(textColor);
		}
		
	}
	
	public void setTextSize(float size){
		if(null != button){
			button.setTextSize(size);
		}
		
	}
	
	public void setRoundRadius(int roundRadius){
		if(null != button){
			this.roundRadius = roundRadius;
			// The radius is also passed as the stroke width, so setRoundRadius(8) gives 8-pixel
			// corners and an 8-pixel stroke until the next touch resets the stroke to 10.
			button.setBackgroundDrawable(createGradientDrawable(roundRadius, 0xff41b689, 0xff41b689, this.roundRadius));
		}
	}
	
	public void setOnClickListener(OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	
	// Solid rounded background with a stroke of the given width and color
	private static GradientDrawable createGradientDrawable(int cornerRadius, int color, int strokeColor, int strokeWidth){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(cornerRadius);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}
	
	public interface OnClickListener{
		void onClick();
	}

}
