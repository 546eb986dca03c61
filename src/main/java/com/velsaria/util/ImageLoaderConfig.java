/*
 * Builds one Universal Image Loader configuration the first time it is asked for and hands that
 * same instance to every later caller.
 */
package com.velsaria.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ImageLoaderConfig {
	private static ImageLoaderConfiguration imageLoaderConfig;
	
	/**
	 * Only the first call's context reaches the builder and the downloader. Later calls return the
	 * stored configuration and ignore the context they pass.
	 */
	public static ImageLoaderConfiguration getInstance(Context context){
		if(imageLoaderConfig!=null){
			return imageLoaderConfig;
		}else{
			// Images load on three threads, one step below normal priority, in FIFO order. A
			// weak-reference memory cache keeps one size per image, and the disk cache is capped
			// at 50 MB and 100 files named by hash code. The decoder does not log, but the loader
			// writes debug logs.
			imageLoaderConfig = new ImageLoaderConfiguration.Builder(
					context)
					.memoryCacheExtraOptions(480, 800)
					.taskExecutorForCachedImages(null)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 1)
					.tasksProcessingOrder(QueueProcessingType.FIFO)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new WeakMemoryCache())
					.memoryCacheSize(2 * 1024 * 1024)
					.memoryCacheSizePercentage(13)
					.diskCacheSize(50 * 1024 * 1024)
					.diskCacheFileCount(100)
					.diskCacheFileNameGenerator(
							new HashCodeFileNameGenerator())
					.imageDownloader(
							new BaseImageDownloader(context))
					.imageDecoder(new BaseImageDecoder(false))
					.defaultDisplayImageOptions(
							DisplayImageOptions.createSimple())
					.writeDebugLogs().build();
			return imageLoaderConfig;
		}
		
	}
}
