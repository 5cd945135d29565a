package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.common.component.view.DzTextView;

/**
 * Views of the file action sheet (bottom_sheet_main): header icon and name, divider, menu list.
 * No bindable variables; FileActionSheet fills the views from code.
 */
public abstract class BottomSheetMainBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final RecyclerView menuList;

  @NonNull
  public final DzTextView fileNameText;

  @NonNull
  public final View divider;

  /**
   * Parameter order must match the casts in BottomSheetMainBinding.
   */
  protected BottomSheetMainBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView fileIcon, RecyclerView menuList, DzTextView fileNameText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fileIcon = fileIcon;
    this.menuList = menuList;
    this.fileNameText = fileNameText;
    this.divider = divider;
  }
}
