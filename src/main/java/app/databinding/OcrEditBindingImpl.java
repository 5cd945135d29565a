/*
 * Binds the OCR page edit layout onto OcrEditBinding. mapBindings fills six slots: the root
 * LinearLayout at 0, and the crop view and four buttons at 1 to 5. The private constructor casts
 * them into the superclass's parameter order. With no variables, setVariable refuses every id and
 * the dirty flag only marks the initial pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;

public class OcrEditBindingImpl extends OcrEditBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root LinearLayout and the ids take 1 to 5.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.civ_ocr_edit_image, 1);
    sViewsWithIds.put(R.id.back_button, 2);
    sViewsWithIds.put(R.id.retake_button, 3);
    sViewsWithIds.put(R.id.rotate_button, 4);
    sViewsWithIds.put(R.id.done_button, 5);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  private long dirtyFlags = -1;

  public OcrEditBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 6 is the root slot plus the five ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private OcrEditBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The superclass takes back, crop, done, retake and rotate, so the slots go 2, 1, 5, 3, 4. The
    // four buttons share the LinearLayout type, so swapping two slots would compile but wire the
    // wrong button.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[2]
        , (com.theartofdev.edmodo.cropper.CropImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Removes the layout marker tag before setRootTag attaches this binding to the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Leaves one pending pass, which only clears the flag.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Rejects every id, so setting any variable through the generic path has no effect here.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is bound, so the pass only resets the flag to zero.
      dirtyFlags = 0;
    }
  }
}
