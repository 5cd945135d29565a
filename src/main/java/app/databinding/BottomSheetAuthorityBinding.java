/*
 * Concrete binding of the access-type sheet. mapBindings sorts the root and six views with ids
 * into seven slots. The private constructor hands them to AccessTypeSheetBinding in that class's
 * parameter order, which differs from the slot order. With no variables, its rebind cycle only
 * sets and clears one dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;

public class BottomSheetAuthorityBinding extends AccessTypeSheetBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root LinearLayout and the ids take 1 to 6.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.access_all_button, 1);
    sViewsWithIds.put(R.id.access_all_check, 2);
    sViewsWithIds.put(R.id.access_write_button, 3);
    sViewsWithIds.put(R.id.access_write_check, 4);
    sViewsWithIds.put(R.id.access_read_button, 5);
    sViewsWithIds.put(R.id.access_read_check, 6);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /**
   * Starts at -1, with all bits set, and invalidateAll in the constructor resets it to 1, while 0
   * means no rebind is pending.
   */
  private long dirtyFlags = -1;

  public BottomSheetAuthorityBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private BottomSheetAuthorityBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots go out as 1, 2, 5, 6, 3, 4, so access_read_button is slot 5 but the third parameter,
    // after the two "all" views. Swapping the write and read slots here would put each row's views
    // in the other's fields.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.ImageView) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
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
