/*
 * Shows a two-column grid of cloud themes and controls for size, opacity, rain and display
 * duration, and stores each choice through SettingsRepository. onViewCreated builds the
 * repository, the grid and the control listeners, then calls loadSettings to fill every control
 * from the stored settings. Each later control change goes through updateSetting, which copies
 * currentSettings with one field changed and writes it back. Tapping a theme writes its name and
 * calls loadSettings again, which moves the check mark. Until the first load finishes,
 * currentSettings is null and control changes are dropped.
 */
package com.obralio.cloudnotify.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.obralio.cloudnotify.R
import com.obralio.cloudnotify.data.CloudSettings
import com.obralio.cloudnotify.data.CloudTheme
import com.obralio.cloudnotify.data.SettingsRepository
import com.obralio.cloudnotify.databinding.FragmentThemeBinding
import com.obralio.cloudnotify.databinding.ItemThemeBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class ThemeFragment : Fragment() {
    
    private var _binding: FragmentThemeBinding? = null
    /**
     * Throws if used after onDestroyView has cleared _binding and before the next onCreateView.
     */
    private val binding get() = _binding!!
    
    private lateinit var repository: SettingsRepository
    private lateinit var themeAdapter: ThemeAdapter
    /**
     * The last settings loaded or written; updateSetting builds every change on this snapshot.
     */
    private var currentSettings: CloudSettings? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentThemeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // A new repository is made for each view and must exist before loadSettings runs.
        repository = SettingsRepository(requireContext())
        
        // setupThemeGrid must run before loadSettings, because loadSettings uses the lateinit
        // themeAdapter.
        setupThemeGrid()
        setupCustomizationControls()
        loadSettings()
    }

    private fun setupThemeGrid() {
        // The theme is stored as its lowercase enum name, and loadSettings uppercases it again to
        // find the match: COTTON_CANDY is stored as "cotton_candy" and read back as
        // "COTTON_CANDY".
        themeAdapter = ThemeAdapter { theme ->
            viewLifecycleOwner.lifecycleScope.launch {
                repository.setTheme(theme.name.lowercase())
                loadSettings()
            }
        }
        
        binding.themesRecycler.apply {
            // Two columns, so the six themes below fill three rows.
            layoutManager = GridLayoutManager(context, 2)
            adapter = themeAdapter
        }
        
        // Each theme gets three colors in start, mid, end order, which its grid cell draws as a
        // gradient.
        val themes = listOf(
            ThemeItem(CloudTheme.AURORA, intArrayOf(
                ContextCompat.getColor(requireContext(), R.color.aurora_start),
                ContextCompat.getColor(requireContext(), R.color.aurora_mid),
                ContextCompat.getColor(requireContext(), R.color.aurora_end)
            )),
            ThemeItem(CloudTheme.OCEAN, intArrayOf(
                ContextCompat.getColor(requireContext(), R.color.ocean_start),
                ContextCompat.getColor(requireContext(), R.color.ocean_mid),
                ContextCompat.getColor(requireContext(), R.color.ocean_end)
            )),
            ThemeItem(CloudTheme.SUNSET, intArrayOf(
                ContextCompat.getColor(requireContext(), R.color.sunset_start),
                ContextCompat.getColor(requireContext(), R.color.sunset_mid),
                ContextCompat.getColor(requireContext(), R.color.sunset_end)
            )),
            ThemeItem(CloudTheme.STORM, intArrayOf(
                ContextCompat.getColor(requireContext(), R.color.storm_start),
                ContextCompat.getColor(requireContext(), R.color.storm_mid),
                ContextCompat.getColor(requireContext(), R.color.storm_end)
            )),
            ThemeItem(CloudTheme.COTTON_CANDY, intArrayOf(
                ContextCompat.getColor(requireContext(), R.color.cotton_start),
                ContextCompat.getColor(requireContext(), R.color.cotton_mid),
                ContextCompat.getColor(requireContext(), R.color.cotton_end)
            )),
            ThemeItem(CloudTheme.WEATHER, intArrayOf(
                ContextCompat.getColor(requireContext(), R.color.weather_stormy_start),
                ContextCompat.getColor(requireContext(), R.color.weather_stormy_mid),
                ContextCompat.getColor(requireContext(), R.color.weather_stormy_end)
            ))
        )
        themeAdapter.submitList(themes)
    }

    private fun setupCustomizationControls() {
        // RadioGroup also calls this when loadSettings checks a button, and the write then carries
        // the value just loaded; any unmatched id counts as "medium".
        binding.sizeGroup.setOnCheckedChangeListener { _, checkedId ->
            val size = when (checkedId) {
                R.id.size_small -> "small"
                R.id.size_large -> "large"
                else -> "medium"
            }
            updateSetting { it.copy(cloudSize = size) }
        }
        
        binding.opacitySlider.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                // toInt truncates, so a value of 0.755 shows as "75%"; programmatic changes skip
                // both the label and the write because fromUser is false.
                binding.opacityValue.text = "${(value * 100).toInt()}%"
                updateSetting { it.copy(opacity = value) }
            }
        }
        
        binding.rainGroup.setOnCheckedChangeListener { _, checkedId ->
            val intensity = when (checkedId) {
                R.id.rain_off -> "off"
                R.id.rain_light -> "light"
                R.id.rain_heavy -> "heavy"
                else -> "medium"
            }
            updateSetting { it.copy(rainIntensity = intensity) }
        }
        
        // Each spinner label is paired with its seconds, and -1 stands for "Until dismissed";
        // spinner positions follow this list's order.
        val durations = listOf(
            "15 seconds" to 15,
            "30 seconds" to 30,
            "60 seconds" to 60,
            "Until dismissed" to -1
        )
        
        val durationAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            durations.map { it.first }
        )
        binding.durationSpinner.adapter = durationAdapter
        
        binding.durationSpinner.onItemSelectedListener =
            object : android.widget.AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: android.widget.AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // position indexes durations directly because the adapter was built from the
                    // same list in the same order; setSelection in loadSettings also triggers
                    // this.
                    updateSetting { 
                        it.copy(displayDurationSeconds = durations[position].second) 
                    }
                }
                override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
            }
    }

    fun loadSettings() {
        viewLifecycleOwner.lifecycleScope.launch {
            // first() takes only the current stored value instead of collecting updates; a null
            // result falls back to default CloudSettings.
            val settings = repository.getSettings().first() ?: CloudSettings()
            // first() returns its value even when the view went meanwhile; stop here then.
            ensureActive()
            currentSettings = settings
            
            // Stored themes are lowercase, while the adapter compares against uppercase enum
            // names.
            val currentTheme = settings.theme.uppercase()
            themeAdapter.setSelectedTheme(currentTheme)
            
            when (settings.cloudSize) {
                "small" -> binding.sizeSmall.isChecked = true
                "large" -> binding.sizeLarge.isChecked = true
                else -> binding.sizeMedium.isChecked = true
            }
            
            // Setting the value in code passes fromUser as false, so the slider listener writes
            // nothing.
            binding.opacitySlider.value = settings.opacity
            binding.opacityValue.text = "${(settings.opacity * 100).toInt()}%"
            
            when (settings.rainIntensity) {
                "off" -> binding.rainOff.isChecked = true
                "light" -> binding.rainLight.isChecked = true
                "heavy" -> binding.rainHeavy.isChecked = true
                else -> binding.rainMedium.isChecked = true
            }
            
            // This maps seconds back to the durations list index; 15, 30 and 60 have fixed
            // positions, and any other value, including -1, selects "Until dismissed".
            val durationIndex = when (settings.displayDurationSeconds) {
                15 -> 0
                30 -> 1
                60 -> 2
                else -> 3
            }
            binding.durationSpinner.setSelection(durationIndex)
        }
    }

    private fun updateSetting(update: (CloudSettings) -> CloudSettings) {
        // This uses the fragment's lifecycleScope, not the view's, so a write started here can
        // still run after the view is destroyed and stops only with the fragment.
        lifecycleScope.launch {
            currentSettings?.let { settings ->
                val updated = update(settings)
                // Updated before the write suspends, so the next change builds on this one instead
                // of the older snapshot.
                currentSettings = updated
                repository.updateSettings(updated)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This drops the view references so the binding does not outlive its view.
        _binding = null
    }

    class ThemeAdapter(
        private val onThemeSelected: (CloudTheme) -> Unit
    ) : androidx.recyclerview.widget.ListAdapter<ThemeItem, ThemeAdapter.ThemeViewHolder>(
        ThemeDiffCallback()
    ) {

        /**
         * The enum name of the theme to mark; "STORM" applies until loadSettings sets the stored
         * one.
         */
        private var selectedTheme: String = "STORM"

        fun setSelectedTheme(theme: String) {
            selectedTheme = theme
            // The selection is kept outside the submitted list, so the diff callback cannot see it
            // change, and every item is rebound instead.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
            val binding = ItemThemeBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ThemeViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
            val theme = getItem(position)
            // An item is marked when its enum name equals the stored string exactly, so the case
            // must match.
            holder.bind(theme, theme.theme.name == selectedTheme)
        }

        inner class ThemeViewHolder(
            private val binding: ItemThemeBinding
        ) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {

            fun bind(item: ThemeItem, isSelected: Boolean) {
                binding.themeName.text = item.theme.displayName
                binding.checkIcon.visibility = if (isSelected) View.VISIBLE else View.GONE
                
                // This spreads the item's three colors evenly from left to right across the
                // preview.
                val gradient = android.graphics.drawable.GradientDrawable(
                    android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT,
                    item.colors
                )
                binding.colorPreview.background = gradient

                // The listener is set again on each bind so a recycled holder reports the item it
                // currently shows.
                binding.root.setOnClickListener {
                    onThemeSelected(item.theme)
                }
            }
        }

        class ThemeDiffCallback : androidx.recyclerview.widget.DiffUtil.ItemCallback<ThemeItem>() {
            override fun areItemsTheSame(oldItem: ThemeItem, newItem: ThemeItem): Boolean {
                // An item keeps its identity by theme alone, so two entries for the same theme
                // count as one item.
                return oldItem.theme == newItem.theme
            }

            override fun areContentsTheSame(oldItem: ThemeItem, newItem: ThemeItem): Boolean {
                // This relies on ThemeItem's own equals, which compares only theme and isSelected.
                return oldItem == newItem
            }
        }
    }

    data class ThemeItem(
        val theme: CloudTheme,
        val colors: IntArray,
        var isSelected: Boolean = false
    ) {
        // Colors are left out of equality and hashing
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ThemeItem) return false
            return theme == other.theme && isSelected == other.isSelected
        }

        /**
         * The hash uses only theme, which stays consistent with equals because equal items always
         * share a theme.
         */
        override fun hashCode(): Int = theme.hashCode()
    }
}
