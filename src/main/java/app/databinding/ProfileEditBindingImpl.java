/*
 * Concrete binding for the profile edit screen. mapBindings collects eleven views; slots 1 and 2
 * hold the user name and organization texts, which are not in the id table. Two dirty bits drive
 * executeBindings. The 0x1 bit from setProfileDetail refreshes only the user name. The 0x4 bit
 * from invalidateAll also recomputes the organization text's visibility and content from the
 * company that CompanyStateStore reports as selected.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;

import app.prefs.CompanyStateStore;

public class ProfileEditBindingImpl extends ProfileEditBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 0 to 2 are absent here. Slot 0 is the root MotionLayout, and slots 1 and 2 are the two
    // texts that executeBindings writes to.
    sViewsWithIds.put(R.id.iv_profile_image_background, 3);
    sViewsWithIds.put(R.id.iv_profile_btn_back, 4);
    sViewsWithIds.put(R.id.iv_profile_btn_done, 5);
    sViewsWithIds.put(R.id.iv_profile_image, 6);
    sViewsWithIds.put(R.id.iv_btn_camera, 7);
    sViewsWithIds.put(R.id.tl_profile_tab_layout, 8);
    sViewsWithIds.put(R.id.v_profile_tab_layout_line, 9);
    sViewsWithIds.put(R.id.vp_profile_view_pager, 10);
  }

  // 0x1L: profileDetail changed, 0x4L: everything invalidated
  private long dirtyFlags = -1;

  public ProfileEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eleven slots: the root, the two bound texts and the eight ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private ProfileEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[3]
        , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[0]
        , (com.google.android.material.tabs.TabLayout) bindings[8]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[2]
        , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[1]
        , (android.view.View) bindings[9]
        , (androidx.viewpager2.widget.ViewPager2) bindings[10]
        );
    // Clears the tags on the root and on the two bound texts before setRootTag records this
    // binding on the root.
    this.rootLayout.setTag(null);
    this.organizationText.setTag(null);
    this.userNameText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, so a pending 0x1 is absorbed. That loses nothing, because 0x4
      // also passes the 0x5 user name check.
      dirtyFlags = 0x4L;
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
    boolean variableSet = true;
    // 14 and 26 are the generated ids of the profile detail and view model variables
    if (14 == variableId) {
      setProfileDetail((com.jalvenix.android.wedrive.profile.domain.ProfileDetail) variable);
    }
    else if (26 == variableId) {
      setProfileViewModel((profile.viewmodel.ProfileUpdateViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setProfileDetail(@Nullable com.jalvenix.android.wedrive.profile.domain.ProfileDetail ProfileDetail) {
    // The field is written before the dirty bit is set, so the pass that requestRebind triggers
    // reads the new detail.
    this.profileDetail = ProfileDetail;
    synchronized(this) {
      // ORed so that a pending 0x4 from invalidateAll is kept.
      dirtyFlags |= 0x1L;
    }
    // Notifies property listeners on this binding, using the same id that setVariable routes to
    // this setter.
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  public void setProfileViewModel(@Nullable profile.viewmodel.ProfileUpdateViewModel ProfileViewModel) {
    // No dirty bit is set here, so this value does not cause executeBindings to change any view.
    this.profileViewModel = ProfileViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared under the lock. A setter that runs during the pass sets its
    // bit on the cleared field, so that bit stays pending for a later pass instead of being wiped.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    com.jalvenix.android.wedrive.profile.domain.ProfileDetail profileDetail = this.profileDetail;
    java.lang.String profileDetailUserName = null;

    // The 0x5 mask covers both bits. After setProfileDetail alone the flags are 0x1, so only the
    // user name is read and the organization steps are skipped. On the first pass they are 0x4, so
    // every step runs.
    if ((dirtyFlags & 0x5L) != 0) {
      if (profileDetail != null) {
        // read profileDetail.userName
        profileDetailUserName = profileDetail.getUserName();
      }
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // The bits ORed here record which way the company checks go: 0x40 or 0x20 for whether a
      // company is selected, and 0x10|0x100 or 0x8|0x80 for whether its full name is non-empty.
      // They are set on the local copy only, and the steps below test just 0x4 and 0x5.
      dirtyFlags |= CompanyStateStore.getSelectedCompanyItem() != null ? 0x40L : 0x20L;
      if ((dirtyFlags & 0x4L) != 0) {
        dirtyFlags |= CompanyStateStore.getSelectedCompanyItem() != null && !android.text.TextUtils.isEmpty(CompanyStateStore.getSelectedCompanyItem().getOrganizationFullName()) ? 0x10L | 0x100L : 0x8L | 0x80L;
      }
    }

    int androidxDatabindingViewDataBindingSafeUnboxOrganizationTextAndroidViewViewGONE = 0;
    boolean organizationTextStoreGetSelectedCompanyItemAndroidTextTextUtilsIsEmptyStoreGetSelectedCompanyItemGetOrganizationFullName = false;
    java.lang.String organizationTextStoreGetSelectedCompanyItemGetOrganizationFullName = null;

    if ((dirtyFlags & 0x4L) != 0) {
      // Example: a selected company with an empty full name makes the text GONE and sets it to "".
      // A non-empty name makes it VISIBLE and shows that name. With no selected company, && stops
      // at the null check, so getOrganizationFullName is not called.
      androidxDatabindingViewDataBindingSafeUnboxOrganizationTextAndroidViewViewGONE = ((CompanyStateStore.getSelectedCompanyItem() != null) && !android.text.TextUtils.isEmpty(CompanyStateStore.getSelectedCompanyItem().getOrganizationFullName())) ? android.view.View.VISIBLE : android.view.View.GONE;

      organizationTextStoreGetSelectedCompanyItemAndroidTextTextUtilsIsEmptyStoreGetSelectedCompanyItemGetOrganizationFullName = (CompanyStateStore.getSelectedCompanyItem() != null) && !android.text.TextUtils.isEmpty(CompanyStateStore.getSelectedCompanyItem().getOrganizationFullName());
      if (organizationTextStoreGetSelectedCompanyItemAndroidTextTextUtilsIsEmptyStoreGetSelectedCompanyItemGetOrganizationFullName) {
        organizationTextStoreGetSelectedCompanyItemGetOrganizationFullName = CompanyStateStore.getSelectedCompanyItem().getOrganizationFullName();
      }
      else {
        organizationTextStoreGetSelectedCompanyItemGetOrganizationFullName = "";
      }
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.organizationText.setVisibility(androidxDatabindingViewDataBindingSafeUnboxOrganizationTextAndroidViewViewGONE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.organizationText, organizationTextStoreGetSelectedCompanyItemGetOrganizationFullName);
    }
    // When profileDetail is null, the user name text is set with null rather than keeping the
    // previous name.
    if ((dirtyFlags & 0x5L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameText, profileDetailUserName);
    }
  }
}
