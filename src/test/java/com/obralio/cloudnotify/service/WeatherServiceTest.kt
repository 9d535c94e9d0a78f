/*
 * Tests WeatherService under Robolectric against a local MockWebServer. Before each test, setUp
 * points WeatherApi.baseUrl at that server, grants coarse location and sets the fix that
 * ShadowLocationServices hands out. startUpdates then delivers the start request that
 * WeatherService.startUpdates queued. One test checks that a served reply sets the static
 * currentCondition, sends the fix as lat and lon, and is forwarded to CloudOverlayService as a
 * start intent with a weather extra. The other checks that nothing is fetched while
 * weatherSyncEnabled stays off. tearDown restores every piece of process-wide state a test
 * touched.
 */
package com.obralio.cloudnotify.service

import android.Manifest
import android.location.Location
import com.obralio.cloudnotify.data.WeatherApi
import com.obralio.cloudnotify.data.WeatherCondition
import com.obralio.cloudnotify.resetDatabase
import com.obralio.cloudnotify.saveSettings
import com.obralio.cloudnotify.settingsRow
import com.obralio.cloudnotify.settle
import com.obralio.cloudnotify.waitUntil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocationServices::class])
class WeatherServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Read once, before setUp replaces it, so tearDown can put back the value every other test in
     * the process expects.
     */
    private val realWeatherServer = WeatherApi.baseUrl
    /**
     * Stays null unless a test calls startUpdates, so tearDown only destroys a service that was
     * really created.
     */
    private var service: ServiceController<WeatherService>? = null

    @Before
    fun setUp() {
        WeatherApi.baseUrl = server.url("/").toString()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        ShadowLocationServices.location = Location("fused").apply { latitude = 51.5; longitude = -0.12 }
    }

    @After
    fun tearDown() {
        service?.destroy()
        resetDatabase()
        WeatherApi.baseUrl = realWeatherServer
        server.shutdown()
        // currentCondition is a static field, set on the class through reflection with a null
        // receiver; resetting it to CLOUDY keeps a STORMY left by one test from leaking into the
        // CLOUDY assertion of another.
        WeatherService::class.java.getDeclaredField("currentCondition")
            .apply { isAccessible = true }.set(null, WeatherCondition.CLOUDY)
    }

    private fun startUpdates() {
        // startUpdates only records a start request; the next line builds the service from that
        // queued intent and runs startCommand with flags 0 and start id 1.
        WeatherService.startUpdates(app)
        service = Robolectric.buildService(WeatherService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1)
    }

    @Test
    fun setsTheConditionFromTheServerAndTellsTheOverlay() {
        server.enqueue(MockResponse().setBody(
            """{"weather":[{"id":211,"main":"Thunderstorm","description":"thunderstorm","icon":"11d"}],""" +
                """"main":{"temp":18.0,"humidity":90},"name":"London"}"""
        ))
        saveSettings { it.copy(weatherSyncEnabled = true) }
        startUpdates()

        // The fetch is asynchronous, so the request and the overlay intent are only certain to
        // exist once the condition has changed.
        waitUntil { WeatherService.currentCondition == WeatherCondition.STORMY }
        val url = server.takeRequest().requestUrl
        assertEquals("51.5", url.queryParameter("lat"))
        assertEquals("-0.12", url.queryParameter("lon"))
        // The WeatherService start was already taken from the queue by startUpdates, so the next
        // started service is the one the weather service sent.
        val told = shadowOf(app).nextStartedService
        assertEquals(CloudOverlayService::class.java.name, told.component?.className)
        assertEquals("STORMY", told.getStringExtra("weather"))
    }

    @Test
    fun asksNothingWhileWeatherSyncIsOff() {
        // Unlike the first test, weatherSyncEnabled is not switched on here.
        settingsRow()
        startUpdates()
        // Letting pending work run first means a request count of 0 shows the service decided not
        // to ask, not that it had not got there yet.
        settle()
        assertEquals(0, server.requestCount)
        assertEquals(WeatherCondition.CLOUDY, WeatherService.currentCondition)
    }
}
