/*
 * Abstract data binding for a file list row. It holds final references to the row's checkbox, root
 * ConstraintLayout, thumbnail, share and more icons, and name, size and date texts. The
 * constructor passes the binding component, root and local field count to ViewDataBinding and
 * stores each view, and it declares no bindable variables.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzTextView;

public abstract class ItemFileListBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final DzTextView nameText;

  @NonNull
  public final DzTextView sizeText;

  @NonNull
  public final DzTextView dateText;

  /**
   * The three ImageViews and the three DzTextViews share types. A subclass passing them in another
   * order would still compile but fill the wrong fields.
   */
  protected ItemFileListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, ConstraintLayout itemLayout, ImageView thumbnail, ImageView shareIcon,
      ImageView moreIcon, DzTextView nameText, DzTextView sizeText, DzTextView dateText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.itemLayout = itemLayout;
    this.thumbnail = thumbnail;
    this.shareIcon = shareIcon;
    this.moreIcon = moreIcon;
    this.nameText = nameText;
    this.sizeText = sizeText;
    this.dateText = dateText;
  }
}
