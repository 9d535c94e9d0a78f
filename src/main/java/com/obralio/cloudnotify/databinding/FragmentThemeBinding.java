/*
 * Binds the fragment_theme layout to typed view references. Either inflate overload builds the
 * view tree and hands its root to bind. bind looks up every required child by ID and passes them
 * all to the private constructor. Because bind either returns a fully populated instance or
 * throws, every public field of a returned binding refers to a view under the root. Callers
 * install the view from getRoot, then reach the spinner, slider, radio groups and recycler through
 * the fields; the class holds no other state.
 */
package com.obralio.cloudnotify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obralio.cloudnotify.R;
import com.google.android.material.slider.Slider;

public final class FragmentThemeBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the view it is given to ScrollView, so the layout's
   * top element must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Spinner durationSpinner;

  @NonNull
  public final Slider opacitySlider;

  @NonNull
  public final TextView opacityValue;

  @NonNull
  public final RadioGroup rainGroup;

  @NonNull
  public final RadioButton rainHeavy;

  @NonNull
  public final RadioButton rainLight;

  @NonNull
  public final RadioButton rainMedium;

  @NonNull
  public final RadioButton rainOff;

  @NonNull
  public final RadioGroup sizeGroup;

  @NonNull
  public final RadioButton sizeLarge;

  @NonNull
  public final RadioButton sizeMedium;

  @NonNull
  public final RadioButton sizeSmall;

  @NonNull
  public final RecyclerView themesRecycler;

  private FragmentThemeBinding(@NonNull ScrollView rootView, @NonNull Spinner durationSpinner,
      @NonNull Slider opacitySlider, @NonNull TextView opacityValue, @NonNull RadioGroup rainGroup,
      @NonNull RadioButton rainHeavy, @NonNull RadioButton rainLight,
      @NonNull RadioButton rainMedium, @NonNull RadioButton rainOff, @NonNull RadioGroup sizeGroup,
      @NonNull RadioButton sizeLarge, @NonNull RadioButton sizeMedium,
      @NonNull RadioButton sizeSmall, @NonNull RecyclerView themesRecycler) {
    this.rootView = rootView;
    this.durationSpinner = durationSpinner;
    this.opacitySlider = opacitySlider;
    this.opacityValue = opacityValue;
    this.rainGroup = rainGroup;
    this.rainHeavy = rainHeavy;
    this.rainLight = rainLight;
    this.rainMedium = rainMedium;
    this.rainOff = rainOff;
    this.sizeGroup = sizeGroup;
    this.sizeLarge = sizeLarge;
    this.sizeMedium = sizeMedium;
    this.sizeSmall = sizeSmall;
    this.themesRecycler = themesRecycler;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without layout parameters from a container and
    // is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters come from it, but attaching is left
    // false here. With true, inflate would return the parent instead of this layout's root, and
    // bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_theme, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThemeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID before its lookup, so when a break leaves this block, id still holds
    // the first required view that was not found. Views are checked in declaration order: if both
    // rain_light and size_small were absent, only rain_light is reported.
    missingId: {
      id = R.id.duration_spinner;
      // findChildViewById searches below rootView and returns null when no descendant has the ID,
      // which ends the block at the first gap.
      Spinner durationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (durationSpinner == null) {
        break missingId;
      }

      id = R.id.opacity_slider;
      Slider opacitySlider = ViewBindings.findChildViewById(rootView, id);
      if (opacitySlider == null) {
        break missingId;
      }

      id = R.id.opacity_value;
      TextView opacityValue = ViewBindings.findChildViewById(rootView, id);
      if (opacityValue == null) {
        break missingId;
      }

      id = R.id.rain_group;
      RadioGroup rainGroup = ViewBindings.findChildViewById(rootView, id);
      if (rainGroup == null) {
        break missingId;
      }

      id = R.id.rain_heavy;
      RadioButton rainHeavy = ViewBindings.findChildViewById(rootView, id);
      if (rainHeavy == null) {
        break missingId;
      }

      id = R.id.rain_light;
      RadioButton rainLight = ViewBindings.findChildViewById(rootView, id);
      if (rainLight == null) {
        break missingId;
      }

      id = R.id.rain_medium;
      RadioButton rainMedium = ViewBindings.findChildViewById(rootView, id);
      if (rainMedium == null) {
        break missingId;
      }

      id = R.id.rain_off;
      RadioButton rainOff = ViewBindings.findChildViewById(rootView, id);
      if (rainOff == null) {
        break missingId;
      }

      id = R.id.size_group;
      RadioGroup sizeGroup = ViewBindings.findChildViewById(rootView, id);
      if (sizeGroup == null) {
        break missingId;
      }

      id = R.id.size_large;
      RadioButton sizeLarge = ViewBindings.findChildViewById(rootView, id);
      if (sizeLarge == null) {
        break missingId;
      }

      id = R.id.size_medium;
      RadioButton sizeMedium = ViewBindings.findChildViewById(rootView, id);
      if (sizeMedium == null) {
        break missingId;
      }

      id = R.id.size_small;
      RadioButton sizeSmall = ViewBindings.findChildViewById(rootView, id);
      if (sizeSmall == null) {
        break missingId;
      }

      id = R.id.themes_recycler;
      RecyclerView themesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (themesRecycler == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException if
      // the root is not a ScrollView.
      return new FragmentThemeBinding((ScrollView) rootView, durationSpinner, opacitySlider,
          opacityValue, rainGroup, rainHeavy, rainLight, rainMedium, rainOff, sizeGroup, sizeLarge,
          sizeMedium, sizeSmall, themesRecycler);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the exception
    // message names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
