/*
 * Concrete binding of an edit-mode list row. mapBindings gathers the root and seven views with ids
 * into eight slots. The constructor reorders them into ItemFileListBinding's parameter list, where
 * the root comes second rather than first. It declares no variables, and its rebind only clears
 * the dirty flag.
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
 * Binding of one edit-mode list row (item_edit_list); the root is itemLayout.
 */
public class ItemEditListBinding extends ItemFileListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root ConstraintLayout and the ids take 1 to 7.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.check_box, 1);
    sViewsWithIds.put(R.id.more_icon, 2);
    sViewsWithIds.put(R.id.date_text, 3);
    sViewsWithIds.put(R.id.name_text, 4);
    sViewsWithIds.put(R.id.size_text, 5);
    sViewsWithIds.put(R.id.share_icon, 6);
    sViewsWithIds.put(R.id.thumbnail, 7);
  }

  private long dirtyFlags = -1;

  public ItemEditListBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ItemEditListBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The order passed up is check box (1), root (0), thumbnail (7), share icon (6), more icon
    // (2), then name (4), size (5) and date (3). The parent's parameter types fix this order, so a
    // slot moved here must still match the cast and parameter it feeds.
    super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[2]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[4]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[5]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[3]
        );
    // itemLayout is the field the root reached through the second argument, so this clears the
    // root's layout tag before setRootTag stores the binding.
    this.itemLayout.setTag(null);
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
