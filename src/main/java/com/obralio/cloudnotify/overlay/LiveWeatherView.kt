/*
 * Renders an animated weather scene that fills the view: a sky gradient, a sun or moon, clouds,
 * stars, rain, snow, wind streaks and lightning, plus severe-weather effects such as a tornado
 * funnel, hail, tumbling debris and a pulsing danger border. Callers choose the scene with
 * setWeather or setSevereWeather, and both rebuild the particle lists. onSizeChanged rebuilds the
 * regular lists again once the real size is known. Nothing moves until startAnimations runs: a
 * repeating ValueAnimator calls updateParticles and then invalidate, and onDraw paints the layers
 * from back to front using that same shared state. stopAnimations ends the loop, and so does
 * detaching the view from its window.
 */
package com.obralio.cloudnotify.overlay

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.obralio.cloudnotify.data.DangerLevel
import com.obralio.cloudnotify.data.SevereWeatherType
import com.obralio.cloudnotify.data.WeatherCondition
import java.util.Calendar
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * All scene state lives in mutable fields with no locking. The animator's update listener changes
 * them on the thread that started it, which needs a Looper, and onDraw reads them.
 */
class LiveWeatherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Pixels per density-independent unit. Sizes and radii are multiplied by it at draw time,
     * while particle speeds and positions stay in raw pixels.
     */
    private val density = context.resources.displayMetrics.density
    
    private var weatherCondition = WeatherCondition.CLEAR
    /**
     * Only sets the cloud count for CLEAR and decides whether stars are created. The sky, sun and
     * moon follow timeOfDay instead, so stars appear only when this is true and the clock also
     * says NIGHT.
     */
    private var isNight = false
    private var animator: ValueAnimator? = null
    /**
     * Taken from the device clock, and only when setWeather runs. setSevereWeather and the
     * animator never recompute it, so it keeps the hour of the last setWeather call. It starts as
     * DAY.
     */
    private var timeOfDay: TimeOfDay = TimeOfDay.DAY
    
    // Severe weather state
    private var severeWeatherType: SevereWeatherType = SevereWeatherType.NONE
    private var dangerLevel: DangerLevel = DangerLevel.NONE
    /**
     * Opacity fraction of the border pulse, between 0 and 0.2. It is recomputed only while the
     * level is WARNING or EMERGENCY.
     */
    private var dangerFlashAlpha = 0f
    private var dangerFlashColor = Color.RED
    
    // Invoked whenever a severe weather event is set
    var onSevereWeatherEvent: ((SevereWeatherType, DangerLevel) -> Unit)? = null
    
    /**
     * Buckets of the local hour from calculateTimeOfDay. For CLEAR only, they choose the sky
     * gradient, the sun's position and colours, and whether the moon and stars are drawn.
     */
    enum class TimeOfDay {
        NIGHT,      // 0-5am, 9pm-12am
        SUNRISE,    // 5-7am  
        DAY,        // 7am-5pm
        SUNSET      // 5-9pm
    }

    // Drawing paints
    private val skyPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cloudPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rainPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 2f * density
        strokeCap = Paint.Cap.ROUND
    }
    private val snowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }
    private val starPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }
    private val windPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 1.5f * density
        strokeCap = Paint.Cap.ROUND
    }
    private val sunPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * This 4 px stroke is replaced by 6 dp each time drawSun runs.
     */
    private val sunRayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 4f
        strokeCap = Paint.Cap.ROUND
    }
    private val moonPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val moonCraterPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Moves between 0 and 1 in steps of 0.02 per frame and reverses at each end through
     * moonGlowDirection, so one full swell and fade takes 100 frames.
     */
    private var moonGlow = 0f  // Moon breathing animation
    private var moonGlowDirection = 1
    private val tornadoPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val hailPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val debrisPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    
    // Particle data classes
    private data class CloudParticle(
        var x: Float,
        var y: Float,
        var radius: Float,
        var speed: Float,
        var alpha: Int
    )
    
    /**
     * A drop falls speed px per frame and drifts right by a tenth of that. Its length also sets
     * how far the drawn line slants.
     */
    private data class RainDrop(
        var x: Float,
        var y: Float,
        var length: Float,
        var speed: Float,
        var alpha: Int
    )
    
    /**
     * wobble is an angle that grows by wobbleSpeed each frame. Its sine pushes the flake sideways
     * by up to 2 px per frame.
     */
    private data class SnowFlake(
        var x: Float,
        var y: Float,
        var radius: Float,
        var speed: Float,
        var wobble: Float,
        var wobbleSpeed: Float
    )
    
    /**
     * Position and size never change; only twinklePhase advances, and its sine sets the drawn
     * alpha.
     */
    private data class Star(
        val x: Float,
        val y: Float,
        val radius: Float,
        var twinklePhase: Float,
        val twinkleSpeed: Float
    )
    
    /**
     * A streak moves right speed px per frame and is drawn as a nearly flat line that rises by 5%
     * of its length.
     */
    private data class WindStreak(
        var x: Float,
        var y: Float,
        var length: Float,
        var speed: Float,
        var alpha: Int
    )
    
    // Severe weather particle classes
    private data class HailStone(
        var x: Float,
        var y: Float,
        var size: Float,
        var speed: Float,
        var rotation: Float,
        var rotationSpeed: Float
    )
    
    /**
     * Used for tornado, severe wind and hurricane. Its color is picked once from a fixed
     * five-entry palette when the piece is created.
     */
    private data class Debris(
        var x: Float,
        var y: Float,
        var size: Float,
        var speed: Float,
        var rotation: Float,
        var rotationSpeed: Float,
        var color: Int
    )
    
    /**
     * These lists are cleared and refilled only by initializeParticles. The update and draw passes
     * change fields of existing entries and never add or remove any, so the counts stay fixed
     * between rebuilds.
     */
    private val clouds = mutableListOf<CloudParticle>()
    private val rainDrops = mutableListOf<RainDrop>()
    private val snowFlakes = mutableListOf<SnowFlake>()
    private val stars = mutableListOf<Star>()
    private val windStreaks = mutableListOf<WindStreak>()
    /**
     * Angle in degrees passed to canvas.rotate. It grows without limit, but rotation repeats every
     * 360 degrees, so the picture is unaffected.
     */
    private var sunRotation = 0f
    
    // Severe weather particles
    private val hailStones = mutableListOf<HailStone>()
    private val debrisParticles = mutableListOf<Debris>()
    /**
     * Grows by 8 degrees per frame while a tornado is active. Multiplied by 0.1, it sets the phase
     * of the funnel's swirl.
     */
    private var tornadoRotation = 0f
    /**
     * Horizontal centre of the funnel. Every severe-weather setup resets it to mid-width, and each
     * frame sways it around that point.
     */
    private var tornadoX = 0f
    /**
     * Phase of the sway sine. At 0.03 per frame, one full left-right cycle takes about 209 frames.
     */
    private var tornadoSway = 0f
    
    /**
     * Flash opacity fraction. A strike sets it to 0.8 and each frame lowers it by 0.1, so a flash
     * lasts about eight frames.
     */
    private var lightningAlpha = 0f
    /**
     * Wall-clock milliseconds before which no new strike may start. Because it starts at 0, the
     * first strike can come on the first stormy frame that wins the 2% draw.
     */
    private var nextLightningTime = 0L
    
    init {
        // Makes the view draw into an off-screen software bitmap instead of the
        // hardware-accelerated pipeline.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }
    
    /**
     * Stores both inputs, re-reads the clock, rebuilds every regular particle list and schedules
     * one redraw. Severe-weather state is left as it was, so hail or debris set earlier keeps
     * being drawn.
     */
    fun setWeather(condition: WeatherCondition, night: Boolean) {
        weatherCondition = condition
        isNight = night
        timeOfDay = calculateTimeOfDay()
        initializeParticles()
        invalidate()
    }
    
    /**
     * Reads the hour from the default Calendar, which uses the device time zone. Example: 18:30
     * gives hour 18, which falls in 17..20 and so yields SUNSET.
     */
    private fun calculateTimeOfDay(): TimeOfDay {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return when {
            hour in 0..4 -> TimeOfDay.NIGHT
            hour in 5..6 -> TimeOfDay.SUNRISE
            hour in 7..16 -> TimeOfDay.DAY
            hour in 17..20 -> TimeOfDay.SUNSET
            else -> TimeOfDay.NIGHT  // 21-23
        }
    }
    
    /**
     * Stores the event, forces a matching base condition, rebuilds both regular and severe
     * particles, requests a redraw and then calls the listener synchronously with the same
     * arguments. timeOfDay and isNight are left unchanged.
     */
    fun setSevereWeather(type: SevereWeatherType, level: DangerLevel) {
        severeWeatherType = type
        dangerLevel = level
        
        // Auto-set weather condition for severe events
        when (type) {
            SevereWeatherType.TORNADO -> weatherCondition = WeatherCondition.STORMY
            SevereWeatherType.HAIL -> weatherCondition = WeatherCondition.STORMY
            SevereWeatherType.SEVERE_WIND -> weatherCondition = WeatherCondition.STORMY
            SevereWeatherType.FLASH_FLOOD -> weatherCondition = WeatherCondition.RAINY
            SevereWeatherType.WINTER_STORM -> weatherCondition = WeatherCondition.SNOWY
            SevereWeatherType.HURRICANE -> weatherCondition = WeatherCondition.STORMY
            SevereWeatherType.NONE -> { /* no action */ }
        }
        
        // The regular particles must be rebuilt here because the condition may have just changed.
        // For example, TORNADO turns CLOUDY into STORMY, which brings in rain, wind streaks and
        // lightning.
        initializeParticles()
        initializeSevereWeatherParticles()
        invalidate()
        
        // Notify listener
        onSevereWeatherEvent?.invoke(type, level)
    }
    
    /**
     * Resets the type and level and empties the hail and debris lists. weatherCondition keeps
     * whatever setSevereWeather forced, so a STORMY scene stays STORMY until setWeather is called
     * again.
     */
    fun clearSevereWeather() {
        severeWeatherType = SevereWeatherType.NONE
        dangerLevel = DangerLevel.NONE
        hailStones.clear()
        debrisParticles.clear()
        invalidate()
    }
    
    /**
     * Scatters severe particles over the view, or over a 1080 by 1920 area when the view has no
     * size yet. onSizeChanged does not call this method, so particles created before layout keep
     * those fallback positions until they wrap.
     */
    private fun initializeSevereWeatherParticles() {
        val width = if (this.width > 0) this.width.toFloat() else 1080f
        val height = if (this.height > 0) this.height.toFloat() else 1920f
        hailStones.clear()
        debrisParticles.clear()
        // The funnel is re-centred and its sway restarted for every severe type, not only for
        // tornadoes.
        tornadoX = width / 2
        tornadoSway = 0f
        
        when (severeWeatherType) {
            SevereWeatherType.TORNADO -> {
                // The debris count rises with the danger level: 50 for EMERGENCY, 30 for WARNING
                // and 15 for any other level. At 20 to 50 px per frame, a piece crosses a 1080 px
                // view in about 22 to 54 frames.
                repeat(when (dangerLevel) {
                    DangerLevel.EMERGENCY -> 50
                    DangerLevel.WARNING -> 30
                    else -> 15
                }) {
                    debrisParticles.add(Debris(
                        x = Random.nextFloat() * width,
                        y = Random.nextFloat() * height,
                        size = 5f + Random.nextFloat() * 15f,
                        speed = 20f + Random.nextFloat() * 30f,
                        rotation = Random.nextFloat() * 360f,
                        rotationSpeed = 10f + Random.nextFloat() * 20f,
                        color = listOf(
                            Color.parseColor("#8B4513"),
                            Color.parseColor("#556B2F"),
                            Color.parseColor("#696969"),
                            Color.parseColor("#2F4F4F"),
                            Color.parseColor("#8B0000")
                        ).random()
                    ))
                }
            }
            // Same debris recipe and counts as TORNADO, but without a funnel.
            SevereWeatherType.SEVERE_WIND -> {
                repeat(when (dangerLevel) {
                    DangerLevel.EMERGENCY -> 50
                    DangerLevel.WARNING -> 30
                    else -> 15
                }) {
                    debrisParticles.add(Debris(
                        x = Random.nextFloat() * width,
                        y = Random.nextFloat() * height,
                        size = 5f + Random.nextFloat() * 15f,
                        speed = 20f + Random.nextFloat() * 30f,
                        rotation = Random.nextFloat() * 360f,
                        rotationSpeed = 10f + Random.nextFloat() * 20f,
                        color = listOf(
                            Color.parseColor("#8B4513"),
                            Color.parseColor("#556B2F"),
                            Color.parseColor("#696969"),
                            Color.parseColor("#2F4F4F"),
                            Color.parseColor("#8B0000")
                        ).random()
                    ))
                }
            }
            SevereWeatherType.HAIL -> {
                // Hail is the only type whose count also singles out WATCH: 100, 60 or 30 stones,
                // or 20 otherwise, each 6 to 18 dp in size.
                repeat(when (dangerLevel) {
                    DangerLevel.EMERGENCY -> 100
                    DangerLevel.WARNING -> 60
                    DangerLevel.WATCH -> 30
                    else -> 20
                }) {
                    hailStones.add(HailStone(
                        x = Random.nextFloat() * width,
                        y = Random.nextFloat() * height,
                        size = 6f + Random.nextFloat() * 12f,
                        speed = 20f + Random.nextFloat() * 25f,
                        rotation = Random.nextFloat() * 360f,
                        rotationSpeed = 5f + Random.nextFloat() * 15f
                    ))
                }
            }
            // Same debris recipe and counts as TORNADO and SEVERE_WIND. Any other type, including
            // NONE, leaves both lists empty.
            SevereWeatherType.HURRICANE -> {
                repeat(when (dangerLevel) {
                    DangerLevel.EMERGENCY -> 50
                    DangerLevel.WARNING -> 30
                    else -> 15
                }) {
                    debrisParticles.add(Debris(
                        x = Random.nextFloat() * width,
                        y = Random.nextFloat() * height,
                        size = 5f + Random.nextFloat() * 15f,
                        speed = 20f + Random.nextFloat() * 30f,
                        rotation = Random.nextFloat() * 360f,
                        rotationSpeed = 10f + Random.nextFloat() * 20f,
                        color = listOf(
                            Color.parseColor("#8B4513"),
                            Color.parseColor("#556B2F"),
                            Color.parseColor("#696969"),
                            Color.parseColor("#2F4F4F"),
                            Color.parseColor("#8B0000")
                        ).random()
                    ))
                }
            }
            else -> {}
        }
    }
    
    /**
     * Rebuilds every regular particle list from the current condition and isNight, using the same
     * 1080 by 1920 fallback when the view is unmeasured. Each call draws fresh random positions,
     * so a size change or a new setWeather restarts the scene instead of continuing it.
     */
    private fun initializeParticles() {
        val width = if (this.width > 0) this.width.toFloat() else 1080f
        val height = if (this.height > 0) this.height.toFloat() else 1920f
        
        clouds.clear()
        rainDrops.clear()
        snowFlakes.clear()
        stars.clear()
        windStreaks.clear()
        
        // Initialize clouds based on weather
        val cloudCount = when (weatherCondition) {
            // Example: a CLEAR night gives no clouds and 80 stars, while a CLEAR day gives 3
            // clouds and no stars. Clouds start in the top 40% of the height with radii of 40 to
            // 120 units before density scaling.
            WeatherCondition.CLEAR -> if (isNight) 0 else 3
            WeatherCondition.CLOUDY -> 8
            WeatherCondition.RAINY -> 10
            WeatherCondition.STORMY -> 12
            WeatherCondition.SNOWY -> 6
        }
        
        repeat(cloudCount) {
            clouds.add(CloudParticle(
                x = Random.nextFloat() * width,
                y = Random.nextFloat() * height * 0.4f,
                radius = 40f + Random.nextFloat() * 80f,
                speed = 0.2f + Random.nextFloat() * 0.5f,
                alpha = 100 + Random.nextInt(100)
            ))
        }
        
        // Initialize rain
        if (weatherCondition == WeatherCondition.RAINY || weatherCondition == WeatherCondition.STORMY) {
            // STORMY gets 150 drops and RAINY gets 80. Each drop falls 10 to 25 px per frame.
            val rainCount = if (weatherCondition == WeatherCondition.STORMY) 150 else 80
            repeat(rainCount) {
                rainDrops.add(RainDrop(
                    x = Random.nextFloat() * width,
                    y = Random.nextFloat() * height,
                    length = 10f + Random.nextFloat() * 20f,
                    speed = 10f + Random.nextFloat() * 15f,
                    alpha = 100 + Random.nextInt(100)
                ))
            }
        }
        
        // Initialize snow
        if (weatherCondition == WeatherCondition.SNOWY) {
            // 100 flakes fall 1 to 4 px per frame. Their wobble starts at 0, so every flake begins
            // with no sideways drift.
            repeat(100) {
                snowFlakes.add(SnowFlake(
                    x = Random.nextFloat() * width,
                    y = Random.nextFloat() * height,
                    radius = 2f + Random.nextFloat() * 4f,
                    speed = 1f + Random.nextFloat() * 3f,
                    wobble = 0f,
                    wobbleSpeed = 0.02f + Random.nextFloat() * 0.1f
                ))
            }
        }
        
        // Initialize stars for night
        if (weatherCondition == WeatherCondition.CLEAR && isNight) {
            // Stars fill the top 80% of the height with random twinkle phases, so they do not
            // pulse in unison.
            repeat(80) {
                stars.add(Star(
                    x = Random.nextFloat() * width,
                    y = Random.nextFloat() * height * 0.8f,
                    radius = 0.3f + Random.nextFloat() * 0.8f,
                    twinklePhase = Random.nextFloat() * Math.PI.toFloat() * 2,
                    twinkleSpeed = 0.02f + Random.nextFloat() * 0.08f
                ))
            }
        }
        
        // Initialize wind streaks
        if (weatherCondition == WeatherCondition.STORMY) {
            // Twenty faint streaks, with alpha from 30 to 79, exist only for STORMY.
            repeat(20) {
                windStreaks.add(WindStreak(
                    x = Random.nextFloat() * width,
                    y = Random.nextFloat() * height,
                    length = 50f + Random.nextFloat() * 100f,
                    speed = 15f + Random.nextFloat() * 20f,
                    alpha = 30 + Random.nextInt(50)
                ))
            }
        }
    }
    
    /**
     * Runs once the view has its real size. The rebuild replaces regular particles that were
     * spread over the fallback area, but severe particles are left as they are.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initializeParticles()
    }
    
    /**
     * The owner must call this for anything to move. Cancelling first keeps a single update
     * listener, since two listeners would both advance the particles and double every speed.
     */
    fun startAnimations() {
        animator?.cancel()
        
        // Single animator for all particle movement
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 50L  // 50ms per cycle
            // With infinite repeats, the update listener fires on every animation frame. All
            // speeds in this class are therefore pixels per frame and depend on the display's
            // frame rate.
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            // Each frame advances the state before requesting a redraw, so onDraw paints the
            // positions just computed.
            addUpdateListener {
                updateParticles()
                invalidate()
            }
            start()
        }
    }
    
    /**
     * Cancelling stops updates, and the particles keep their last positions. A later
     * startAnimations continues from where they stopped.
     */
    fun stopAnimations() {
        animator?.cancel()
        animator = null
    }
    
    /**
     * Advances every regular particle by one frame using the current size, then the severe ones.
     * Particles that leave the bottom or right edge re-enter from the top or left at a random
     * coordinate, so list sizes never change.
     */
    private fun updateParticles() {
        val width = this.width.toFloat()
        val height = this.height.toFloat()
        
        // Update clouds
        clouds.forEach { cloud ->
            cloud.x += cloud.speed
            // A cloud wraps after it has moved two drawn (density-scaled) radii past the right
            // edge. It then restarts two drawn radii left of the view at a new height in the top
            // 40%.
            if (cloud.x > width + cloud.radius * density * 2) {
                cloud.x = -cloud.radius * density * 2
                cloud.y = Random.nextFloat() * height * 0.4f
            }
        }
        
        // Update rain
        rainDrops.forEach { drop ->
            drop.y += drop.speed
            // The sideways drift is a tenth of the fall speed, which matches the 1:10 slant that
            // drawRain gives each streak.
            drop.x += drop.speed * 0.1f
            if (drop.y > height) {
                // Restarting at minus its length keeps the whole streak above the top edge, so it
                // slides into view instead of popping in.
                drop.y = -drop.length
                drop.x = Random.nextFloat() * width
            }
        }
        
        // Update snow
        snowFlakes.forEach { flake ->
            flake.y += flake.speed
            flake.wobble += flake.wobbleSpeed
            // Example: with a wobbleSpeed of 0.05, one full sideways swing takes about 126 frames,
            // moving at most 2 px per frame.
            flake.x += sin(flake.wobble) * 2f
            if (flake.y > height) {
                flake.y = -10f
                flake.x = Random.nextFloat() * width
            }
        }
        
        // Update stars
        stars.forEach { star ->
            star.twinklePhase += star.twinkleSpeed
        }
        
        // Update sun rotation (whenever not night)
        if (weatherCondition == WeatherCondition.CLEAR && timeOfDay != TimeOfDay.NIGHT) {
            // At 0.3 degrees per frame, a full turn takes 1200 frames.
            sunRotation += 0.3f
        }
        
        // Update moon glow (night only) - breathing animation
        if (weatherCondition == WeatherCondition.CLEAR && timeOfDay == TimeOfDay.NIGHT) {
            moonGlow += moonGlowDirection * 0.02f
            // Clamping before reversing keeps the value within 0..1, which holds glowAlpha in
            // drawMoon between 80 and 120.
            if (moonGlow >= 1f) {
                moonGlow = 1f
                moonGlowDirection = -1
            } else if (moonGlow <= 0f) {
                moonGlow = 0f
                moonGlowDirection = 1
            }
        }
        
        // Update wind streaks
        windStreaks.forEach { streak ->
            streak.x += streak.speed
            if (streak.x > width + streak.length) {
                streak.x = -streak.length
                streak.y = Random.nextFloat() * height
            }
        }
        
        // Update lightning for storms
        if (weatherCondition == WeatherCondition.STORMY) {
            val now = System.currentTimeMillis()
            // The gap check and the 2% draw work together. After a strike nothing can happen for 3
            // to 8 s, and after that each frame has a 2% chance, about one strike per 50 frames on
            // average.
            if (now > nextLightningTime) {
                if (Random.nextFloat() < 0.02f) {  // 2% chance per frame
                    lightningAlpha = 0.8f
                    nextLightningTime = now + Random.nextLong(3000, 8000)
                }
            }
        }
        // A flash fades out even when the storm has just ended.
        if (lightningAlpha > 0) {
            lightningAlpha -= 0.1f
        }
        
        // Update severe weather particles
        updateSevereWeatherParticles()
    }
    
    /**
     * Moves the tornado sway, hail and debris forward by one frame and recomputes the danger
     * pulse. Hail and debris move whenever their lists have entries, whatever the current type.
     */
    private fun updateSevereWeatherParticles() {
        val width = this.width.toFloat()
        val height = this.height.toFloat()
        
        // Update tornado animation
        if (severeWeatherType == SevereWeatherType.TORNADO) {
            tornadoRotation += 8f
            tornadoSway += 0.03f
            // Example: a width of 1080 gives a sway of plus or minus 162 px around x = 540.
            tornadoX = width / 2 + sin(tornadoSway) * width * 0.15f
        }
        
        // Update hail stones
        hailStones.forEach { hail ->
            hail.y += hail.speed
            // Hail drifts right by a fifth of its fall speed. It resets only after its whole size
            // has passed the bottom edge, and it restarts two sizes above the top.
            hail.x += hail.speed * 0.2f
            hail.rotation += hail.rotationSpeed
            if (hail.y > height + hail.size) {
                hail.y = -hail.size * 2
                hail.x = Random.nextFloat() * width
            }
        }
        
        // Update debris (tornado/wind/hurricane)
        debrisParticles.forEach { debris ->
            // Debris drifts right with a vertical wobble
            debris.x += debris.speed
            // The wobble uses the rotation angle as its phase, so spin and vertical bobbing stay
            // in step. The offset is at most 3 px per frame.
            debris.y += sin(debris.rotation * 0.1f) * 3f
            debris.rotation += debris.rotationSpeed
            
            // Only the right edge triggers a reset; the wobble alone never moves a piece back into
            // view vertically.
            if (debris.x > width + debris.size * 2) {
                debris.x = -debris.size * 2
                debris.y = Random.nextFloat() * height
            }
        }
        
        // Danger flash effect
        if (dangerLevel == DangerLevel.WARNING || dangerLevel == DangerLevel.EMERGENCY) {
            // The sine of milliseconds times 0.005 repeats about every 1257 ms. Adding 1 and
            // multiplying by 0.1 keeps the value between 0 and 0.2, which drawDangerOverlay turns
            // into an alpha of 0 to 51 out of 255.
            dangerFlashAlpha = (sin(System.currentTimeMillis() * 0.005f) + 1f) * 0.1f
            dangerFlashColor = if (dangerLevel == DangerLevel.EMERGENCY) Color.parseColor("#FF0000") else Color.parseColor("#FF6600")
        }
    }
    
    /**
     * Layers are painted from back to front, so each call covers the ones before it. Every draw
     * method checks its own condition and returns early when its layer does not apply.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        
        // Draw sky background
        drawSky(canvas)
        
        // Draw sun/moon first (behind clouds)
        drawSun(canvas)
        // The sun requires a non-NIGHT time and the moon requires NIGHT, and both require CLEAR,
        // so at most one of them paints.
        drawMoon(canvas)
        
        // Draw clouds
        drawClouds(canvas)
        
        // Draw stars (for clear night)
        drawStars(canvas)
        
        // Draw precipitation
        drawRain(canvas)
        drawSnow(canvas)
        
        // Draw wind effects
        drawWind(canvas)
        
        // Draw lightning
        drawLightning(canvas)
        
        // Draw severe weather effects (on top)
        drawTornado(canvas)
        drawHail(canvas)
        drawDebris(canvas)
        drawDangerOverlay(canvas)
    }
    
    /**
     * Builds a fresh vertical gradient from the current height on every frame. Colours depend on
     * the condition and, for CLEAR only, on timeOfDay. Branches are tested in order, so the three
     * CLEAR time checks must come before the plain CLEAR day case.
     */
    private fun drawSky(canvas: Canvas) {
        val gradient = when {
            weatherCondition == WeatherCondition.CLEAR && timeOfDay == TimeOfDay.NIGHT -> {
                // Night: Deep space black/blue
                LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(Color.parseColor("#020208"), Color.parseColor("#050510"), Color.parseColor("#0a0a18")),
                    floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
                )
            }
            weatherCondition == WeatherCondition.CLEAR && timeOfDay == TimeOfDay.SUNRISE -> {
                // Sunrise: Orange/pink/purple sky
                LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(
                        Color.parseColor("#1a1a3a"),
                        Color.parseColor("#4a3060"),
                        Color.parseColor("#c44536"),
                        Color.parseColor("#ff8c42"),
                        Color.parseColor("#ffd166")
                    ),
                    floatArrayOf(0f, 0.25f, 0.55f, 0.75f, 1f), Shader.TileMode.CLAMP
                )
            }
            weatherCondition == WeatherCondition.CLEAR && timeOfDay == TimeOfDay.SUNSET -> {
                // Sunset: Red/orange/purple sky
                LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(
                        Color.parseColor("#1a1a40"),
                        Color.parseColor("#4a2060"),
                        Color.parseColor("#8b2635"),
                        Color.parseColor("#d44000"),
                        Color.parseColor("#ff6b35")
                    ),
                    floatArrayOf(0f, 0.2f, 0.5f, 0.75f, 1f), Shader.TileMode.CLAMP
                )
            }
            weatherCondition == WeatherCondition.CLEAR -> {
                // Day: Bright blue sky
                LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(Color.parseColor("#4A90D9"), Color.parseColor("#87CEEB"), Color.parseColor("#E0F4FF")),
                    floatArrayOf(0f, 0.6f, 1f), Shader.TileMode.CLAMP
                )
            }
            weatherCondition == WeatherCondition.CLOUDY -> {
                LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(Color.parseColor("#5D6D7E"), Color.parseColor("#85929E"), Color.parseColor("#ABB2B9")),
                    floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
                )
            }
            weatherCondition == WeatherCondition.RAINY -> {
                LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(Color.parseColor("#2C3E50"), Color.parseColor("#4A5568"), Color.parseColor("#718096")),
                    floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
                )
            }
            weatherCondition == WeatherCondition.STORMY -> {
                LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(Color.parseColor("#1a1a2e"), Color.parseColor("#2d2d44"), Color.parseColor("#3d3d5c")),
                    floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
                )
            }
            weatherCondition == WeatherCondition.SNOWY -> {
                LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(Color.parseColor("#B0C4DE"), Color.parseColor("#D3D3D3"), Color.parseColor("#F0F0F0")),
                    floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
                )
            }
            else -> {
                LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(Color.BLACK, Color.DKGRAY),
                    null, Shader.TileMode.CLAMP
                )
            }
        }
        
        // The shader is replaced on every call, so skyPaint carries nothing over between frames.
        skyPaint.shader = gradient
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), skyPaint)
    }
    
    /**
     * One colour per condition is shared by all clouds, and each cloud then sets only its own
     * alpha. Setting color also resets alpha, so the alpha must be applied after the color.
     */
    private fun drawClouds(canvas: Canvas) {
        val cloudColor = when (weatherCondition) {
            WeatherCondition.CLEAR -> Color.WHITE
            WeatherCondition.CLOUDY -> Color.parseColor("#D3D3D3")
            WeatherCondition.RAINY -> Color.parseColor("#696969")
            WeatherCondition.STORMY -> Color.parseColor("#404040")
            WeatherCondition.SNOWY -> Color.parseColor("#E8E8E8")
        }
        
        clouds.forEach { cloud ->
            cloudPaint.color = cloudColor
            cloudPaint.alpha = cloud.alpha
            
            // Draw cloud as multiple circles for fluffy effect
            val r = cloud.radius * density
            // Five overlapping circles form each puff. Example: a radius of 100 at density 2 gives
            // a 200 px main circle, with side lobes of 140 px and 150 px centred 120 px to either
            // side.
            canvas.drawCircle(cloud.x, cloud.y, r, cloudPaint)
            canvas.drawCircle(cloud.x - r * 0.6f, cloud.y + r * 0.2f, r * 0.7f, cloudPaint)
            canvas.drawCircle(cloud.x + r * 0.6f, cloud.y + r * 0.15f, r * 0.75f, cloudPaint)
            canvas.drawCircle(cloud.x - r * 0.3f, cloud.y - r * 0.3f, r * 0.5f, cloudPaint)
            canvas.drawCircle(cloud.x + r * 0.35f, cloud.y - r * 0.25f, r * 0.55f, cloudPaint)
        }
    }
    
    /**
     * Draws only for CLEAR outside NIGHT. It places and recolours the sun by timeOfDay, then draws
     * the glow, core and rays around a translated and rotated origin, so the rays spin with
     * sunRotation.
     */
    private fun drawSun(canvas: Canvas) {
        if (weatherCondition != WeatherCondition.CLEAR || timeOfDay == TimeOfDay.NIGHT) return
        
        val width = this.width.toFloat()
        val height = this.height.toFloat()
        
        // Sun position based on time of day
        val (centerX, centerY) = when (timeOfDay) {
            TimeOfDay.SUNRISE -> Pair(width * 0.20f, height * 0.70f)
            TimeOfDay.DAY -> Pair(width * 0.75f, height * 0.12f)
            TimeOfDay.SUNSET -> Pair(width * 0.85f, height * 0.65f)
            else -> Pair(width * 0.5f, height * 0.15f)
        }
        
        // Sun colors based on time
        val (sunCore, sunGlow, sunRay) = when (timeOfDay) {
            TimeOfDay.SUNRISE -> Triple("#FFFFA066", "#FFFF6622", "#FFDD4400")  // Orange/red
            TimeOfDay.SUNSET -> Triple("#FFFF7744", "#FFCC3300", "#FFAA2200")   // Deep red/orange
            else -> Triple("#FFFFEE88", "#FFFF8844", "#FFEE8800")               // Bright yellow
        }
        
        // Example at density 3: DAY gives a 180 px core and a 450 px glow, while SUNRISE and
        // SUNSET give a 210 px core and a 735 px glow.
        val coreRadius = if (this.timeOfDay == TimeOfDay.DAY) 60f else 70f
        val sunRadius = coreRadius * density
        
        // Saving before the translate and rotate lets restore return the canvas to normal for the
        // layers drawn after the sun.
        canvas.save()
        canvas.translate(centerX, centerY)
        canvas.rotate(sunRotation)
        
        // Layered glow (outer glow)
        val glowRadius = if (this.timeOfDay == TimeOfDay.DAY) sunRadius * 2.5f else sunRadius * 3.5f
        sunPaint.style = Paint.Style.FILL
        // The glow ends fully transparent at glowRadius, so its circle has no visible rim.
        sunPaint.shader = RadialGradient(
            0f, 0f, glowRadius,
            intArrayOf(Color.parseColor(sunGlow), Color.parseColor("#44FFCC00"), Color.TRANSPARENT),
            floatArrayOf(0f, 0.4f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawCircle(0f, 0f, glowRadius, sunPaint)
        
        // Sun core
        sunPaint.shader = RadialGradient(
            0f, 0f, sunRadius,
            intArrayOf(Color.parseColor(sunCore), Color.parseColor(sunGlow)),
            null,
            Shader.TileMode.CLAMP
        )
        canvas.drawCircle(0f, 0f, sunRadius, sunPaint)
        
        // Draw sun rays, alternating long and short
        sunRayPaint.color = Color.parseColor(sunRay)
        sunRayPaint.strokeWidth = 6f * density
        val rayCount = 12
        // Twelve rays sit 30 degrees apart and start at 1.2 core radii. Even indices reach 1.8
        // radii and odd ones 1.5, so long and short rays alternate.
        repeat(rayCount) { i ->
            val angle = i * (360f / rayCount)
            val innerR = sunRadius * 1.2f
            val outerR = if (i % 2 == 0) sunRadius * 1.8f else sunRadius * 1.5f
            val rad = Math.toRadians(angle.toDouble())
            val startX = cos(rad).toFloat() * innerR
            val startY = sin(rad).toFloat() * innerR
            val endX = cos(rad).toFloat() * outerR
            val endY = sin(rad).toFloat() * outerR
            sunRayPaint.alpha = 180
            canvas.drawLine(startX, startY, endX, endY, sunRayPaint)
        }
        
        canvas.restore()
    }
    
    /**
     * Uses the same gate as drawMoon. Stars exist only if initializeParticles last ran with CLEAR
     * and isNight set to true.
     */
    private fun drawStars(canvas: Canvas) {
        if (timeOfDay != TimeOfDay.NIGHT || weatherCondition != WeatherCondition.CLEAR) return
        
        stars.forEach { star ->
            val twinkle = (sin(star.twinklePhase) + 1f) / 2f
            // Maps the sine to 0..1 and then to an alpha of 20..120. Example: phase π/2 gives
            // twinkle 1 and alpha 120, while phase 3π/2 gives alpha 20.
            val alpha = (20 + twinkle * 100).toInt()
            starPaint.alpha = alpha
            canvas.drawCircle(star.x, star.y, star.radius * density, starPaint)
        }
    }
    
    /**
     * Draws a glow, the body, four craters and a faint shadow at a fixed spot three quarters
     * across and 15% down, with a radius of 50 dp.
     */
    private fun drawMoon(canvas: Canvas) {
        if (timeOfDay != TimeOfDay.NIGHT || weatherCondition != WeatherCondition.CLEAR) return
        
        val width = this.width.toFloat()
        val height = this.height.toFloat()
        
        // Fixed moon position in clear sky
        val centerX = width * 0.75f
        val centerY = height * 0.15f
        val moonRadius = 50f * density
        
        // Moon glow/aura (breathing animation)
        val glowAlpha = (80 + moonGlow * 40).toInt()
        // glowAlpha follows moonGlow between 80 and 120, and the second gradient stop uses half of
        // it. Example: moonGlow 0.5 gives 100 and 50.
        moonPaint.style = Paint.Style.FILL
        moonPaint.shader = RadialGradient(
            centerX, centerY, moonRadius * 3.0f,
            intArrayOf(
                Color.argb(glowAlpha, 200, 220, 255),
                Color.argb(glowAlpha / 2, 150, 180, 220),
                Color.TRANSPARENT
            ),
            floatArrayOf(0f, 0.4f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawCircle(centerX, centerY, moonRadius * 3.0f, moonPaint)
        
        // Moon body
        moonPaint.shader = RadialGradient(
            centerX - moonRadius * 0.2f, centerY - moonRadius * 0.2f, moonRadius * 1.2f,
            intArrayOf(
                Color.parseColor("#FFFFF8F0"),
                Color.parseColor("#E8E4E0"),
                Color.parseColor("#C8C4C0")
            ),
            floatArrayOf(0f, 0.7f, 1f),
            Shader.TileMode.CLAMP
        )
        // The body gradient is centred up and to the left of the disc and spans 1.2 radii, so the
        // upper-left side looks lit.
        canvas.drawCircle(centerX, centerY, moonRadius, moonPaint)
        
        // Moon craters (darker spots)
        moonCraterPaint.style = Paint.Style.FILL
        // Large crater
        moonCraterPaint.color = Color.parseColor("#B8B4B0")
        canvas.drawCircle(centerX - moonRadius * 0.25f, centerY + moonRadius * 0.1f, moonRadius * 0.18f, moonCraterPaint)
        // Medium crater
        moonCraterPaint.color = Color.parseColor("#A8A4A0")
        canvas.drawCircle(centerX + moonRadius * 0.3f, centerY - moonRadius * 0.2f, moonRadius * 0.12f, moonCraterPaint)
        // Small craters
        moonCraterPaint.color = Color.parseColor("#C0BCB8")
        canvas.drawCircle(centerX + moonRadius * 0.1f, centerY + moonRadius * 0.35f, moonRadius * 0.1f, moonCraterPaint)
        moonCraterPaint.color = Color.parseColor("#B0ACA8")
        canvas.drawCircle(centerX - moonRadius * 0.4f, centerY - moonRadius * 0.3f, moonRadius * 0.08f, moonCraterPaint)
        
        // Crescent shadow (crescent moon phase)
        moonPaint.shader = null
        // The shader must be cleared first, or the body gradient would still paint instead of this
        // flat, low-alpha colour.
        moonPaint.color = Color.argb(30, 0, 0, 20)
        val crescentPath = Path()
        // The arc from -60 to +60 degrees runs along the right side of the disc. The line to a
        // point 0.7 radii right of centre and the close that follows turn it into a thin shadow
        // shape.
        crescentPath.addArc(
            centerX - moonRadius, centerY - moonRadius,
            centerX + moonRadius, centerY + moonRadius,
            -60f, 120f
        )
        crescentPath.lineTo(centerX + moonRadius * 0.7f, centerY)
        crescentPath.close()
        canvas.drawPath(crescentPath, moonPaint)
    }
    
    private fun drawRain(canvas: Canvas) {
        if (weatherCondition != WeatherCondition.RAINY && weatherCondition != WeatherCondition.STORMY) return
        
        rainPaint.color = Color.parseColor("#A0C4E8")
        rainDrops.forEach { drop ->
            rainPaint.alpha = drop.alpha
            // Each drop is a line length px tall that leans right by a tenth of its length.
            canvas.drawLine(drop.x, drop.y, drop.x + drop.length * 0.1f, drop.y + drop.length, rainPaint)
        }
    }
    
    private fun drawSnow(canvas: Canvas) {
        if (weatherCondition != WeatherCondition.SNOWY) return
        
        snowFlakes.forEach { flake ->
            snowPaint.alpha = 200
            canvas.drawCircle(flake.x, flake.y, flake.radius * density, snowPaint)
        }
    }
    
    private fun drawWind(canvas: Canvas) {
        if (weatherCondition != WeatherCondition.STORMY) return
        
        windPaint.color = Color.parseColor("#FFFFFF")
        windStreaks.forEach { streak ->
            windPaint.alpha = streak.alpha
            canvas.drawLine(
                streak.x, streak.y,
                streak.x + streak.length, streak.y - streak.length * 0.05f,
                windPaint
            )
        }
    }
    
    /**
     * Covers the whole view in white at lightningAlpha times 255, so 0.8 gives 204. It draws
     * whenever the alpha is positive, regardless of the current condition.
     */
    private fun drawLightning(canvas: Canvas) {
        if (lightningAlpha <= 0) return
        
        val flashPaint = Paint()
        flashPaint.color = Color.WHITE
        flashPaint.alpha = (lightningAlpha * 255).toInt()
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), flashPaint)
    }
    
    /**
     * Builds five offset funnel outlines along a sampled centre line, then scatters circles around
     * the base. Both use tornadoX and tornadoRotation, which only updateSevereWeatherParticles
     * changes.
     */
    private fun drawTornado(canvas: Canvas) {
        if (severeWeatherType != SevereWeatherType.TORNADO) return
        
        val height = this.height.toFloat()
        val tornadoTop = height * 0.15f
        val tornadoBottom = height * 0.95f
        // The funnel narrows from 120 dp at 15% of the height to 30 dp at 95%.
        val tornadoTopWidth = 120f * density
        val tornadoBottomWidth = 30f * density
        
        // Draw funnel cloud
        tornadoPaint.style = Paint.Style.FILL
        val segments = 20
        val layerSpacing = 8f
        
        // Draw multiple swirling layers
        repeat(5) { layer ->
            val layerOffset = layer * layerSpacing
            // Each later layer sits 8 px further right, is less opaque (180, 150, 120, 90, 60) and
            // is 15 colour steps lighter. Later layers paint over earlier ones.
            val alpha = 180 - layer * 30
            
            val tornadoPath = Path()
            // The first loop walks 21 samples down the left edge and the second walks back up the
            // right edge, so together they outline one closed polygon.
            for (i in 0..segments) {
                val t = i.toFloat() / segments
                val y = tornadoTop + (tornadoBottom - tornadoTop) * t
                val width = tornadoTopWidth + (tornadoBottomWidth - tornadoTopWidth) * t
                // The swirl amplitude is 30% of the local width. Example: at t = 0.5 the width is
                // 75 dp, so that slice moves up to 22.5 dp either way. The t * 10 term bends the
                // wave about 1.6 times along the funnel.
                val swirl = sin(tornadoRotation * 0.1f + t * 10f) * width * 0.3f
                val x = tornadoX + swirl + layerOffset
                
                if (i == 0) tornadoPath.moveTo(x - width/2, y)
                else tornadoPath.lineTo(x - width/2, y)
            }
            for (i in segments downTo 0) {
                val t = i.toFloat() / segments
                val y = tornadoTop + (tornadoBottom - tornadoTop) * t
                val width = tornadoTopWidth + (tornadoBottomWidth - tornadoTopWidth) * t
                val swirl = sin(tornadoRotation * 0.1f + t * 10f) * width * 0.3f
                val x = tornadoX + swirl + layerOffset
                tornadoPath.lineTo(x + width/2, y)
            }
            tornadoPath.close()
            
            tornadoPaint.color = Color.argb(alpha, 60 + layer * 15, 60 + layer * 15, 70 + layer * 15)
            canvas.drawPath(tornadoPath, tornadoPaint)
        }
        
        // Draw debris around base
        repeat(15) { i ->
            val angle = tornadoRotation + i * 24f
            // Fifteen circles spaced 24 degrees apart go once around the base. Their horizontal
            // offset runs from 30 to 100 dp by index and is scaled by density, but the vertical
            // offset is only ±10 px, which flattens the ring.
            val radius = 30f + i * 5f
            val dx = Math.cos(Math.toRadians(angle.toDouble())).toFloat() * radius * density
            val dy = tornadoBottom - 20f + Math.sin(Math.toRadians(angle.toDouble())).toFloat() * 10f
            tornadoPaint.color = Color.argb(100, 139, 119, 101)
            canvas.drawCircle(tornadoX + dx, dy, 15f * density, tornadoPaint)
        }
    }
    
    /**
     * Each stone is drawn in its own translated and rotated frame: a filled disc, an offset white
     * shine and an outline.
     */
    private fun drawHail(canvas: Canvas) {
        if (severeWeatherType != SevereWeatherType.HAIL) return
        
        hailStones.forEach { hail ->
            canvas.save()
            canvas.translate(hail.x, hail.y)
            canvas.rotate(hail.rotation)
            
            // Draw hail stone body
            val size = hail.size * density
            hailPaint.color = Color.parseColor("#E8F4F8")
            // Style has to be set back to FILL for every stone, because the outline at the end
            // leaves the paint in STROKE mode.
            hailPaint.style = Paint.Style.FILL
            canvas.drawCircle(0f, 0f, size, hailPaint)
            
            // Add shine
            hailPaint.color = Color.WHITE
            canvas.drawCircle(-size * 0.3f, -size * 0.3f, size * 0.4f, hailPaint)
            
            // Add outline
            hailPaint.color = Color.parseColor("#B0C4DE")
            hailPaint.style = Paint.Style.STROKE
            // The outline width is 2 raw pixels and is not scaled by density.
            hailPaint.strokeWidth = 2f
            canvas.drawCircle(0f, 0f, size, hailPaint)
            
            canvas.restore()
        }
    }
    
    private fun drawDebris(canvas: Canvas) {
        // After setSevereWeather, the list is non-empty for tornado, severe wind and hurricane, so
        // debris is drawn for exactly those types.
        if (debrisParticles.isEmpty()) return
        
        debrisParticles.forEach { debris ->
            canvas.save()
            canvas.translate(debris.x, debris.y)
            canvas.rotate(debris.rotation)
            
            val size = debris.size * density
            debrisPaint.color = debris.color
            debrisPaint.style = Paint.Style.FILL
            
            // Draw irregular debris shape
            val path = Path()
            // Four corners inside a ±size box form a skewed quadrilateral, and the per-piece
            // rotation makes it tumble.
            path.moveTo(-size, -size * 0.5f)
            path.lineTo(size * 0.5f, -size)
            path.lineTo(size, size * 0.3f)
            path.lineTo(-size * 0.3f, size)
            path.close()
            
            canvas.drawPath(path, debrisPaint)
            
            canvas.restore()
        }
    }
    
    /**
     * Paints four 20 dp bands along the edges in the pulse colour. The bands overlap at the
     * corners, so those squares receive the colour twice and look stronger.
     */
    private fun drawDangerOverlay(canvas: Canvas) {
        if (dangerLevel == DangerLevel.NONE || dangerLevel == DangerLevel.WATCH) return
        
        val overlayPaint = Paint()
        overlayPaint.color = dangerFlashColor
        // Example: a dangerFlashAlpha of 0.1 gives an alpha of 25 out of 255.
        overlayPaint.alpha = (dangerFlashAlpha * 255).toInt()
        
        // Draw border flash effect
        val borderWidth = 20f * density
        
        // Top border
        canvas.drawRect(0f, 0f, width.toFloat(), borderWidth, overlayPaint)
        // Bottom border
        canvas.drawRect(0f, height - borderWidth, width.toFloat(), height.toFloat(), overlayPaint)
        // Left border
        canvas.drawRect(0f, 0f, borderWidth, height.toFloat(), overlayPaint)
        // Right border
        canvas.drawRect(width - borderWidth, 0f, width.toFloat(), height.toFloat(), overlayPaint)
    }
    
    /**
     * Stopping here keeps the animator from updating particles and calling invalidate after the
     * view has left its window. startAnimations must be called again if the view is reattached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
    }
}
