/*
 * Binds the OCR convert layout onto the DragDropListBinding fields. mapBindings collects the root
 * LinearLayout and nine views with ids into ten slots. The private constructor passes slots 1 to 9
 * to the superclass in its parameter order, which is not slot order. The upload view model, the
 * only variable, is accepted through setVariable and stored without marking anything dirty. As a
 * result, the only rebind is the initial one, and it just clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;

import app.ocr.viewmodel.OcrUploadViewModel;

public class OcrConvertBindingImpl extends DragDropListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root LinearLayout and the ids take 1 to 9.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.top_layout, 1);
    sViewsWithIds.put(R.id.title_text, 2);
    sViewsWithIds.put(R.id.subtitle_text, 3);
    sViewsWithIds.put(R.id.item_list, 4);
    sViewsWithIds.put(R.id.divider, 5);
    sViewsWithIds.put(R.id.bottom_layout, 6);
    sViewsWithIds.put(R.id.first_icon, 7);
    sViewsWithIds.put(R.id.second_icon, 8);
    sViewsWithIds.put(R.id.third_icon, 9);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  private long dirtyFlags = -1;

  public OcrConvertBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 10 is the root slot plus the nine ids in the table above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private OcrConvertBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts follow the superclass parameters, not slot numbers. For example, slot 6, the
    // bottom layout, goes second, and the list in slot 4 goes sixth, after the three icons.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView) bindings[4]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[2]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[3]
        , (android.view.View) bindings[5]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Drops the layout marker tag from the root so setRootTag can store this binding there.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks a first pass pending. Because the layout reads no variable, that pass changes no view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1L is the only bit in use, and it overwrites the -1 the field starts with.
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
    // Assumes a match and flips to false for any other id, so the caller learns whether this
    // layout accepts the variable.
    boolean variableSet = true;
    // 26 is the id of the view model variable.
    if (26 == variableId) {
      // A non-null object of another type fails the cast with ClassCastException, while null
      // passes through.
      setViewModel((OcrUploadViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable OcrUploadViewModel viewModel) {
    // Only stores the model; the layout reads nothing from it.
    this.viewModel = viewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no field change can dirty this binding.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is all a pass does here.
      dirtyFlags = 0;
    }
  }
}
