/*
 * Keeps a pool of rain drops that fall below a cloud, moves them on each animator update and
 * paints them as rounded bars. The pool is sized from intensity.particleCount and rebuilt by init
 * and updateSettings. start runs a repeating ValueAnimator whose listener pushes each drop down by
 * its speed and recycles it once it passes maxDropHeight. Drop positions are relative to the
 * cloud's bottom edge, which draw adds in.
 */
package com.obralio.cloudnotify.overlay

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.LinearInterpolator
import com.obralio.cloudnotify.data.RainIntensity
import kotlin.random.Random

/**
 * Simulates rain drops falling from the bottom of the cloud
 */
class RainDropEffect(
    private val context: Context,
    private var intensity: RainIntensity,
    private val cloudWidth: Int,
    private val cloudHeight: Int,
    private var dropColor: Int
) {
    /**
     * y is measured down from the cloud's bottom edge, and speed is the pixels added to y on each
     * animator update.
     */
    data class RainDrop(
        var x: Float,
        var y: Float,
        val speed: Float,
        val length: Float,
        val alpha: Int
    )

    private val drops = mutableListOf<RainDrop>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var animator: ValueAnimator? = null
    private var isRunning = false

    /**
     * For example, a cloudHeight of 200 lets drops fall 120 px before they are recycled.
     */
    private val maxDropHeight = cloudHeight * 0.6f

    // Rain drop dimensions
    private val dropWidth = 3f * context.resources.displayMetrics.density
    private val dropHeight = 12f * context.resources.displayMetrics.density

    init {
        paint.color = dropColor
        paint.style = Paint.Style.FILL
        if (intensity != RainIntensity.OFF) {
            initializeDrops()
        }
    }

    fun updateSettings(newIntensity: RainIntensity, newDropColor: Int) {
        intensity = newIntensity
        dropColor = newDropColor
        paint.color = newDropColor

        if (newIntensity != RainIntensity.OFF) {
            initializeDrops()
        } else {
            drops.clear()
        }
    }

    private fun initializeDrops() {
        drops.clear()
        val particleCount = intensity.particleCount

        for (i in 0 until particleCount) {
            // Starting drops are scattered over the whole fall range, so the rain does not begin
            // as a single band.
            drops.add(createDrop(atTop = false))
        }
    }

    private fun createDrop(atTop: Boolean = false): RainDrop {
        // Keeps drops in the middle 80% of the cloud: a width of 100 gives x from 10 to 90.
        val x = Random.nextFloat() * cloudWidth * 0.8f + cloudWidth * 0.1f
        val yStart = if (atTop) 0f else Random.nextFloat() * maxDropHeight

        // The base speed of 3 to 5 px per update is scaled by the intensity.
        val speed = (3f + Random.nextFloat() * 2f) * intensity.speedMultiplier

        val length = dropHeight * (0.8f + Random.nextFloat() * 0.4f)
        // nextInt(105) gives 0 to 104, so alpha runs from 150 to 254.
        val alpha = (150 + Random.nextInt(105))

        return RainDrop(
            x = x,
            y = yStart,
            speed = speed,
            length = length,
            alpha = alpha
        )
    }

    fun start() {
        if (intensity == RainIntensity.OFF) return
        // Stops a second animator from being created while one is already running.
        if (isRunning) return
        if (drops.isEmpty()) {
            initializeDrops()
        }

        isRunning = true
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // The animated fraction is ignored, and each update callback moves every drop once.
            duration = 16
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                updateDrops()
            }
            start()
        }
    }

    fun stop() {
        isRunning = false
        animator?.cancel()
        animator = null
    }

    private fun updateDrops() {
        for (i in drops.indices) {
            val drop = drops[i]
            drop.y += drop.speed

            // Reset drop when it goes below max height
            if (drop.y > maxDropHeight) {
                // A fresh drop at y 0 gets a new random x, speed, length and alpha.
                drops[i] = createDrop(atTop = true)
            }
        }
    }

    fun draw(canvas: Canvas, cloudBottomY: Float) {
        if (intensity == RainIntensity.OFF) return

        for (drop in drops) {
            // The shared paint takes each drop's alpha, which replaces the alpha of dropColor.
            paint.alpha = drop.alpha

            // Draw drops at cloud bottom plus drop's y position
            val rect = RectF(
                drop.x - dropWidth / 2,
                drop.y + cloudBottomY,
                drop.x + dropWidth / 2,
                drop.y + cloudBottomY + drop.length
            )

            // A corner radius of half the width gives the drops rounded ends.
            canvas.drawRoundRect(rect, dropWidth / 2, dropWidth / 2, paint)
        }
    }
}
