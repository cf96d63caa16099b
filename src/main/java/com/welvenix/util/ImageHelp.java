package com.welvenix.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片(Universal Image Loader)
 */
public class ImageHelp {

	public static void configImageLoader(Context context) {
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build())
				.build());
	}

	/** 后台加载 url 的图片到 iv；isCache 为 false 时不缓存(图片可能被重新上传) */
	public static void getImgByNewThread(Context context, ImageView iv, String url, boolean isCache) {
		ImageLoader.getInstance().displayImage(url, iv,
				new DisplayImageOptions.Builder().cacheInMemory(isCache).cacheOnDisk(isCache).build());
	}
}
