package com.velsaria.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 这是一个图像缓存类, 可在不需要的时候撤销已缓存照片.
 */
public class ImageCache extends HashMap<Integer, Object>{

	private static final String TAG = "ImageCache";

	/**
	 * 存放所有的生命
	 */
	private List<Integer> lifeKeys;

	public ImageCache() {
		super();
		lifeKeys = new ArrayList<Integer>();
	}

	/**
	 * 添加并检查是否已经加载,已经加载直接返回
	 * 
	 * @param k key
	 * @param v value
	 * @param isLife 是否是生命
	 * @return    Object
	 */
	public synchronized Object put(Integer k, Object v, boolean isLife) {
		if(isLife){
			lifeKeys.add(k);
		}
		return containsKey(k)?get(k):super.put(k, v);
	}

	/**
	 * 是否已经缓存
	 * 
	 * @param k key
	 * @return    boolean
	 */
	public boolean isCached(Integer k) {
		return containsKey(k);
	}

	/**
	 * 销毁所有的生命
	 */
	public synchronized void doLife() {
		for (Integer k : lifeKeys){
			super.remove(k);
		}
		lifeKeys.clear();
	}
}
