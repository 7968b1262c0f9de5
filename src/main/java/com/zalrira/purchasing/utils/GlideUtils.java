/*
 * Static helpers that load an image URL into an ImageView with Glide, each with its own
 * placeholder and error drawable and either no transform, a circle crop, or center-crop with
 * rounded corners. The user, border and local variants load only on the main thread and while the
 * Activity is not finishing. The banner loader skips the disk cache but keeps the memory cache.
 */
package com.zalrira.purchasing.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.util.Util;
import com.zalrira.purchasing.R;
import com.zalrira.purchasing.view.CircleTransform;

public class GlideUtils {





	/**
	 * 网络图片，圆形 加载图片。
	 * @param url 图片url
	 */
	public static void loadNetImage(Context context, String url, ImageView imgView) {
		// CircleTransform crops to a circle; the default package icon shows while loading and
		// again if the load fails.
		Glide.with(context)
				.load(url)
				.transform(new CircleTransform())
				.placeholder(R.mipmap.icon_def_package)//image loading place
				.error(R.mipmap.icon_def_package)
				.into(imgView);
	}
	//加载矩形图片
	public static void loadRectangleImage(Context context,String url ,ImageView imageView){
		// No transform, so the image keeps the ImageView's own scaling.
		Glide.with(context).load(url)
				.placeholder(R.mipmap.icon_def_package)//image loading place
				.error(R.mipmap.icon_def_package)
				.into(imageView);
	}
	public static void loadUserCircleNetImage(Context context, String url,ImageView imageViewHead) {
		// context must be an Activity, or the cast throws ClassCastException. Loading is skipped
		// when called off the main thread or once the activity is finishing.
		if (Util.isOnMainThread() && context != null && !((Activity) context).isFinishing())
			Glide.with(context)
					.load(url)
					.transform(new CircleTransform())
					.placeholder(R.mipmap.icon_head)
					.error(R.mipmap.icon_head)
					.into(imageViewHead);
	}
	public static void loadCircleBorderImage(Context context, String url,ImageView imageViewHead) {
		// Same main-thread and Activity guard as loadUserCircleNetImage; CenterCrop runs before
		// the rounded corners, whose pixel radius comes from a dimension resource and, being
		// static in GlideTransformUtils, applies to every instance; HIGH priority moves the
		// request ahead of normal ones.
		if (Util.isOnMainThread() && context != null && !((Activity) context).isFinishing())
			Glide.with(context)
					.load(url)
					.placeholder(R.mipmap.icon_def_package)  //加载中的图片
					.error(R.mipmap.icon_def_package)
					.transform(new CenterCrop(), new GlideTransformUtils(context.getResources().getDimensionPixelSize(R.dimen.theme_sending_radius), GlideTransformUtils.HalfType.ALL))
					.priority(Priority.HIGH)
					.into(imageViewHead);
	}
	/**
	 * 根据图片id加载圆形图片
	 * @param id  图片id
	 * @param errorID 异常时占位图
	 */
	public static void loadCircleImage(Context context, String id, ImageView imgView, int errorID) {
		// The id is appended to a fixed http base URL; errorID serves as both placeholder and
		// error image.
		Glide.with(context)
				.load( "http://pic2.images.example/UploadCS/" +id)
				.transform(new CircleTransform())
				.placeholder(errorID)//image loading place
				.error(errorID)
				.into(imgView);
	}
	/**
	 * 加载本地圆形图片
	 */
	public static void loadLocalCircleImage(Context context, String url, ImageView imgView) {
		// Same guard and Activity cast as loadUserCircleNetImage, with the head icon as
		// placeholder and error image.
		if (Util.isOnMainThread() && context != null && !((Activity) context).isFinishing())
			Glide.with(context)
					.load(url)
					.transform(new CircleTransform())
					.placeholder(R.mipmap.icon_head)
					.error(R.mipmap.icon_head)
					.into(imgView);
	}
	/**
	 * 加载首页轮播图片
	 */
	public static void loadBannerImage(Context context,String url,ImageView imgView){
		// With DiskCacheStrategy.NONE nothing is written to disk, while skipMemoryCache(false)
		// keeps the memory cache, so the banner is fetched again only after it leaves memory.
		Glide.with(context)
				.load(url)
				.placeholder(R.mipmap.banner)
				.diskCacheStrategy(DiskCacheStrategy.NONE )  //不缓存磁盘
				.skipMemoryCache(false)
				.into(imgView);
	}
}
