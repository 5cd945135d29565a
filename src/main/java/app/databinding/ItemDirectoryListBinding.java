/*
 * Abstract data binding for a directory list row. It holds final references to the row's checkbox,
 * root ConstraintLayout, two image views and two DzTextView texts, each set once through the
 * constructor. It declares no bindable variables, so callers reach the row only through these view
 * fields.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzTextView;

public abstract class ItemDirectoryListBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final DzTextView dateText;

  @NonNull
  public final ImageView folderIcon;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final DzTextView titleText;

  /**
   * Argument order must match the casts in ItemDirectoryListBindingImpl. The two ImageViews and
   * the two DzTextViews share types, so swapping them would still compile.
   */
  protected ItemDirectoryListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, ConstraintLayout itemLayout, DzTextView dateText, ImageView folderIcon,
      ImageView lockIcon, DzTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.itemLayout = itemLayout;
    this.dateText = dateText;
    this.folderIcon = folderIcon;
    this.lockIcon = lockIcon;
    this.titleText = titleText;
  }
}
