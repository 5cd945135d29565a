/*
 * Concrete drive row binding. mapBindings finds the root and seven views with ids and puts them in
 * eight slots. The private constructor passes them to ItemCommonListBinding in slot order 0 to 7,
 * which matches that class's parameter order. It declares no variables, so rebinding only resets
 * its dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;

public class ItemCommonListBindingImpl extends ItemCommonListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root ConstraintLayout and the ids take 1 to 7.
    sViewsWithIds = new SparseIntArray();
    // Each id lines up with the field of the same name in ItemCommonListBinding, for example
    // size_text in slot 1 ends up in sizeText. What each view shows is decided by the adapter, not
    // by this mapping.
    sViewsWithIds.put(R.id.size_text, 1);
    sViewsWithIds.put(R.id.lock_icon, 2);
    sViewsWithIds.put(R.id.more_button, 3);
    sViewsWithIds.put(R.id.date_text, 4);
    sViewsWithIds.put(R.id.title_text, 5);
    sViewsWithIds.put(R.id.favorite_icon, 6);
    sViewsWithIds.put(R.id.thumbnail_image, 7);
  }

  private long dirtyFlags = -1;

  public ItemCommonListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ItemCommonListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[4]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[7]
        );
    // rootLayout is slot 0, the root itself, so clearing its tag and then calling setRootTag
    // replaces the layout tag with this binding.
    this.rootLayout.setTag(null);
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
