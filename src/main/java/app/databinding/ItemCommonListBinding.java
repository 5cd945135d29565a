package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzTextView;

/**
 * Views of one drive list row (item_common_list). No bindable variables; WeDriveFileAdapter sets
 * the content. The names are the adapter's: sizeText shows the name, dateText the size, titleText
 * the date, moreButton the type icon or thumbnail and thumbnailImage is the "more" button.
 */
public abstract class ItemCommonListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final DzTextView sizeText;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final DzTextView dateText;

  @NonNull
  public final DzTextView titleText;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final ImageView thumbnailImage;

  /**
   * Parameter order must match the casts in ItemCommonListBindingImpl.
   */
  protected ItemCommonListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, DzTextView sizeText, ImageView lockIcon, ImageView moreButton,
      DzTextView dateText, DzTextView titleText, ImageView favoriteIcon, ImageView thumbnailImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.sizeText = sizeText;
    this.lockIcon = lockIcon;
    this.moreButton = moreButton;
    this.dateText = dateText;
    this.titleText = titleText;
    this.favoriteIcon = favoriteIcon;
    this.thumbnailImage = thumbnailImage;
  }
}
