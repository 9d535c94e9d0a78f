/*
 * Binds the app-selector layout's root and its three required child views (a list, an empty-state
 * text and a switch) into typed fields. Both inflate overloads inflate the layout and pass its
 * root to bind. bind looks up each child by id and either returns a binding or throws, naming the
 * first id it could not find.
 */
package com.obralio.cloudnotify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obralio.cloudnotify.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentAppSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView appsRecycler;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final SwitchMaterial showAllSwitch;

  private FragmentAppSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView appsRecycler, @NonNull TextView emptyView,
      @NonNull SwitchMaterial showAllSwitch) {
    this.rootView = rootView;
    this.appsRecycler = appsRecycler;
    this.emptyView = emptyView;
    this.showAllSwitch = showAllSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the call returns the layout's own root rather than the
    // parent; attaching, when asked, is done separately below.
    View root = inflater.inflate(R.layout.fragment_app_selector, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppSelectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out with id still holding the id it searched for, so the exception
    // names the first missing view. If only show_all_switch is absent, id ends as
    // R.id.show_all_switch.
    missingId: {
      id = R.id.apps_recycler;
      RecyclerView appsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (appsRecycler == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.show_all_switch;
      SwitchMaterial showAllSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showAllSwitch == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a LinearLayout.
      return new FragmentAppSelectorBinding((LinearLayout) rootView, appsRecycler, emptyView,
          showAllSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
