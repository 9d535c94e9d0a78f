/*
 * Binds the item_theme layout, rooted in a CardView, to typed references for a check icon, a plain
 * View named colorPreview, and a name text. Instances are only created through inflate or bind.
 * bind resolves all three children before calling the private constructor, so the fields are never
 * null on a returned instance.
 */
package com.obralio.cloudnotify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obralio.cloudnotify.R;

public final class ItemThemeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView checkIcon;

  /**
   * Typed as plain View, so callers get only View methods unless they cast.
   */
  @NonNull
  public final View colorPreview;

  @NonNull
  public final TextView themeName;

  private ItemThemeBinding(@NonNull CardView rootView, @NonNull ImageView checkIcon,
      @NonNull View colorPreview, @NonNull TextView themeName) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.colorPreview = colorPreview;
    this.themeName = themeName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching through inflate would return the
    // parent, and bind would then look up IDs from the wrong root.
    View root = inflater.inflate(R.layout.item_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThemeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is set before each lookup, a break leaves it at the missing view. For example,
    // with theme_name absent, the message ends in that entry's resource name.
    missingId: {
      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.color_preview;
      View colorPreview = ViewBindings.findChildViewById(rootView, id);
      if (colorPreview == null) {
        break missingId;
      }

      id = R.id.theme_name;
      TextView themeName = ViewBindings.findChildViewById(rootView, id);
      if (themeName == null) {
        break missingId;
      }

      return new ItemThemeBinding((CardView) rootView, checkIcon, colorPreview, themeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
