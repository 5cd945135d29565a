/*
 * Holds typed references to the views of a drag-and-drop list screen, plus an OcrUploadViewModel.
 * A concrete subclass passes the views through the protected constructor and implements
 * setViewModel. getViewModel returns whatever that setter stored, or null before any value is set.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView;

import app.ocr.viewmodel.OcrUploadViewModel;

public abstract class DragDropListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final DragDropSwipeRecyclerView itemList;

  @NonNull
  public final DzTextView titleText;

  @NonNull
  public final DzTextView subtitleText;

  @NonNull
  public final View divider;

  @Bindable
  protected OcrUploadViewModel viewModel;

  /**
   * Each argument goes into the final field at the same position, so a subclass must pass the
   * views in exactly this parameter order. _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected DragDropListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout topLayout, ConstraintLayout bottomLayout, ImageView firstIcon,
      ImageView secondIcon, ImageView thirdIcon, DragDropSwipeRecyclerView itemList,
      DzTextView titleText, DzTextView subtitleText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.itemList = itemList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
  }

  public abstract void setViewModel(@Nullable OcrUploadViewModel viewModel);

  @Nullable
  public OcrUploadViewModel getViewModel() {
    return viewModel;
  }
}
