package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Views of the OCR page edit screen (activity_ocr_edit): the crop view and four buttons. No
 * bindable variables; OcrEditActivity wires them.
 */
public abstract class OcrEditBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout backButton;

  @NonNull
  public final CropImageView civOcrEditImage;

  @NonNull
  public final LinearLayout doneButton;

  @NonNull
  public final LinearLayout retakeButton;

  @NonNull
  public final LinearLayout rotateButton;

  /**
   * Parameter order must match the casts in OcrEditBindingImpl.
   */
  protected OcrEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout backButton, CropImageView civOcrEditImage, LinearLayout doneButton,
      LinearLayout retakeButton, LinearLayout rotateButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.civOcrEditImage = civOcrEditImage;
    this.doneButton = doneButton;
    this.retakeButton = retakeButton;
    this.rotateButton = rotateButton;
  }
}
