/*
 * Shows installed apps as a list of rows, each with a switch that stores a per-package enabled
 * state through SettingsRepository. A coroutine queries the package manager on the IO dispatcher,
 * then reads the saved entries from the repository once and merges them into the list. Which apps
 * it lists depends on showAllApps: either launcher apps plus a fixed package set, or apps matched
 * as messaging by a known list or by package-name keywords. Packages with no saved entry get a
 * default state, are written back through addApps, and the sorted list is handed to AppAdapter. A
 * row toggle updates that item and calls setAppEnabled, while the header switch flips showAllApps
 * and reloads.
 */
package com.obralio.cloudnotify.ui

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obralio.cloudnotify.data.EnabledApp
import com.obralio.cloudnotify.data.SettingsRepository
import com.obralio.cloudnotify.databinding.FragmentAppSelectorBinding
import com.obralio.cloudnotify.databinding.ItemAppBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class AppSelectorFragment : Fragment() {
    
    /**
     * Set in onCreateView and cleared in onDestroyView, so it holds a value only while the view
     * exists.
     */
    private var _binding: FragmentAppSelectorBinding? = null
    /**
     * Throws if read outside that window, so it must not be used before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!
    
    private lateinit var repository: SettingsRepository
    private lateinit var adapter: AppAdapter
    /**
     * Picks the source in loadApps: false, the starting value, lists messaging apps; true lists
     * launcher apps plus the fixed set.
     */
    private var showAllApps = false
    
    /**
     * enabled is a var so the row's switch listener can write the new state back into the list
     * item.
     */
    data class AppItem(
        val packageName: String,
        val appName: String,
        val icon: Drawable?,
        var enabled: Boolean
    )
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAppSelectorBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        repository = SettingsRepository(requireContext())
        // Each toggle saves on its own coroutine in the fragment's lifecycleScope, so the row does
        // not wait for the write.
        adapter = AppAdapter { packageName, enabled ->
            lifecycleScope.launch {
                repository.setAppEnabled(packageName, enabled)
            }
        }
        
        binding.appsRecycler.adapter = adapter
        
        // Every change re-runs loadApps with the new source and rebuilds the whole list.
        binding.showAllSwitch.setOnCheckedChangeListener { _, isChecked ->
            showAllApps = isChecked
            loadApps()
        }
        
        loadApps()
    }
    
    private fun loadApps() {
        // Runs on the view lifecycle's scope, so it is cancelled together with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            // The package-manager queries run off the main thread, and withContext resumes on the
            // main thread for the binding and adapter updates below.
            val apps = withContext(Dispatchers.IO) {
                if (showAllApps) {
                    getAllApps()
                } else {
                    getMessagingApps()
                }
            }
            
            // Takes a single snapshot of the repository flow and keys it by package name, so each
            // lookup below is a map hit.
            val savedApps = repository.getAllApps().first().associateBy { it.packageName }
            // first() returns its value even when the view went meanwhile; stop here then.
            ensureActive()
            
            val appItems = apps.map { (packageName, appName, icon) ->
                val savedApp = savedApps[packageName]
                // A saved state wins; with no saved entry, only the four packages in
                // isDefaultEnabled start on. The result is sorted with enabled rows first, since
                // true sorts above false when descending, and then by label, so for example an
                // enabled "Zeta" comes before a disabled "Alpha".
                AppItem(
                    packageName = packageName,
                    appName = appName,
                    icon = icon,
                    enabled = savedApp?.enabled ?: isDefaultEnabled(packageName)
                )
            }.sortedWith(compareByDescending<AppItem> { it.enabled }.thenBy { it.appName })
            
            // Save newly discovered apps
            val newApps = appItems.filter { !savedApps.containsKey(it.packageName) }
            // Only packages with no saved entry are written, so states already saved are never
            // replaced by defaults.
            if (newApps.isNotEmpty()) {
                repository.addApps(
                    newApps.map {
                        EnabledApp(
                            packageName = it.packageName,
                            appName = it.appName,
                            enabled = it.enabled
                        )
                    }
                )
            }
            
            // With an empty list only emptyView shows; otherwise only the recycler shows.
            binding.emptyView.isVisible = appItems.isEmpty()
            binding.appsRecycler.isVisible = appItems.isNotEmpty()
            // The new list is diffed against the previous one through AppDiffCallback.
            adapter.submitList(appItems)
        }
    }
    
    /**
     * Keeps packages that have a launch intent or are in isKnownNotificationApp. A package whose
     * label or icon lookup throws is dropped on its own instead of failing the whole list.
     */
    private fun getAllApps(): List<Triple<String, String, Drawable>> {
        val pm = requireContext().packageManager
        val installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA)
        
        // Filter to user-facing apps (have a launcher or are notification apps)
        val apps = installedApps.filter { appInfo ->
            // Include if:
            // - Has a launcher activity, OR
            // - Is a known notification app (for system-level apps)
            val hasLauncher = pm.getLaunchIntentForPackage(appInfo.packageName) != null
            
            hasLauncher || isKnownNotificationApp(appInfo.packageName)
        }
        
        return apps.mapNotNull { appInfo ->
            try {
                val appName = pm.getApplicationLabel(appInfo).toString()
                val icon = pm.getApplicationIcon(appInfo)
                Triple(appInfo.packageName, appName, icon)
            } catch (e: Exception) {
                null
            }
        }
    }
    
    private fun getMessagingApps(): List<Triple<String, String, Drawable>> {
        val pm = requireContext().packageManager
        val installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA)
        
        // Only the package name, the first element of each pair, is used for matching.
        val knownMessagingPackages = SettingsRepository.DEFAULT_MESSAGING_APPS
            .map { it.first }
            .toSet()
        
        val apps = installedApps.filter { appInfo ->
            // Include known messaging apps OR apps with messaging-related package names
            knownMessagingPackages.contains(appInfo.packageName) ||
                    isCommunicationApp(appInfo)
        }
        
        return apps.mapNotNull { appInfo ->
            try {
                val appName = pm.getApplicationLabel(appInfo).toString()
                val icon = pm.getApplicationIcon(appInfo)
                Triple(appInfo.packageName, appName, icon)
            } catch (e: Exception) {
                null
            }
        }
    }
    
    /**
     * Lower-cases the package name and then matches substrings; for example "org.example.SmsApp"
     * becomes "org.example.smsapp", which matches "sms".
     */
    private fun isCommunicationApp(appInfo: ApplicationInfo): Boolean {
        val packageName = appInfo.packageName.lowercase()
        return packageName.contains("message") ||
                packageName.contains("messenger") ||
                packageName.contains("chat") ||
                packageName.contains("sms") ||
                packageName.contains("mms") ||
                packageName.contains("talk") ||
                packageName.contains("mail") ||
                packageName.contains("email") ||
                packageName.contains(".gm") ||
                packageName == "com.google.android.gm"
    }
    
    private fun isKnownNotificationApp(packageName: String): Boolean {
        // Matches exact package names against a fixed set, which is built anew on each call.
        val knownApps = setOf(
            "com.google.android.gm",
            "com.google.android.calendar",
            "com.google.android.apps.calendar",
            "com.amazon.mShop.android.shopping",
            "com.ebay.mobile",
            "com.twitter.android",
            "com.instagram.android",
            "com.facebook.katana",
            "com.linkedin.android",
            "com.reddit.frontpage",
            "com.google.android.youtube",
            "com.spotify.music",
            "com.netflix.mediaclient",
            "com.ubercab",
            "com.lyft.android",
            "com.doordash.driverapp",
            "com.grubhub.android"
        )
        return knownApps.contains(packageName)
    }
    
    private fun isDefaultEnabled(packageName: String): Boolean {
        // Matches exact names only; it is consulted just for packages with no saved entry.
        return packageName in listOf(
            "com.google.android.apps.messaging",
            "com.samsung.android.messaging",
            "com.facebook.orca",
            "com.whatsapp"
        )
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment stops referencing the destroyed view hierarchy.
        _binding = null
    }
    
    /**
     * onToggle receives the package name and the new checked state for each switch change made by
     * the user or by a row tap.
     */
    class AppAdapter(
        private val onToggle: (String, Boolean) -> Unit
    ) : ListAdapter<AppItem, AppAdapter.AppViewHolder>(AppDiffCallback()) {
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val binding = ItemAppBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return AppViewHolder(binding)
        }
        
        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
        
        inner class AppViewHolder(
            private val binding: ItemAppBinding
        ) : RecyclerView.ViewHolder(binding.root) {
            
            fun bind(item: AppItem) {
                binding.appName.text = item.appName
                binding.packageName.text = item.packageName
                binding.appIcon.setImageDrawable(item.icon)
                
                // Removing the old listener first keeps the isChecked assignment on a recycled row
                // from firing the previous item's listener, which would call onToggle with the
                // wrong package.
                binding.appSwitch.setOnCheckedChangeListener(null)
                binding.appSwitch.isChecked = item.enabled
                binding.appSwitch.setOnCheckedChangeListener { _, isChecked ->
                    // Kept in the item too, so the row shows the new state when it is bound again.
                    item.enabled = isChecked
                    onToggle(item.packageName, isChecked)
                }
                
                // A tap anywhere on the row toggles the switch, which then runs the listener set
                // above.
                binding.root.setOnClickListener {
                    binding.appSwitch.toggle()
                }
            }
        }
        
        class AppDiffCallback : DiffUtil.ItemCallback<AppItem>() {
            override fun areItemsTheSame(oldItem: AppItem, newItem: AppItem): Boolean {
                // The package name identifies a row across lists, so a reload keeps matching rows
                // in place.
                return oldItem.packageName == newItem.packageName
            }
            
            override fun areContentsTheSame(oldItem: AppItem, newItem: AppItem): Boolean {
                // Data-class equality compares all four fields, so a change in enabled, label or
                // icon rebinds the row.
                return oldItem == newItem
            }
        }
    }
}
