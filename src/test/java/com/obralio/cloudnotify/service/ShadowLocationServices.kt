package com.obralio.cloudnotify.service

import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the phone's Play services app, which the host does not have: the fused location
 * client it hands out answers getCurrentLocation with [location].
 */
@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        var location: Location? = null

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
            Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java)
            ) { _, method, _ ->
                if (method.name == "getCurrentLocation") Tasks.forResult(location)
                else throw UnsupportedOperationException(method.name)
            } as FusedLocationProviderClient
    }
}
