/*
 * Draws a notification as a floating cloud with an avatar, sender, message preview, app name, time
 * and an optional "Tap for next" hint, tinted by VIP status, synced weather or a theme. The
 * constructor fixes all content, and init derives the size, colors, paints, the circular avatar
 * and the rain effect from it, in that order. onDraw paints the glow, shadow, gradient bubbles and
 * highlights in body coordinates, then the text stack, rain, count badge and poof smoke in view
 * coordinates. startAnimations starts the fade-in, bob, glow pulse and rain; fadeOutAndRemove
 * stops them and runs the smoke poof, whose listener finally calls onComplete. The animators write
 * bobOffset, glowAlpha and the smoke particles, and onDraw reads them on each frame.
 */
package com.obralio.cloudnotify.overlay

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.obralio.cloudnotify.R
import com.obralio.cloudnotify.data.CloudSettings
import com.obralio.cloudnotify.data.RainIntensity
import com.obralio.cloudnotify.data.WeatherCondition

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Cute cloud overlay with profile picture, sender name, message, and timestamp.
 * Responds to weather conditions with color tinting.
 * Shows "Tap for next" hint when multiple notifications are queued.
 */
class CloudView @JvmOverloads constructor(
    context: Context,
    private val settings: CloudSettings = CloudSettings(),
    private val weatherCondition: WeatherCondition? = null,
    private val isVip: Boolean = false,
    private val senderName: String = "",
    private val appName: String = "",
    private val messageText: String = "",
    private val profileImage: Bitmap? = null,
    private val timestamp: Long = 0L,
    private val showNextHint: Boolean = false,
    private val onTap: () -> Unit = {},
    private val onDismiss: () -> Unit = {},
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Vertical offset in pixels written by the bob animator and added to the body, text and badge
    // y positions in onDraw, so they move together; it stays 0 when battery saver skips the
    // animator.
    private var bobOffset = 0f
    // Kept so fadeOutAndRemove and onDetachedFromWindow can cancel these endlessly repeating
    // animators; both stay null when batterySaverMode skips them.
    private var bobAnimator: ValueAnimator? = null
    private var glowAnimator: ValueAnimator? = null
    
    // Notification badge
    private var badgeCount = 0
    
    // Poof vanish animation state
    private var isPoofing = false
    // While isPoofing is true, onDraw reads this animator's animatedFraction to fade the cloud,
    // and a null animator counts as fraction 0.
    private var poofAnimator: ValueAnimator? = null
    // One smoke puff: position and velocity are in view pixels, the velocity is added once per
    // animation frame, and alpha is a 0 to 255 paint alpha.
    private data class SmokeParticle(
        var x: Float,
        var y: Float,
        var vx: Float,
        var vy: Float,
        var radius: Float,
        var alpha: Int,
        var color: Int
    )
    // Filled by startPoofAnimation, changed by the poof animator's update listener and read by
    // onDraw; cleared again when the poof ends or is canceled.
    private val smokeParticles = mutableListOf<SmokeParticle>()
    private val smokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    // Paints
    private val cloudPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // Gets glowColor and a blur mask in setupPaints; its alpha is set again on every frame from
    // glowAlpha.
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val subTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val messagePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }
    // drawText resets the stroke width and shadow from scaleFactor on every frame, so the 3f here
    // is only a starting value.
    private val imageBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.WHITE
    }

    // Cloud dimensions - scaled by size setting
    private var baseWidth = 260f
    // setupSize overwrites both with density and scaleFactor applied, so these literals never
    // reach drawing.
    private var baseHeight = 170f

    // Set from the size setting in setupSize and multiplied into the body size, text sizes, avatar
    // size and border stroke, so it must be set before setupPaints and prepareProfileImage run.
    private var scaleFactor = 1f
    
    // Extra padding for glow effect
    private val density = context.resources.displayMetrics.density
    // Margin on every side of the body; at density 2 it is 60 px, so getCloudWidth adds 120 px and
    // onDraw shifts the body 60 px right and down.
    private val glowPadding = 30f * density  // Space for glow to spread
    // onDraw multiplies it by settings.glowIntensity and 100 to get the glow alpha, e.g. 0.6 × 1.0
    // × 100 = 60; the glow animator moves it between 0.5 and 0.8.
    private var glowAlpha = 0.6f  // Animated for pulsing effect
    // Built once in init; it stays null without a profileImage, and drawText then skips the avatar
    // and starts the text higher.
    private var circularProfileImage: Bitmap? = null

    // Colors
    private var mainColor = Color.WHITE
    private var shadowColor = Color.GRAY
    // setupColors replaces these defaults, and in every branch it derives shadowColor by darkening
    // mainColor.
    private var glowColor = Color.WHITE

    // Rain effect
    private val rainEffect: RainDropEffect
    
    // Badge paint for notification count
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF5252") // Red badge
        style = Paint.Style.FILL
    }
    private val badgeTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = context.resources.displayMetrics.density * 12f
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }
    
    // Timestamp paint
    private val timestampPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333") // Darker for contrast on light clouds
        textSize = context.resources.displayMetrics.density * 13f
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)  // Bold
        setShadowLayer(3f, 0f, 0f, Color.WHITE)  // White shadow for readability
    }
    
    // Next hint paint
    private val hintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#0066CC")  // Blue like link
        textSize = context.resources.displayMetrics.density * 14f
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)  // Bold
        setShadowLayer(4f, 0f, 0f, Color.WHITE)  // White shadow for readability
    }
    
    // Time format
    private val timeFormat = SimpleDateFormat("h:mm a", Locale.getDefault())

    // Bubble positions for fluffy cloud shape
    private data class Bubble(val cx: Float, val cy: Float, val r: Float)

    // cx and cy are fractions of body width and height, r a fraction of width only. At a 400 × 260
    // px body the bubble (0.50, 0.75, 0.28) is centered at (200, 195) with radius 112, so it
    // reaches 307 px, below the body height; getCloudHeight's 1.5 multiplier and padding give 510
    // px, leaving room.
    private val bubbles = listOf(
        Bubble(0.22f, 0.70f, 0.24f),
        Bubble(0.50f, 0.75f, 0.28f),
        Bubble(0.78f, 0.68f, 0.22f),
        Bubble(0.18f, 0.48f, 0.20f),
        Bubble(0.40f, 0.42f, 0.26f),
        Bubble(0.65f, 0.45f, 0.24f),
        Bubble(0.85f, 0.50f, 0.18f),
        Bubble(0.30f, 0.25f, 0.18f),
        Bubble(0.50f, 0.18f, 0.22f),
        Bubble(0.70f, 0.28f, 0.16f),
    )

    // Order matters: setupSize sets scaleFactor and the body size used by setupPaints,
    // prepareProfileImage and the rain effect's dimensions, and setupPaints reads the glowColor
    // chosen by setupColors.
    init {
        // A FrameLayout skips onDraw by default, so without this the cloud would not render.
        setWillNotDraw(false)
        // A software layer lets the BlurMaskFilter glow and the shadow layers on circles draw,
        // which hardware acceleration does not support on older API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // Disable clipping so glow can extend beyond bounds
        clipToOutline = false
        clipToPadding = false
        clipChildren = false

        setupSize()
        setupColors()
        setupPaints()
        prepareProfileImage()

        rainEffect = RainDropEffect(
            context = context,
            intensity = getRainIntensity(),
            cloudWidth = getCloudWidth(),
            cloudHeight = getCloudHeight(),
            dropColor = getDropColor()
        )

        // Any click on the view, including the transparent glow margin, calls onTap.
        setOnClickListener {
            onTap()
        }
    }
    
    // At density 2 and medium size the avatar becomes 60 × 2 × 1.0 = 120 px square; with no
    // profileImage nothing is created.
    private fun prepareProfileImage() {
        profileImage?.let { original ->
            // Scale to a good size
            val size = (60 * density * scaleFactor).toInt()
            circularProfileImage = createCircularBitmap(original, size)
        }
    }
    
    // Draws an opaque circle first and then the scaled source with SRC_IN, so only pixels inside
    // the circle keep the image and the corners stay transparent; drawing the bitmap first would
    // leave it unclipped.
    private fun createCircularBitmap(source: Bitmap, size: Int): Bitmap {
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        
        // Draw circle
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        
        // Apply source image with SRC_IN
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // The source is stretched to a square without keeping its aspect ratio.
        val scaledSource = Bitmap.createScaledBitmap(source, size, size, true)
        canvas.drawBitmap(scaledSource, 0f, 0f, paint)
        
        return output
    }

    // At density 2 with "large", scaleFactor is 1.25, so baseWidth = 200 × 2 × 1.25 = 500 px and
    // baseHeight = 325 px; any unrecognized value gives 1.0.
    private fun setupSize() {
        scaleFactor = when (settings.cloudSize) {
            "small" -> 0.75f
            "large" -> 1.25f
            else -> 1.0f  // medium
        }
        baseWidth = 200f * density * scaleFactor  // Width scales with setting
        baseHeight = 130f * density * scaleFactor // Height scales with setting
    }

    // Precedence is VIP, then weather sync with a known condition, then theme; the early returns
    // keep a later branch from overriding an earlier one.
    private fun setupColors() {
        if (isVip) {
            // VIP cloud colors
            mainColor = ContextCompat.getColor(context, R.color.vip_mid)
            glowColor = ContextCompat.getColor(context, R.color.vip_glow)
            shadowColor = darken(mainColor, 0.3f)
            return
        }
        
        // Weather sync override
        if (settings.weatherSyncEnabled && weatherCondition != null) {
            // A condition not listed here keeps the white field defaults for body and glow, but
            // still gets the darkened shadow below.
            when (weatherCondition) {
                WeatherCondition.CLEAR -> {
                    mainColor = Color.WHITE
                    glowColor = Color.parseColor("#FFE082") // Warm sunbeam glow
                }
                WeatherCondition.CLOUDY -> {
                    mainColor = Color.parseColor("#E0E0E0")
                    glowColor = Color.parseColor("#B0BEC5")
                }
                WeatherCondition.RAINY -> {
                    mainColor = Color.parseColor("#90A4AE")
                    glowColor = Color.parseColor("#607D8B")
                }
                WeatherCondition.STORMY -> {
                    mainColor = Color.parseColor("#546E7A")
                    glowColor = Color.parseColor("#37474F")
                }
                WeatherCondition.SNOWY -> {
                    mainColor = Color.WHITE
                    glowColor = Color.parseColor("#E3F2FD")
                }
                else -> {}
            }
            // On a white body every channel becomes 255 × 0.75 = 191.
            shadowColor = darken(mainColor, 0.25f)
            return
        }
        
        // Theme colors
        when (settings.theme) {
            "custom" -> {
                // The custom theme uses customColorMid for the body and customColorStart for the
                // glow.
                mainColor = settings.customColorMid
                glowColor = settings.customColorStart
                shadowColor = darken(mainColor, 0.3f)
            }
            "sunset" -> {
                mainColor = Color.parseColor("#FFCCBC")
                glowColor = Color.parseColor("#FF8A65")
                shadowColor = darken(mainColor, 0.25f)
            }
            "ocean" -> {
                mainColor = Color.parseColor("#B3E5FC")
                glowColor = Color.parseColor("#4FC3F7")
                shadowColor = darken(mainColor, 0.25f)
            }
            "aurora" -> {
                mainColor = Color.parseColor("#E1BEE7")
                glowColor = Color.parseColor("#CE93D8")
                shadowColor = darken(mainColor, 0.25f)
            }
            "cotton_candy" -> {
                mainColor = Color.parseColor("#F8BBD9")
                glowColor = Color.parseColor("#F48FB1")
                shadowColor = darken(mainColor, 0.25f)
            }
            else -> {
                mainColor = Color.WHITE
                glowColor = Color.parseColor("#B0BEC5")
                shadowColor = darken(mainColor, 0.25f)
            }
        }
    }

    // All text paints are centered, so the x passed to drawText is the horizontal center of the
    // cloud, and their sizes scale with scaleFactor like the body.
    private fun setupPaints() {
        cloudPaint.style = Paint.Style.FILL
        glowPaint.style = Paint.Style.FILL
        glowPaint.color = glowColor
        glowPaint.maskFilter = BlurMaskFilter(
            25f * density, BlurMaskFilter.Blur.NORMAL
        )

        // Sender name
        textPaint.color = Color.BLACK
        textPaint.textSize = 22f * density * scaleFactor
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textPaint.setShadowLayer(6f, 0f, 0f, Color.WHITE)

        // App name
        subTextPaint.color = Color.BLACK
        subTextPaint.textSize = 15f * density * scaleFactor
        subTextPaint.textAlign = Paint.Align.CENTER
        subTextPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        subTextPaint.setShadowLayer(4f, 0f, 0f, Color.WHITE)
        
        // Message preview
        messagePaint.color = Color.parseColor("#1a1a1a")
        messagePaint.textSize = 14f * density * scaleFactor
        messagePaint.textAlign = Paint.Align.CENTER
        messagePaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
        messagePaint.setShadowLayer(4f, 0f, 0f, Color.WHITE)
    }

    // Returns OFF unless weather sync is on and a condition is known; the mapping matches the one
    // in updateWeather.
    private fun getRainIntensity(): RainIntensity {
        if (!settings.weatherSyncEnabled || weatherCondition == null) {
            return RainIntensity.OFF
        }
        return when (weatherCondition) {
            WeatherCondition.RAINY -> RainIntensity.MEDIUM
            WeatherCondition.STORMY -> RainIntensity.HEAVY
            WeatherCondition.SNOWY -> RainIntensity.LIGHT
            else -> RainIntensity.OFF
        }
    }

    // Does not check weatherSyncEnabled; a null condition gives the default drop color.
    private fun getDropColor(): Int {
        return when (weatherCondition) {
            WeatherCondition.STORMY -> Color.parseColor("#78909C")
            WeatherCondition.SNOWY -> Color.WHITE
            else -> Color.parseColor("#90CAF9")
        }
    }

    // At density 2 and medium size: 400 + 60 × 2 = 520 px.
    fun getCloudWidth(): Int = (baseWidth + glowPadding * 2).toInt()
    // At density 2 and medium size with both timestamp and hint: 260 × (1.5 + 0.15 + 0.15) = 468,
    // plus 120 px padding = 588 px; without either it is 510 px.
    fun getCloudHeight(): Int {
        // Make taller if showing timestamp and hint
        var hintMultiplier = 1.5f  // Base multiplier for text
        if (timestamp > 0) hintMultiplier += 0.15f  // Extra for timestamp
        if (showNextHint) hintMultiplier += 0.15f  // Extra for hint
        return (baseHeight * hintMultiplier + glowPadding * 2).toInt()
    }

    // Ignores the parent's measure specs and always reports the fixed cloud size.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getCloudWidth(), getCloudHeight())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // cw is the body width without glow padding. All bubble coordinates scale from cw and ch.
        val cw = baseWidth
        val ch = baseHeight
        val ccx = cw / 2
        val ccy = ch / 2

        // While poofing, body, text and rain fade and shrink to 30% over the first 150 ms of the
        // smoke, with an accelerating curve, in a layer of their own.
        val poofLayer = if (isPoofing) {
            // At 20% of the 500 ms poof (fraction 0.2), t is 0.667 and fade is 0.556, so the layer
            // alpha is 141 and the scale 0.69; from fraction 0.3 on, fade is 0.
            val t = ((poofAnimator?.animatedFraction ?: 0f) / 0.3f).coerceAtMost(1f)
            val fade = 1f - t * t
            // The save count returned here is kept so restoreToCount below pops both the layer and
            // the scale in one step.
            canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), (fade * 255).toInt())
                .also { canvas.scale(0.3f + 0.7f * fade, 0.3f + 0.7f * fade, width / 2f, height / 2f) }
        } else null

        // Save canvas state and translate for glow padding
        canvas.save()
        // Glow, shadow, body and highlights are drawn in body coordinates, moved by the padding
        // and the bob; the restore below returns to view coordinates.
        canvas.translate(glowPadding, glowPadding + bobOffset)

        // Outer glow
        if (settings.glowIntensity > 0f) {
            // Scaled by 100, not 255, so the glow peaks at alpha 80 with glowAlpha 0.8 and
            // intensity 1.
            glowPaint.alpha = (glowAlpha * settings.glowIntensity * 100).toInt()
            for (b in bubbles) {
                // The 1.15 × radius makes each blurred glow circle stick out past its bubble.
                canvas.drawCircle(
                    b.cx * cw, b.cy * ch,
                    b.r * cw * 1.15f, glowPaint
                )
            }
        }

        // Drop shadow
        val shadowOffset = 6f * density
        // The shadow is the same bubbles shifted 6 dp down in the darkened color.
        cloudPaint.color = shadowColor
        // Alpha is set after the color because setting a color also replaces the paint's alpha.
        cloudPaint.alpha = 80
        for (b in bubbles) {
            canvas.drawCircle(
                b.cx * cw, b.cy * ch + shadowOffset,
                b.r * cw, cloudPaint
            )
        }

        // Main cloud body with gradient
        for (b in bubbles) {
            val bx = b.cx * cw
            val by = b.cy * ch
            val br = b.r * cw

            // A new gradient is built for each bubble on each frame; its center is raised by 0.3 ×
            // r, so the top of each bubble is the lightest part and the rim the darkest.
            val gradient = RadialGradient(
                bx, by - br * 0.3f, br * 1.2f,
                intArrayOf(
                    lighten(mainColor, 0.15f),
                    mainColor,
                    darken(mainColor, 0.1f)
                ),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )
            cloudPaint.shader = gradient
            // The paint alpha still applies with a shader set, so an opacity of 0.9 draws the body
            // at alpha 229.
            cloudPaint.alpha = (settings.opacity * 255).toInt()
            canvas.drawCircle(bx, by, br, cloudPaint)
        }
        // Clearing the shader makes the highlight pass below draw flat white instead of the last
        // bubble's gradient.
        cloudPaint.shader = null

        // Specular highlight
        cloudPaint.color = Color.WHITE
        cloudPaint.alpha = 60
        // Only the first four list entries, the bottom row and the left middle bubble, get a small
        // white spot moved up and left of their centers.
        for (b in bubbles.take(4)) {
            val bx = b.cx * cw - b.r * cw * 0.2f
            val by = b.cy * ch - b.r * cw * 0.3f
            val br = b.r * cw * 0.25f
            canvas.drawCircle(bx, by, br, cloudPaint)
        }

        // Restore canvas (remove glow translate)
        canvas.restore()
        
        // Draw text content in the cloud body (adjusted position)
        drawText(canvas, ccx + glowPadding, ccy + glowPadding + bobOffset)
        
        // Draw rain effect
        canvas.save()
        canvas.translate(glowPadding, glowPadding)
        // The rain is moved by the padding but not by the bob; the bob instead goes into the
        // second argument together with the body height.
        rainEffect.draw(canvas, ch + bobOffset)
        canvas.restore()
        // Closing the poof layer here keeps the badge and smoke below from being faded or shrunk
        // with the cloud.
        poofLayer?.let { canvas.restoreToCount(it) }
        
        // Draw notification badge if there are multiple notifications
        if (badgeCount > 1 && !isPoofing) {
            val badgeRadius = 14f * density
            // The badge sits 10 dp inside the body's right edge and 20 dp below its top, moving
            // with the bob.
            val badgeX = cw + glowPadding - 10f * density  // Top-right of cloud
            val badgeY = glowPadding + 20f * density + bobOffset
            
            // Badge shadow
            badgePaint.setShadowLayer(4f, 0f, 2f, Color.argb(100, 0, 0, 0))
            
            // Badge background
            canvas.drawCircle(badgeX, badgeY, badgeRadius, badgePaint)
            
            // Badge text (count)
            val countText = if (badgeCount > 9) "9+" else badgeCount.toString()
            // Counts above 9 show "9+"; the baseline is dropped 5 dp so the 12 dp text sits near
            // the circle's middle.
            canvas.drawText(countText, badgeX, badgeY + 5f * density, badgeTextPaint)
        }
        
        // Draw poof smoke particles (on top of everything)
        if (isPoofing) {
            // Smoke is drawn in view coordinates after the layer is closed, so only each
            // particle's own alpha fades it.
            for (particle in smokeParticles) {
                smokePaint.color = particle.color
                smokePaint.alpha = particle.alpha
                canvas.drawCircle(particle.x, particle.y, particle.radius, smokePaint)
            }
        }
    }
    
    // Stacks the lines downward from textY, and each block moves textY on only when it is drawn,
    // so empty fields leave no gap.
    private fun drawText(canvas: Canvas, cx: Float, cy: Float) {
        var textY = cy - 10f * density
        
        // Truncate long text to fit the cloud
        val displayMessage = if (messageText.length > 35) {
            // A 40-character message becomes its first 32 characters plus "...", 35 in all, which
            // is the largest length shown unchanged.
            messageText.take(32) + "..."
        } else messageText
        
        // Draw profile image if available
        circularProfileImage?.let { imageBitmap ->
            val imageSize = imageBitmap.width.toFloat()
            val imageX = cx - imageSize / 2
            // At density 2 with a 120 px avatar and cy of 190, imageY is 190 − 60 − 50 = 80, and
            // textY becomes 80 + 120 + 44 = 244.
            val imageY = cy - imageSize / 2 - density * 25f
            
            // Update border width based on scale
            imageBorderPaint.strokeWidth = 3f * scaleFactor
            // Draw subtle shadow
            imageBorderPaint.setShadowLayer(8f * scaleFactor, 0f, 2f, Color.argb(100, 0, 0, 0))
            
            // Draw white border circle
            canvas.drawCircle(cx, imageY + imageSize / 2, imageSize / 2 + 2, imageBorderPaint)
            
            // Draw profile image
            canvas.drawBitmap(imageBitmap, imageX, imageY, imagePaint)
            
            // Move text below image with more spacing
            textY = imageY + imageSize + 22f * density
        } 
        // Draw sender name
        
        if (senderName.isNotEmpty()) {
            // A 20-character name becomes 15 characters plus one ellipsis character.
            val displayName = if (senderName.length > 16) {
                senderName.take(15) + "…"
            } else senderName
            canvas.drawText(displayName, cx, textY, textPaint)
            textY += 22f * density
        }
        
        // Draw message preview
        if (displayMessage.isNotEmpty()) {
            canvas.drawText(
                "\"$displayMessage\"",
                cx,
                textY,
                messagePaint
            )
            textY += 18f * density
        }
        
        // Draw app name (smaller, above timestamp)
        if (appName.isNotEmpty()) {
            // App names longer than 20 characters keep 19 characters plus an ellipsis.
            val displayApp = if (appName.length > 20) {
                appName.take(19) + "…"
            } else appName
            canvas.drawText(displayApp, cx, textY, subTextPaint)
            textY += 16f * density
        }
        
        // Draw timestamp
        if (timestamp > 0) {
            // The time is a 12-hour clock in the default locale; a timestamp of 0 or less hides
            // the line, the same rule getCloudHeight uses for its extra height.
            val timeStr = timeFormat.format(Date(timestamp))
            canvas.drawText(timeStr, cx, textY, timestampPaint)
            textY += 18f * density
        }
        
        // Draw "Tap for next" hint
        if (showNextHint) {
            canvas.drawText("Tap for next →", cx, textY, hintPaint)
        }
    }

    // --- Animations ---

    fun startAnimations() {
        // Fade in and scale up
        alpha = 0f
        // The view starts transparent at 85% size and grows to full size and opacity over 500 ms
        // with a decelerating curve.
        scaleX = 0.85f
        scaleY = 0.85f
        animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(500)
            .setInterpolator(DecelerateInterpolator())
            .start()

        // Bob animation
        if (!settings.batterySaverMode) {
            // The cloud moves 0 → 5 → 0 → −5 → 0 raw pixels every 4 s, and each update invalidates
            // so onDraw picks up the new bobOffset.
            bobAnimator = ValueAnimator.ofFloat(0f, 5f, 0f, -5f, 0f).apply {
                duration = 4000
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener {
                    bobOffset = it.animatedValue as Float
                    invalidate()
                }
                start()
            }

            // Pulsing glow animation
            glowAnimator = ValueAnimator.ofFloat(0.5f, 0.8f, 0.5f).apply {
                // One 3 s cycle goes 0.5 → 0.8 → 0.5, giving glow alphas from 50 to 80 at full
                // intensity.
                duration = 3000
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener {
                    glowAlpha = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        }

        // The rain starts even in battery saver mode, because only the bob and glow are inside
        // that check.
        rainEffect.start()
    }

    // The endless animators are stopped first so the cloud stops moving and pulsing during the
    // poof; onComplete is not called here but by the poof animator's listener.
    fun fadeOutAndRemove(onComplete: () -> Unit) {
        bobAnimator?.cancel()
        glowAnimator?.cancel()
        rainEffect.stop()
        
        // Start poof animation (visual only, no notification deletion here)
        startPoofAnimation(onComplete)
    }
    
    // The center comes from width and height, so the smoke starts at the middle of the laid-out
    // view; each of the 25 particles starts within 20 px of it.
    private fun startPoofAnimation(onComplete: () -> Unit) {
        isPoofing = true
        smokeParticles.clear()
        
        val centerX = width / 2f
        val centerY = height / 2f
        
        // Create smoke particles spreading outward from center
        val particleCount = 25
        for (i in 0 until particleCount) {
            val angle = Random.nextFloat() * 2 * PI.toFloat()
            // Speeds are 4 to 12 px per frame and radii 15 to 35 dp; at density 2 a radius runs
            // from 30 to 70 px.
            val speed = 4f + Random.nextFloat() * 8f
            val particleRadius = (15f + Random.nextFloat() * 20f) * density
            
            // Mix of greys and the cloud color for smoke look
            val colors = listOf(
                Color.parseColor("#E0E0E0"),
                Color.parseColor("#BDBDBD"),
                Color.parseColor("#F5F5F5"),
                mainColor,
                lighten(mainColor, 0.3f)
            )
            
            smokeParticles.add(
                SmokeParticle(
                    x = centerX + (Random.nextFloat() * 40f - 20f),
                    y = centerY + (Random.nextFloat() * 40f - 20f),
                    vx = cos(angle) * speed,
                    vy = sin(angle) * speed - 2f,  // Slight upward drift
                    radius = particleRadius,
                    alpha = 200,
                    color = colors.random()
                )
            )
        }
        
        // The cloud bubbles fade in onDraw, not through the view's alpha, which would hide the
        // smoke too.
        
        // Animate the smoke particles
        poofAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            // The poof lasts 500 ms, and onDraw uses its first 30% to fade out the cloud body.
            duration = 500
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Float
                
                // Velocities lose 5% each frame, so a speed of 10 drops to about 6 after ten
                // frames.
                smokeParticles.forEach { particle ->
                    // Move particles
                    particle.x += particle.vx
                    particle.y += particle.vy
                    
                    // Slow down
                    particle.vx *= 0.95f
                    particle.vy *= 0.95f
                    
                    // Expand then shrink
                    if (progress < 0.3f) {
                        // A 30 px radius grows 2% per frame while progress is below 0.3 and then
                        // shrinks 3% per frame.
                        particle.radius *= 1.02f  // Initial burst
                    } else {
                        particle.radius *= 0.97f  // Dissipate
                    }
                    
                    // Fade out
                    particle.alpha = ((1f - progress) * 200).toInt().coerceIn(0, 255)
                }
                
                invalidate()
            }
            
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Both end and cancel clear the smoke state and call onComplete, so onComplete
                // also runs when the view is detached during the poof.
                override fun onAnimationEnd(animation: Animator) {
                    isPoofing = false
                    smokeParticles.clear()
                    onComplete()
                }
                override fun onAnimationCancel(animation: Animator) {
                    isPoofing = false
                    smokeParticles.clear()
                    onComplete()
                }
                override fun onAnimationRepeat(animation: Animator) {}
            })
            
            start()
        }
    }
    
    // The badge shows only for counts above 1 and not while poofing; a count of 12 displays as
    // "9+".
    fun updateBadgeCount(count: Int) {
        badgeCount = count
        invalidate()
    }
    
    // Only the rain effect changes here; body and glow colors keep the values chosen at
    // construction, and weatherSyncEnabled is not checked.
    fun updateWeather(newWeather: WeatherCondition) {
        // Stop current rain effect and update it
        rainEffect.stop()
        
        // Compute rain settings for the new weather
        val newIntensity = when (newWeather) {
            WeatherCondition.RAINY -> RainIntensity.MEDIUM
            WeatherCondition.STORMY -> RainIntensity.HEAVY
            WeatherCondition.SNOWY -> RainIntensity.LIGHT
            else -> RainIntensity.OFF
        }
        
        val newDropColor = when (newWeather) {
            WeatherCondition.STORMY -> Color.parseColor("#78909C")
            WeatherCondition.SNOWY -> Color.WHITE
            else -> Color.parseColor("#90CAF9")
        }
        
        // Update rain effect with new settings
        rainEffect.updateSettings(newIntensity, newDropColor)
        
        // Restart animation if needed
        if (newIntensity != RainIntensity.OFF) {
            // For OFF the rain stays stopped after the stop call above.
            rainEffect.start()
        }
        
        invalidate()
    }

    // Canceling the poof animator here runs its cancel listener, which calls onComplete.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bobAnimator?.cancel()
        glowAnimator?.cancel()
        poofAnimator?.cancel()
        rainEffect.stop()
    }

    // --- Color Helpers ---

    private fun lighten(color: Int, factor: Float): Int {
        // Each channel moves toward 255 by the factor: a channel of 100 with 0.15 becomes 100 +
        // 155 × 0.15 = 123; the result is always opaque.
        val r = minOf(255, (Color.red(color) + (255 - Color.red(color)) * factor).toInt())
        val g = minOf(255, (Color.green(color) + (255 - Color.green(color)) * factor).toInt())
        val b = minOf(255, (Color.blue(color) + (255 - Color.blue(color)) * factor).toInt())
        return Color.rgb(r, g, b)
    }

    private fun darken(color: Int, factor: Float): Int {
        // Each channel is scaled down by the factor: 200 with 0.25 becomes 150; the alpha is
        // dropped and the result is opaque.
        val r = (Color.red(color) * (1f - factor)).toInt()
        val g = (Color.green(color) * (1f - factor)).toInt()
        val b = (Color.blue(color) * (1f - factor)).toInt()
        return Color.rgb(r, g, b)
    }
}
