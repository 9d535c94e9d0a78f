package com.obralio.cloudnotify.util

import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap

/**
 * 图片缓存管理器
 */
object ProfileImageCache {
    private val cache = ConcurrentHashMap<String, Bitmap>()
    private var counter = 0L

    /**
     * 将图片放入缓存，返回唯一的key
     */
    fun put(bitmap: Bitmap): String {
        // The counter keeps keys distinct even for two puts in the same millisecond.
        val key = "profile_${++counter}_${System.currentTimeMillis()}"
        cache[key] = bitmap
        // 超过20个图片时清理，只保留10个
        if (cache.size > 20) {
            cleanup()
        }
        return key
    }

    /**
     * 从缓存中获取图片并移除
     */
    fun getAndRemove(key: String): Bitmap? {
        // One-shot handoff: a second call with the same key returns null.
        return cache.remove(key)
    }

    /**
     * 从缓存中获取图片但不移除
     */
    fun get(key: String): Bitmap? {
        return cache[key]
    }

    /**
     * 移除缓存中的图片
     */
    fun remove(key: String) {
        cache.remove(key)
    }

    /**
     * 清理缓存，只保留10个图片
     */
    private fun cleanup() {
        if (cache.size > 10) {
            // Removes whichever keys come first in the map's iteration order, which is not
            // insertion order. Any key, including a recently returned one, may be gone afterwards.
            val keysToRemove = cache.keys.toList().take(cache.size - 10)
            keysToRemove.forEach { cache.remove(it) }
        }
    }

    /**
     * 清理所有缓存
     */
    fun clear() {
        cache.clear()
    }
}
