/*
 * Wraps one bottom-sheet row layout in typed view references. inflate builds the row from
 * R.layout.bottom_sheet_main_item, adds it to the parent only when asked, and passes the root to
 * bind. bind finds the icon and name children by ID and reuses the root itself as layoutItem. It
 * either returns a binding holding all three or throws a NullPointerException naming the first ID
 * it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

public final class BottomSheetItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutItem;

  @NonNull
  public final ImageView ivItemIcon;

  @NonNull
  public final DzTextView tvItemName;

  private BottomSheetItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutItem, @NonNull ImageView ivItemIcon,
      @NonNull DzTextView tvItemName) {
    this.rootView = rootView;
    this.layoutItem = layoutItem;
    this.ivItemIcon = ivItemIcon;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root pointing at the row itself rather than the
    // parent; when attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.bottom_sheet_main_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves id holding the ID that failed and breaks out of this block, so the
    // code after it can name that view in the exception message.
    missingId: {
      // The root must be a ConstraintLayout, or this cast throws ClassCastException before any
      // child is looked up.
      ConstraintLayout layoutItem = (ConstraintLayout) rootView;
      id = R.id.iv_bottom_sheet_main_item_icon;
      ImageView ivItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemIcon == null) {
        break missingId;
      }

      id = R.id.tv_bottom_sheet_main_item_name;
      DzTextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      return new BottomSheetItemBinding((ConstraintLayout) rootView, layoutItem, ivItemIcon,
          tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
