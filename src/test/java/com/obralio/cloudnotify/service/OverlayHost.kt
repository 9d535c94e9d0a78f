package com.obralio.cloudnotify.service

import android.view.WindowManager
import com.obralio.cloudnotify.overlay.CloudView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/** Hands every start request for CloudOverlayService to one running instance, as the system would. */
class OverlayHost {
    private val app = RuntimeEnvironment.getApplication()
    val controller = Robolectric.buildService(CloudOverlayService::class.java).create()
    private var startId = 0

    fun deliver() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className == CloudOverlayService::class.java.name) {
                controller.withIntent(intent).startCommand(0, ++startId)
            }
        }
    }

    /** The clouds the service has over other apps (an open activity's window is left out). */
    val windows: List<CloudView>
        get() = Shadow.extract<ShadowWindowManagerImpl>(
            controller.get().getSystemService(WindowManager::class.java)
        ).views.filterIsInstance<CloudView>()
}

/** A CloudView keeps what it shows to itself; tests read it back. */
fun CloudView.shown(field: String): Any? =
    CloudView::class.java.getDeclaredField(field).apply { isAccessible = true }.get(this)
