/*
 * Concrete binding for the profile check layout. The constructor has mapBindings collect ten views
 * into an array, with the root ScrollView at index 0 and the nine ids below at 1 to 9. It casts
 * each one to the type the base constructor expects, clears the root tag, records the binding on
 * the root and invalidates. The view model can be set directly or by id through setVariable, but
 * no view value depends on it, so executeBindings has nothing to apply.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;

public class ProfileCheckBindingImpl extends ProfileCheckBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // These indices choose the array slots that the cast list in the constructor reads, so
    // changing one means changing the matching cast.
    sViewsWithIds.put(R.id.tb_profile_check_title_bar, 1);
    sViewsWithIds.put(R.id.iv_profile_check_image, 2);
    sViewsWithIds.put(R.id.tv_profile_check_title, 3);
    sViewsWithIds.put(R.id.tb_profile_check_description, 4);
    sViewsWithIds.put(R.id.fl_profile_check_edit_layout, 5);
    sViewsWithIds.put(R.id.et_profile_check_password, 6);
    sViewsWithIds.put(R.id.iv_profile_check_btn_delete_password, 7);
    sViewsWithIds.put(R.id.tv_profile_check_alert, 8);
    sViewsWithIds.put(R.id.tv_profile_check_btn_confirm, 9);
  }

  /**
   * At -1 everything reads as pending until the constructor's invalidateAll sets 0x2.
   */
  private long dirtyFlags = -1;

  public ProfileCheckBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ProfileCheckBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[6]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ScrollView) bindings[0]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[4]
        , (com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar) bindings[1]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[8]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[9]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[3]
        );
    this.rootScroll.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Any non-zero value keeps hasPendingBindings true until executeBindings clears it to 0.
      dirtyFlags = 0x2L;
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
    // Starts true and becomes false only for an unknown id, so the caller learns whether the
    // variable belongs to this layout.
    boolean variableSet = true;
    // 26 is the generated id of the view model variable
    if (26 == variableId) {
      // The cast throws ClassCastException if a value of another type comes with this id. A null
      // value passes through.
      setViewModel((profilecheck.ProfileCheckViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable profilecheck.ProfileCheckViewModel ViewModel) {
    // Only the field changes. No dirty bit is set, and there is no notifyPropertyChanged and no
    // rebind, unlike setProfileDetail in ProfileEditBindingImpl.
    this.viewModel = ViewModel;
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
