/*
 * Pager adapter that shows one picture page and loads it with Universal Image Loader from a
 * "File:/" URI built from the item's string form. When a load completes, the page fades in the
 * first time its URI is seen. A PhotoViewAttacher is also hooked up so that a tap on the picture
 * reaches the registered OnOutTouchListener. Load failures are shown to the user as a short toast.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.lib.sdk.bean.alarm.AlarmInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xm.csee.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LocalPictureAdapter extends PagerAdapter {

	private List<AlarmInfo> imgList;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private OnOutTouchListener mOnOutTouchListener;
	
	public void setOnOutTouchListener(OnOutTouchListener listener){
		mOnOutTouchListener = listener;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page view returned by instantiateItem, so it can be removed from the
		// container directly.
		container.removeView((View) object);
	}
	
	public LocalPictureAdapter(Context mContext , List<AlarmInfo> imgList) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.imgList = imgList;
		
		// Resets the view before loading, caches on disk, decodes as RGB_565, honours EXIF
		// orientation and fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)

				.cacheOnDisk(true).
				bitmapConfig(Bitmap.Config.RGB_565).
				considerExifParams(true)

				.displayer(new FadeInBitmapDisplayer(300)).build();
				
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imageLayout = inflater.inflate(R.layout.picture_item, container, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.picture_iv);

		// The URI is the prefix followed by String.valueOf of the AlarmInfo, so the file loaded is
		// whatever that text names.
		String path = "File:/"+String.valueOf(imgList.get(position));
		ImageLoader.getInstance().displayImage(path, imageView, options, animateFirstListener);

		container.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the page view itself as the key object.
		return view.equals(object);
	}

	@Override
	public int getCount() {
		// Only position 0 is ever requested, so only the first entry of imgList is shown, however
		// long the list is.
		return 1;
	}


	/** 图片加载第一次显示监听器 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Remembers URIs already faded in, so showing the same image again skips the 500 ms
		 * animation.
		 */
		List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			String message = null;
			switch (failReason.getType()) {
				case IO_ERROR:
					message = "Input/Output error";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
			}
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
			//回调单击事件
			final ImageView imageview1 = (ImageView) view;
			// A new attacher is made on every completed load, even when no bitmap arrived. Taps
			// call onTouchOut only when a listener is set.
			PhotoViewAttacher attacher = new PhotoViewAttacher(imageview1);
			attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					if(mOnOutTouchListener!=null){
						mOnOutTouchListener.onTouchOut();
					}
				}
			});
		}
	}
	/**
	 * Receives taps on the picture and is set through setOnOutTouchListener.
	 */
	public interface OnOutTouchListener{
		public void onTouchOut();
	}

	/**
	 * Built once in the constructor and passed to every displayImage call.
	 */
	DisplayImageOptions options;
}
