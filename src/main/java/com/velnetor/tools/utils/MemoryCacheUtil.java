/*
 * Caches bitmaps in memory with LRU eviction, capped at one eighth of the VM's maximum heap and
 * measured in bytes; null bitmaps are never stored.
 */
package com.velnetor.tools.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCacheUtil {

	private LruCache<String, Bitmap> mMemoryCache;

	public MemoryCacheUtil() {
		long maxMemory = Runtime.getRuntime().maxMemory();// 获得当前应用程序可用内存大小
		// For example, a 256 MB maximum heap gives a 32 MB cache budget.
		long cacheSize = maxMemory / 8; // 开辟1/8的内存作为图片缓存

		mMemoryCache = new LruCache<String, Bitmap>((int) cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {  //每次存入缓存时调用
				// sizeOf must return bytes to match the byte-based maximum size; otherwise
				// eviction would not respect the budget.
				int byteCount = value.getRowBytes() * value.getHeight(); // 获取bitma图片在内存中所占的字节
				return byteCount;
			}
		};
	}

	public void putImageToMemory(String key, Bitmap value) {
		if(value != null) {
			mMemoryCache.put(key, value);
		}
	}

	public Bitmap getBitmapFromMemory(String key) {
		// Keys that StringUtil treats as empty return null without querying the cache.
		if(StringUtil.isEmpty(key)){
			return null;
		}
		return mMemoryCache.get(key);
	}
}
