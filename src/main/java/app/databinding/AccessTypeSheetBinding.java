package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the access-type bottom sheet (bottom_sheet_authority): one row per access level and
 * the check mark of the level the item has. No bindable variables; AccessTypeSheet sets them.
 */
public abstract class AccessTypeSheetBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout accessAllButton;

  @NonNull
  public final ImageView accessAllCheck;

  @NonNull
  public final LinearLayout accessReadButton;

  @NonNull
  public final ImageView accessReadCheck;

  @NonNull
  public final LinearLayout accessWriteButton;

  @NonNull
  public final ImageView accessWriteCheck;

  /**
   * Parameter order must match the casts in BottomSheetAuthorityBinding.
   */
  protected AccessTypeSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout accessAllButton, ImageView accessAllCheck, LinearLayout accessReadButton,
      ImageView accessReadCheck, LinearLayout accessWriteButton, ImageView accessWriteCheck) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accessAllButton = accessAllButton;
    this.accessAllCheck = accessAllCheck;
    this.accessReadButton = accessReadButton;
    this.accessReadCheck = accessReadCheck;
    this.accessWriteButton = accessWriteButton;
    this.accessWriteCheck = accessWriteCheck;
  }
}
