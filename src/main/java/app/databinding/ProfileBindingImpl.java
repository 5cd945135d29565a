/*
 * Binds the profile screen. mapBindings finds the root MotionLayout and six views with ids, and
 * the private constructor hands them to ProfileBinding. Only the profile drives output: setProfile
 * sets bit 0x1L, notifies listeners and requests a rebind. executeBindings then copies the
 * profile's user name into userNameText. The view model is stored without any flag, so replacing
 * it never causes a pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.profile.ProfileViewModel;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail;

public class ProfileBindingImpl extends ProfileBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root MotionLayout (rootLayout) and the ids take 1 to 6.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.back_button, 1);
    sViewsWithIds.put(R.id.edit_button, 2);
    sViewsWithIds.put(R.id.iv_profile_image, 3);
    sViewsWithIds.put(R.id.user_name_text, 4);
    sViewsWithIds.put(R.id.tl_profile_tab_layout, 5);
    sViewsWithIds.put(R.id.vp_profile_view_pager, 6);
  }

  // 0x1L: profile changed, 0x2L: everything invalidated
  private long dirtyFlags = -1;

  public ProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is the root slot plus the six ids in the table above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0 becomes rootLayout instead of a private field, because the base class exposes the
    // root as a public view.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[0]
        , (com.google.android.material.tabs.TabLayout) bindings[5]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[4]
        , (androidx.viewpager2.widget.ViewPager2) bindings[6]
        );
    // Clearing the root's layout marker tag lets setRootTag store this binding on it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2L stands for a full invalidation. executeBindings tests it together with 0x1L, so
      // either bit reapplies the user name.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // 14 and 26 are the ids of the profile and view model variables
    if (14 == variableId) {
      setProfile((ProfileDetail) variable);
    }
    else if (26 == variableId) {
      setViewModel((ProfileViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setProfile(@Nullable ProfileDetail profile) {
    this.mProfile = profile;
    synchronized(this) {
      // OR keeps any pending full invalidation. A profile set before the first pass leaves 0x3L,
      // and one pass serves both bits.
      dirtyFlags |= 0x1L;
    }
    // Notifies listeners of property 14, the same id that setVariable routes to setProfile.
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable ProfileViewModel viewModel) {
    // Only stores the model; the layout reads nothing from it.
    this.mViewModel = viewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a setter that runs during this pass sets a fresh
      // bit and schedules another pass, so its change is not lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ProfileDetail profile = mProfile;
    java.lang.String profileUserName = null;

    // The header shows the profile's user name; a null profile leaves the text null.
    if ((dirtyFlags & 0x3L) != 0) {
      if (profile != null) {
        profileUserName = profile.getUserName();
      }
      // The adapter compares the new value with the view's current text and skips setText when
      // they match, so repeated passes with the same name do not reset the view.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameText, profileUserName);
    }
  }
}
