/*
 * Shows the saved VIP contacts and lets the user add or remove them. The list comes from a flow
 * returned by SettingsRepository, which refreshes the empty view and the adapter. Adding a contact
 * runs in a fixed order: checkPermissionAndPickContact asks for READ_CONTACTS if needed,
 * openContactPicker starts the phone picker, and handleContactPicked reads the chosen row and
 * saves it to the repository. Removal goes through the adapter's callback to the same repository,
 * so this code changes the on-screen list only when the observed flow emits.
 */
package com.obralio.cloudnotify.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obralio.cloudnotify.R
import com.obralio.cloudnotify.data.SettingsRepository
import com.obralio.cloudnotify.data.VIPContact
import com.obralio.cloudnotify.databinding.FragmentVipContactsBinding
import com.obralio.cloudnotify.databinding.ItemVipContactBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class VIPContactsFragment : Fragment() {

    private var _binding: FragmentVipContactsBinding? = null
    /**
     * Non-null view of _binding, valid only between onCreateView and onDestroyView; reading it
     * outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var repository: SettingsRepository
    private lateinit var adapter: VIPContactAdapter

    /**
     * Launchers are registered as field initializers because AndroidX requires registration before
     * the fragment is created.
     */
    private val contactPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            // A picker result with no data URI is ignored, as is any result other than RESULT_OK.
            val uri = result.data?.data ?: return@registerForActivityResult
            handleContactPicked(uri)
        }
    }

    /**
     * A denial only shows a toast; the user must tap the add button again to be asked again.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) openContactPicker()
        else Toast.makeText(context, "Contact permission required", Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVipContactsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The repository is built from the context here, so it exists before observeVIPContacts
        // starts collecting.
        repository = SettingsRepository(requireContext())

        // The removal runs in the fragment's scope rather than the view's, and it is keyed only by
        // contactId.
        adapter = VIPContactAdapter { contact ->
            lifecycleScope.launch { repository.removeVIPContact(contact.contactId) }
        }

        binding.vipRecycler.adapter = adapter

        binding.addVipButton.setOnClickListener {
            checkPermissionAndPickContact()
        }

        observeVIPContacts()
    }

    private fun observeVIPContacts() {
        // Collecting in the view lifecycle scope stops the collection at onDestroyView, before
        // _binding is set to null, so the block never reads a cleared binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission makes exactly one of emptyView and vipRecycler visible, for example
            // emptyView for an empty list. collectLatest cancels unfinished handling when a newer
            // list arrives.
            repository.getAllVIPContacts().collectLatest { contacts ->
                binding.emptyView.visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
                binding.vipRecycler.visibility = if (contacts.isNotEmpty()) View.VISIBLE else View.GONE
                adapter.submitList(contacts)
            }
        }
    }

    private fun checkPermissionAndPickContact() {
        // The three branches are: permission already granted opens the picker at once; a rationale
        // case shows a long toast and then asks; any other case asks without explaining.
        when {
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED -> openContactPicker()
            shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS) -> {
                Toast.makeText(context, "Contact permission needed to add VIP contacts", Toast.LENGTH_LONG).show()
                permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
            }
            else -> permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
        }
    }

    private fun openContactPicker() {
        Intent(Intent.ACTION_PICK).also {
            // Filtering by the phone content type makes the picker return a single phone-number
            // row, so the CommonDataKinds.Phone columns below can be read from it.
            it.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            contactPickerLauncher.launch(it)
        }
    }

    private fun handleContactPicked(uri: Uri) {
        // Any failure in the query or in saving, including a missing column from
        // getColumnIndexOrThrow, ends in the generic error toast.
        lifecycleScope.launch {
            try {
                requireContext().contentResolver.query(
                    uri,
                    arrayOf(
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI
                    ), null, null, null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        // Only the first row is read; if the cursor is empty, nothing is saved and
                        // no toast is shown.
                        val rawId = cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            )
                        )
                        val name = cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                            )
                        )
                        val number = cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                            )
                        )
                        val photoUri = cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                ContactsContract.CommonDataKinds.Phone.PHOTO_URI
                            )
                        )

                        // A null display name is stored as "Unknown", while the number and photo
                        // URI are kept as they are, including null.
                        val contact = VIPContact(
                            contactId = rawId,
                            displayName = name ?: "Unknown",
                            phoneNumber = number,
                            photoUri = photoUri
                        )
                        // After saving, the only feedback here is the toast; the list updates
                        // through the observed flow.
                        repository.addVIPContact(contact)
                        Toast.makeText(context, "${contact.displayName} added to VIP list", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(context, "Error adding contact", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the fragment itself may live on.
        _binding = null
    }

    // VIP Contact Adapter
    class VIPContactAdapter(
        private val onRemove: (VIPContact) -> Unit
    ) : ListAdapter<VIPContact, VIPContactAdapter.VIPViewHolder>(VIPDiffCallback()) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VIPViewHolder {
            val binding = ItemVipContactBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return VIPViewHolder(binding)
        }

        override fun onBindViewHolder(holder: VIPViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        /**
         * It is an inner class so that bind can reach the adapter's onRemove callback.
         */
        inner class VIPViewHolder(private val binding: ItemVipContactBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun bind(contact: VIPContact) {
                binding.contactName.text = contact.displayName
                // A contact without a number shows empty text instead of "null".
                binding.contactPhone.text = contact.phoneNumber ?: ""

                // A recycled row must not keep the previous contact's photo.
                binding.contactAvatar.setImageResource(R.drawable.avatar_placeholder)
                // If parsing or loading the photo URI fails, the error is swallowed and the
                // placeholder set just above stays.
                contact.photoUri?.let { uri ->
                    try { binding.contactAvatar.setImageURI(Uri.parse(uri)) }
                    catch (_: Exception) {}
                }

                // The listener is replaced on every bind, so a recycled row removes the contact it
                // shows now, not one it showed earlier.
                binding.removeButton.setOnClickListener { onRemove(contact) }
            }
        }

        class VIPDiffCallback : DiffUtil.ItemCallback<VIPContact>() {
            /**
             * Row identity is the contactId alone, while content changes are detected through
             * VIPContact's equals.
             */
            override fun areItemsTheSame(old: VIPContact, new: VIPContact) = old.contactId == new.contactId
            override fun areContentsTheSame(old: VIPContact, new: VIPContact) = old == new
        }
    }
}
