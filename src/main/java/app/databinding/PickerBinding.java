/*
 * Holds typed references to the views of a picker screen: a title bar, a list, a directory row
 * with a name and a button, a divider, and revoke and upload rows that each have an icon and a
 * text. A subclass finds the views and passes them to the constructor. The constructor keeps each
 * one in a public final field, so callers reach the views directly without lookups.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

public abstract class PickerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView revokeIcon;

  @NonNull
  public final ImageView uploadIcon;

  @NonNull
  public final LinearLayout directoryLayout;

  @NonNull
  public final LinearLayout revokeLayout;

  @NonNull
  public final LinearLayout uploadLayout;

  @NonNull
  public final RecyclerView pickerList;

  @NonNull
  public final DzCommonTitleBar titleBar;

  @NonNull
  public final DzTextView directoryButton;

  @NonNull
  public final DzTextView directoryName;

  @NonNull
  public final DzTextView revokeText;

  @NonNull
  public final DzTextView uploadText;

  @NonNull
  public final View dividerLine;

  /**
   * Each argument is stored unchanged in the field of the same name, and the first three go
   * straight to ViewDataBinding. A subclass must pass the views in exactly this parameter order.
   */
  protected PickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView revokeIcon, ImageView uploadIcon, LinearLayout directoryLayout,
      LinearLayout revokeLayout, LinearLayout uploadLayout, RecyclerView pickerList,
      DzCommonTitleBar titleBar, DzTextView directoryButton, DzTextView directoryName,
      DzTextView revokeText, DzTextView uploadText, View dividerLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.revokeIcon = revokeIcon;
    this.uploadIcon = uploadIcon;
    this.directoryLayout = directoryLayout;
    this.revokeLayout = revokeLayout;
    this.uploadLayout = uploadLayout;
    this.pickerList = pickerList;
    this.titleBar = titleBar;
    this.directoryButton = directoryButton;
    this.directoryName = directoryName;
    this.revokeText = revokeText;
    this.uploadText = uploadText;
    this.dividerLine = dividerLine;
  }
}
