/*
 * Shows an ad cover in one of two stacked children: a MediaView bound to a native ad, or a
 * center-cropped ImageView loaded from a URL. Each display method makes one child visible and
 * hides the other.
 */
package com.dorlelor.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.dorlelor.adsdk.util.VolleyUtil;

public class CoverImageView extends RelativeLayout{
	private Context context;
	private ImageView imageView;
	private MediaView mediaView;
	/**
	 * Read only inside displayMediaView, so setAutoPlay must run before it to take effect.
	 */
	private boolean autoPlay;
	
	public CoverImageView(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		mediaView = new MediaView(context);
		// Starts hidden, so a new view shows only the image child until displayMediaView runs.
		mediaView.setVisibility(GONE);
		addView(mediaView);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView);
	}
	
	public CoverImageView(Context context){
		this(context, null);
	}
	
	public void displayMediaView(NativeAd ad){
		mediaView.setVisibility(VISIBLE);
		imageView.setVisibility(GONE);
		mediaView.setAutoplay(autoPlay);
		mediaView.setNativeAd(ad);
	}
	
	public void displayCoverImage(String url){
		mediaView.setVisibility(GONE);
		imageView.setVisibility(VISIBLE);
		VolleyUtil.loadImage(context, imageView, url);
	}
	
	public void setAutoPlay(boolean autoPlay){
		this.autoPlay = autoPlay;
	}
	
}
