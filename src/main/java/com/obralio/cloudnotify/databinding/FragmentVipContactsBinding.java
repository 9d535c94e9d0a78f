/*
 * Binds the fragment_vip_contacts layout, whose root must be a LinearLayout, to typed references
 * for its add button, empty-state text and recycler. The inflate overloads build the tree and pass
 * its root to bind. bind fills all three fields or throws, so a returned instance never holds a
 * null view.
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
import com.google.android.material.button.MaterialButton;

public final class FragmentVipContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton addVipButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView vipRecycler;

  private FragmentVipContactsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton addVipButton, @NonNull TextView emptyView,
      @NonNull RecyclerView vipRecycler) {
    this.rootView = rootView;
    this.addVipButton = addVipButton;
    this.emptyView = emptyView;
    this.vipRecycler = vipRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVipContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true, so the returned view is this
    // layout's root; attaching through inflate would make it return the parent instead.
    View root = inflater.inflate(R.layout.fragment_vip_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipContactsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so after a break it names the first missing view. For
    // example, if empty_view is absent, the exception reports empty_view and the button already
    // found is discarded.
    missingId: {
      id = R.id.add_vip_button;
      MaterialButton addVipButton = ViewBindings.findChildViewById(rootView, id);
      if (addVipButton == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.vip_recycler;
      RecyclerView vipRecycler = ViewBindings.findChildViewById(rootView, id);
      if (vipRecycler == null) {
        break missingId;
      }

      return new FragmentVipContactsBinding((LinearLayout) rootView, addVipButton, emptyView,
          vipRecycler);
    }
    // Converts the ID to its resource name so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
