/*
 * Checks that the id stored in every R field matches the id the runtime resource table returns for
 * the same name and type. Names the runtime does not find are skipped, and a final count makes
 * sure a meaningful number of ids were actually compared.
 */
package com.obralio.cloudnotify

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun everyResourceTheAppCreatesHasItsRJavaNumber() {
        val app = RuntimeEnvironment.getApplication()
        var checked = 0
        for (type in R::class.java.declaredClasses) {
            for (field in type.fields) {
                // Style names contain dots that R turns into underscores, so they are turned back
                // before the lookup; a field named Theme_Cloud is looked up as Theme.Cloud.
                val name = if (type.simpleName == "style") field.name.replace('_', '.') else field.name
                val found = app.resources.getIdentifier(name, type.simpleName, app.packageName)
                // getIdentifier returns zero for an unknown name; such a field is skipped rather
                // than failed.
                if (found == 0) continue
                assertEquals("${type.simpleName}/$name", field.getInt(null), found)
                checked++
            }
        }
        // Guards against the loop passing while matching almost nothing.
        assertTrue(checked > 100)
    }
}
