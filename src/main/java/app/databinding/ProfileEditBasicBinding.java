/*
 * Binds the basic profile edit layout onto FragmentProfileBasicEditBinding. mapBindings gathers
 * the root NestedScrollView and twelve views with ids into thirteen slots. The private constructor
 * casts slots 1 to 12 into the superclass's parameter order. The profile detail is the only
 * variable: setting it raises bit 0x1L, notifies listeners and requests a rebind. executeBindings
 * then writes the detail's nickname into the nickname field. A full invalidation uses 0x2L, and
 * either bit triggers that write.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail;

/**
 * Binds fragment_profile_basic_edit. The nickname field shows the profile's nickname; the e-mail
 * fields are filled by ProfileEditBasicFragment itself.
 */
public class ProfileEditBasicBinding extends FragmentProfileBasicEditBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root NestedScrollView and the ids take 1 to 12.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.et_profile_edit_basic_nickname, 1);
    sViewsWithIds.put(R.id.iv_profile_edit_basic_btn_remove_nickname, 2);
    sViewsWithIds.put(R.id.cl_profile_edit_basic_wehago_email, 3);
    sViewsWithIds.put(R.id.tv_profile_edit_basic_wehago_email_title, 4);
    sViewsWithIds.put(R.id.tv_profile_edit_basic_wehago_email, 5);
    sViewsWithIds.put(R.id.et_profile_edit_basic_email, 6);
    sViewsWithIds.put(R.id.iv_profile_edit_basic_btn_remove_email, 7);
    sViewsWithIds.put(R.id.tv_profile_edit_basic_email_alert, 8);
    sViewsWithIds.put(R.id.cl_profile_edit_basic_sub_email, 9);
    sViewsWithIds.put(R.id.et_profile_edit_basic_sub_email, 10);
    sViewsWithIds.put(R.id.iv_profile_edit_basic_btn_remove_sub_email, 11);
    sViewsWithIds.put(R.id.tv_profile_edit_basic_sub_email_alert, 12);
  }

  @NonNull
  private final androidx.core.widget.NestedScrollView mboundView0;

  // 0x1L: profileDetail changed, 0x2L: everything invalidated
  private long dirtyFlags = -1;

  public ProfileEditBasicBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 13 is the root slot plus the twelve ids in the table above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private ProfileEditBasicBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The superclass groups parameters by type: containers from slots 9 and 3, edit texts from 6,
    // 1 and 10, remove icons from 7, 2 and 11, then texts from 8, 12, 5 and 4. Views within a
    // group share a type, so a wrong slot would still compile.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[6]
        , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[1]
        , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[10]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[11]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[8]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[12]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[5]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[4]
        );
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    // Clears the root's layout marker tag so setRootTag can attach this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Starts at 0x2L, so the first pass writes the nickname even if no detail has been set yet. In
    // that case null goes to the adapter.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Read under the lock shared with the setters and the pass, so a half-written flag is never
      // seen.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // 14 is the id of the profile detail variable.
    if (14 == variableId) {
      // Null passes the cast, while an object of another type throws ClassCastException.
      setProfileDetail((ProfileDetail) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setProfileDetail(@Nullable ProfileDetail profileDetail) {
    // Stored before the flag is raised, so the pass requested below reads the new detail.
    this.mProfileDetail = profileDetail;
    synchronized(this) {
      // OR keeps a pending full invalidation. A detail set before the first pass leaves 0x3L,
      // which one pass handles.
      dirtyFlags |= 0x1L;
    }
    // Tells listeners of property 14, the id that setVariable routes here, that the detail
    // changed.
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking the flags and zeroing them under one lock lets a concurrent setter re-mark the
      // binding for the following pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ProfileDetail profileDetail = mProfileDetail;
    java.lang.String profileDetailNickname = null;

    // The adapter skips setText when the text is unchanged, so the nickname watcher only sees a
    // real change.
    if ((dirtyFlags & 0x3L) != 0) {
      if (profileDetail != null) {
        // A null detail keeps the nickname null, and the adapter still receives the call rather
        // than being skipped.
        profileDetailNickname = profileDetail.getNickname();
      }
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etProfileEditBasicNickname, profileDetailNickname);
    }
  }
}
