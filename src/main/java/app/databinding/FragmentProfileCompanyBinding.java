/*
 * Concrete binding of the company profile tab. mapBindings puts the root LinearLayout in slot 0
 * and the company list in slot 1. The list goes up to ProfileCompanyBaseBinding and the root is
 * kept privately. No variables are declared, so a rebind only clears the dirty flag.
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
 * Binding of fragment_profile_company; item_profile_company is ProfileCompanyBinding.
 */
public class FragmentProfileCompanyBinding extends ProfileCompanyBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root LinearLayout and the list takes 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.company_recycler_view, 1);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  private long dirtyFlags = -1;

  public FragmentProfileCompanyBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Two slots hold the root plus the one view with an id, and an id added to sViewsWithIds would
    // need this count raised.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private FragmentProfileCompanyBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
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
      // True from the constructor's invalidateAll until executeBindings resets the flag to 0.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returning false tells callers the variable id is unknown, since this layout declares none.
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
