/*
 * Robolectric tests for the VIP contacts tab. They open the tab through its activity, serve picker
 * results from a fake contacts provider, and check the list contents, row binding and the
 * permission path. PickedPhones answers each picked URI from the PHONES table. pick() clicks the
 * add button and hands back a URI pointing at that provider. The tests poll the RecyclerView with
 * waitUntil instead of asserting at once, and tearDown resets the database so stored VIP contacts
 * never carry into the next test.
 */
package com.obralio.cloudnotify.ui

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obralio.cloudnotify.R
import com.obralio.cloudnotify.data.SettingsRepository
import com.obralio.cloudnotify.data.VIPContact
import com.obralio.cloudnotify.openTab
import com.obralio.cloudnotify.resetDatabase
import com.obralio.cloudnotify.rows
import com.obralio.cloudnotify.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VIPContactsFragmentTest {

    /** The phone rows the contact picker hands back, keyed by the last segment of their URI. */
    class PickedPhones : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                           args: Array<String>?, sortOrder: String?): Cursor {
            // getValue throws for any id missing from PHONES, so only "1" and "2" can be picked.
            val (name, number) = PHONES.getValue(uri.lastPathSegment!!)
            return MatrixCursor(projection).apply {
                // Values are emitted in the caller's projection order; any column other than these
                // three comes back null, and a null projection is not handled.
                addRow(projection!!.map {
                    when (it) {
                        Phone.CONTACT_ID -> uri.lastPathSegment
                        Phone.DISPLAY_NAME -> name
                        Phone.NUMBER -> number
                        else -> null
                    }
                })
            }
        }
        /**
         * The remaining provider methods do nothing because the picker flow only calls query.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /**
         * Ids run opposite to alphabetical order, so a list sorted by name differs from one sorted
         * by id or by pick order.
         */
        val PHONES = mapOf("1" to ("Zoe" to "+15550102"), "2" to ("Adam" to "+15550101"))
    }

    @After
    fun tearDown() = resetDatabase()

    /**
     * Names are read from each row's contact_name view, in the order rows() returns the rows.
     */
    private fun RecyclerView.names() = rows().map { it.findViewById<TextView>(R.id.contact_name).text.toString() }

    /**
     * Checks that the click opened a phone picker, then delivers RESULT_OK with a URI whose
     * authority matches the provider registered in the test.
     */
    private fun pick(activity: Activity, id: String) {
        activity.findViewById<View>(R.id.add_vip_button).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, picker.action)
        assertEquals(Phone.CONTENT_TYPE, picker.type)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://picked.phones/$id")))
    }

    @Test
    fun pickedContactsAreListedByNameAndRemoved() {
        // This authority must equal the one pick() builds, or the fragment's query would not reach
        // PickedPhones.
        Robolectric.setupContentProvider(PickedPhones::class.java, "picked.phones")
        // With READ_CONTACTS already granted, the add button goes straight to the picker;
        // aRefusedContactsPermissionGivesAToast covers the ungranted case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val activity = openTab(R.id.nav_vip)
        val list = activity.findViewById<RecyclerView>(R.id.vip_recycler)
        waitUntil { activity.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }

        pick(activity, "1")
        waitUntil { list.names() == listOf("Zoe") }
        pick(activity, "2")
        // Adam is picked second yet appears first, so the list is ordered by name.
        waitUntil { list.names() == listOf("Adam", "Zoe") }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_view).visibility)
        // Row 0 is Adam, so it shows +15550101.
        assertEquals("+15550101", list.rows()[0].findViewById<TextView>(R.id.contact_phone).text.toString())

        // Removing row 0 drops Adam and leaves only Zoe.
        list.rows()[0].findViewById<View>(R.id.remove_button).performClick()
        waitUntil { list.names() == listOf("Zoe") }
    }

    @Test
    fun aRecycledRowShowsOnlyItsOwnContactsPhoto() {
        val app = RuntimeEnvironment.getApplication()
        runBlocking {
            // Adam's photo URI points at the ic_star resource while Zoe has none; both are stored
            // before the tab opens.
            SettingsRepository(app).addVIPContact(VIPContact("2", "Adam", null, "android.resource://${app.packageName}/${R.drawable.ic_star}"))
            SettingsRepository(app).addVIPContact(VIPContact("1", "Zoe", null, null))
        }
        val list = openTab(R.id.nav_vip).findViewById<RecyclerView>(R.id.vip_recycler)
        waitUntil { list.names() == listOf("Adam", "Zoe") }
        val adamsRow = list.findViewHolderForAdapterPosition(0) as VIPContactsFragment.VIPContactAdapter.VIPViewHolder
        // createdFromResId reports which resource the avatar drawable was loaded from.
        fun photo() = shadowOf(adamsRow.itemView.findViewById<ImageView>(R.id.contact_avatar).drawable).createdFromResId
        assertEquals(R.drawable.ic_star, photo())

        // Adam's row, scrolled away, now shows Zoe.
        (list.adapter as VIPContactsFragment.VIPContactAdapter).bindViewHolder(adamsRow, 1)
        // Rebinding the same holder to Zoe, who has no photo, must swap the star for the
        // placeholder rather than keep the old image.
        assertEquals(R.drawable.avatar_placeholder, photo())
    }

    @Test
    fun aRefusedContactsPermissionGivesAToast() {
        val activity = openTab(R.id.nav_vip)
        activity.findViewById<View>(R.id.add_vip_button).performClick()
        // READ_CONTACTS is not granted here, so the click requests the permission instead of
        // opening the picker.
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.READ_CONTACTS in request.requestedPermissions)

        // The denial is returned under the request's own code so the activity matches it to that
        // request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Contact permission required", ShadowToast.getTextOfLatestToast())
    }
}
