package com.obralio.cloudnotify.util

import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * 图片缓存管理器
 */
object ProfileImageCache {
    private val cache = ConcurrentHashMap<String, Bitmap>()
    private val counter = AtomicLong()

    /**
     * 将图片放入缓存，返回唯一的key
     */
    fun put(bitmap: Bitmap): String {
        // The counter keeps keys distinct even for two puts in the same millisecond.
        val key = "profile_${counter.incrementAndGet()}_${System.currentTimeMillis()}"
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
            // The map's iteration order is not insertion order, so keys are ordered by their
            // counter: the oldest go, and the ones just returned stay.
            val keysToRemove = cache.keys.sortedBy { it.split("_")[1].toLong() }.take(cache.size - 10)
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
