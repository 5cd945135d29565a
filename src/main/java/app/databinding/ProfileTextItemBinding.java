/*
 * Concrete binding for a profile label/value row with no variables. The constructor maps the
 * inflated views into three slots and hands them to ProfileFooterBinding. The rebind cycle only
 * tracks a dirty flag, since nothing is bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;

/**
 * Binding of one label/value row of the profile lists (item_profile_text_view); the root is
 * footerLayout.
 */
public class ProfileTextItemBinding extends ProfileFooterBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root ConstraintLayout and the ids take 1 and 2.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.left_button, 1);
    sViewsWithIds.put(R.id.right_button, 2);
  }

  /**
   * Starts with all bits set; the constructor's invalidateAll narrows it to the single bit 1, and
   * executeBindings zeroes it.
   */
  private long dirtyFlags = -1;

  public ProfileTextItemBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots: mapBindings fills slot 0 with the root and slots 1 and 2 from the ids in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ProfileTextItemBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local fields, because the row observes nothing; the casts follow slot order, so they
    // must change together with sViewsWithIds and the layout.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[1]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[2]
        );
    // Clears the tag that data binding placed on the root layout during inflation; setRootTag then
    // stores this binding on the root so it can be fetched from the view.
    this.footerLayout.setTag(null);
    setRootTag(root);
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
    // No variables are declared, so every id is refused with false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
  }
}
