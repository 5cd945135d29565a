/*
 * Typed holder for the crop screen's views, for a subclass to fill. Its constructor passes the
 * binding component, root and local field count to ViewDataBinding, then keeps each view in a
 * public final field that screen code reads directly. The fields are set only here, so the
 * subclass must supply every view, in the declared parameter order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Views of the crop screen (activity_crop_image): the crop view and its cancel/done buttons. No
 * bindable variables.
 */
public abstract class CropImageBindingBase extends ViewDataBinding {
  @NonNull
  public final CropImageView civCropImage;

  @NonNull
  public final ConstraintLayout clCropBtnCancel;

  @NonNull
  public final ConstraintLayout clCropBtnDone;

  @NonNull
  public final ConstraintLayout clCropButtonLayout;

  @NonNull
  public final ImageView ivCropBtnCancel;

  @NonNull
  public final ImageView ivCropBtnDone;

  @NonNull
  public final ConstraintLayout layoutCropRoot;

  @NonNull
  public final DzTextView tvCropBtnCancelText;

  @NonNull
  public final DzTextView tvCropBtnDoneText;

  /**
   * Parameter order must match the casts in CropImageBinding.
   */
  protected CropImageBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      CropImageView civCropImage, ConstraintLayout clCropBtnCancel, ConstraintLayout clCropBtnDone,
      ConstraintLayout clCropButtonLayout, ImageView ivCropBtnCancel, ImageView ivCropBtnDone,
      ConstraintLayout layoutCropRoot, DzTextView tvCropBtnCancelText,
      DzTextView tvCropBtnDoneText) {
    // Each view arrives already cast by the subclass, and a wrong order there would put a view in
    // the wrong field or fail its cast.
    super(_bindingComponent, _root, _localFieldCount);
    this.civCropImage = civCropImage;
    this.clCropBtnCancel = clCropBtnCancel;
    this.clCropBtnDone = clCropBtnDone;
    this.clCropButtonLayout = clCropButtonLayout;
    this.ivCropBtnCancel = ivCropBtnCancel;
    this.ivCropBtnDone = ivCropBtnDone;
    this.layoutCropRoot = layoutCropRoot;
    this.tvCropBtnCancelText = tvCropBtnCancelText;
    this.tvCropBtnDoneText = tvCropBtnDoneText;
  }
}
