/*
 * Concrete binding for the directory list row. The constructor has mapBindings collect the
 * inflated views into an array, with the root ConstraintLayout at index 0 and the five ids below
 * at 1 to 5. It then casts each entry for the ItemDirectoryListBinding constructor. Nothing in the
 * layout takes a value, so dirtyFlags is the only state: invalidateAll sets it, hasPendingBindings
 * reads it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;

public class ItemDirectoryListBindingImpl extends ItemDirectoryListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each id maps to the array slot that the cast list in the constructor reads. Slot 0 is
    // missing here because the root layout takes it, cast at index 0 below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_item_directory_list_folder_icon, 1);
    sViewsWithIds.put(R.id.iv_item_directory_list_lock_icon, 2);
    sViewsWithIds.put(R.id.tv_item_directory_list_title, 3);
    sViewsWithIds.put(R.id.iv_item_directory_list_date, 4);
    sViewsWithIds.put(R.id.cb_item_directory_list_check_box, 5);
  }

  /**
   * At -1 every bit reads as pending. The constructor's invalidateAll then replaces it with 0x1.
   */
  private long dirtyFlags = -1;

  public ItemDirectoryListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots: the root plus the five ids registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ItemDirectoryListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[4]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[3]
        );
    // Clears the tag on the root layout once it has been mapped. setRootTag then records this
    // binding on the root view.
    this.itemLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Any non-zero value keeps hasPendingBindings true until executeBindings resets it to 0.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables are declared, so every id is reported as not set.
    boolean variableSet = false;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // nothing in this layout is bound to a value, only the flags are cleared
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
