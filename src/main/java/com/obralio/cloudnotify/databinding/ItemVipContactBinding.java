/*
 * Binds the item_vip_contact layout, rooted in a CardView, to typed references for two images, two
 * text views and an image button. The inflate overloads create the tree and delegate to bind. bind
 * checks each of the five IDs in turn and either returns a binding with every field set or throws
 * naming the first absent view.
 */
package com.obralio.cloudnotify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obralio.cloudnotify.R;

public final class ItemVipContactBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView contactAvatar;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactPhone;

  @NonNull
  public final ImageButton removeButton;

  @NonNull
  public final ImageView vipBadge;

  private ItemVipContactBinding(@NonNull CardView rootView, @NonNull ImageView contactAvatar,
      @NonNull TextView contactName, @NonNull TextView contactPhone,
      @NonNull ImageButton removeButton, @NonNull ImageView vipBadge) {
    this.rootView = rootView;
    this.contactAvatar = contactAvatar;
    this.contactName = contactName;
    this.contactPhone = contactPhone;
    this.removeButton = removeButton;
    this.vipBadge = vipBadge;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVipContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the card is inflated on its own, without layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVipContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with false here so it returns the card itself. A true attachToParent is
    // honoured afterwards by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_vip_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVipContactBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. id is assigned
    // before each search, so for a missing remove_button it holds that ID, and the three views
    // found before it are dropped.
    missingId: {
      id = R.id.contact_avatar;
      ImageView contactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_phone;
      TextView contactPhone = ViewBindings.findChildViewById(rootView, id);
      if (contactPhone == null) {
        break missingId;
      }

      id = R.id.remove_button;
      ImageButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.vip_badge;
      ImageView vipBadge = ViewBindings.findChildViewById(rootView, id);
      if (vipBadge == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast fails with ClassCastException if
      // the root is not a CardView.
      return new ItemVipContactBinding((CardView) rootView, contactAvatar, contactName, contactPhone,
          removeButton, vipBadge);
    }
    // The message uses the resource name rather than the raw integer, so the missing view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
