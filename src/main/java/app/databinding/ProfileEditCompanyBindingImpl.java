/*
 * Fills a company profile edit screen from a ProfileDetail. Seven strings go into text views and
 * edit fields, and the department, id number and join date rows are hidden when their string is
 * null or empty. setProfileDetail stores the object in mProfile, sets bit 0x1 and requests a
 * rebind, while invalidateAll sets bit 0x2. executeBindings takes and clears the flags under the
 * lock; if either bit is set, it reads every value once and writes all views together. Views
 * outside the ten bound slots, such as the recycler views and custom edit views, are only handed
 * to the base class.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;

public class ProfileEditCompanyBindingImpl extends ProfileEditCompanyBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 11 to 27 hold views that no expression writes to. Slot 0 is the root, and slots 1
        // to 10 are the views that executeBindings updates, which is why exactly those are tagged
        // null in the constructor.
        sViewsWithIds.put(R.id.cl_profile_edit_company_count, 11);
        sViewsWithIds.put(R.id.iv_profile_edit_company_count_icon, 12);
        sViewsWithIds.put(R.id.tv_profile_edit_company_count, 13);
        sViewsWithIds.put(R.id.tv_profile_edit_company_department_title, 14);
        sViewsWithIds.put(R.id.rv_profile_edit_company_sub_department_recycler_view, 15);
        sViewsWithIds.put(R.id.cl_profile_edit_company_position, 16);
        sViewsWithIds.put(R.id.tv_profile_edit_company_position_title, 17);
        sViewsWithIds.put(R.id.tv_profile_edit_company_position, 18);
        sViewsWithIds.put(R.id.rv_profile_edit_company_email_recycler_view, 19);
        sViewsWithIds.put(R.id.cev_profile_edit_company_contact, 20);
        sViewsWithIds.put(R.id.cev_profile_edit_company_fax, 21);
        sViewsWithIds.put(R.id.cl_profile_edit_company_address, 22);
        sViewsWithIds.put(R.id.tv_profile_edit_company_address_title, 23);
        sViewsWithIds.put(R.id.tv_profile_edit_company_address_btn_search, 24);
        sViewsWithIds.put(R.id.cev_profile_edit_company_task, 25);
        sViewsWithIds.put(R.id.tv_profile_edit_company_employee_number_title, 26);
        sViewsWithIds.put(R.id.tv_profile_edit_company_join_date_title, 27);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ProfileEditCompanyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the slot count, covering slots 0 to 27.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ProfileEditCompanyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads one slot, in the superclass parameter order; for example, slot 20
        // becomes companyContactView and slot 1 becomes companyNameText. Reordering either side
        // breaks the pairing.
        super(bindingComponent, root, 0
            , (com.jalvenix.android.wedrive.profile.ui.compoment.CustomEditView) bindings[20]
            , (com.jalvenix.android.wedrive.profile.ui.compoment.CustomEditView) bindings[21]
            , (com.jalvenix.android.wedrive.profile.ui.compoment.CustomEditView) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[5]
            , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[6]
            , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[24]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[23]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[13]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[3]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[14]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[8]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[26]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[1]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[10]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[27]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[18]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[17]
            );
        // Clears the tags of the ten bound views, and of the root below, before setRootTag runs.
        this.departmentLayout.setTag(null);
        this.idNumberLayout.setTag(null);
        this.joinDateLayout.setTag(null);
        this.address1Edit.setTag(null);
        this.address2Edit.setTag(null);
        this.zipCodeEdit.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.departmentText.setTag(null);
        this.idNumberText.setTag(null);
        this.companyNameText.setTag(null);
        this.joinDateText.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set every flag bit, narrowing the flags to 0x2 and
        // scheduling the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits with 0x2. Since 0x1 and 0x2 trigger the same full
                // pass, nothing is lost.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 14, the one setProfileDetail reports, is accepted. Any other id returns false
        // and leaves mProfile unchanged, and a value that is not a ProfileDetail throws
        // ClassCastException at the cast.
        if (14 == variableId) {
            setProfileDetail((com.jalvenix.android.wedrive.profile.domain.ProfileDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProfileDetail(@Nullable com.jalvenix.android.wedrive.profile.domain.ProfileDetail ProfileDetail) {
        // Storing mProfile first means the pass scheduled below reads this object, and
        // getProfileDetail returns it at once.
        this.mProfile = ProfileDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners registered for property 14; requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, matching the local field count of 0, so field changes never mark
        // the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen under the lock, so a setProfileDetail call during the
            // pass leaves its bit for the next pass rather than having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String profileDetailDepartmentPath = null;
        java.lang.String profileDetailEmployeeIdNumber = null;
        java.lang.String profileDetailEmployeeZipCode = null;
        java.lang.String profileDetailCompanyNameKr = null;
        int clProfileEditCompanyJoinDateAndroidVisibilityGoneAndroidVisibilityVISIBLE = 0;
        java.lang.String profileDetailEmployeeAddress1Trim = null;
        java.lang.String profileDetailJoinDate = null;
        boolean profileDetailEmployeeIdNumberJavaLangStringEmptyTvProfileEditCompanyIdNumber = false;
        int clProfileEditCompanyDepartmentAndroidVisibilityGoneAndroidVisibilityVISIBLE = 0;
        int clProfileEditCompanyIdNumberAndroidVisibilityGoneAndroidVisibilityVISIBLE = 0;
        boolean profileDetailJoinDateJavaLangStringEmptyTvProfileEditCompanyJoinDate = false;
        java.lang.String profileDetailEmployeeAddress2 = null;
        boolean profileDetailDepartmentPathJavaLangStringEmptyTvProfileEditCompanyDepartment = false;
        // Read once, so every view in this pass is filled from the same object even if mProfile is
        // replaced meanwhile.
        com.jalvenix.android.wedrive.profile.domain.ProfileDetail profileDetail = mProfile;
        java.lang.String profileDetailEmployeeAddress1 = null;

        // With neither 0x1 nor 0x2 set, all locals keep their defaults and no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null profile leaves all seven strings null, so the three rows become GONE and
                // every text is set to null.
                if (profileDetail != null) {
                    // read profileDetail.departmentPath
                    profileDetailDepartmentPath = profileDetail.getDepartmentPath();
                    // read profileDetail.employeeIdNumber
                    profileDetailEmployeeIdNumber = profileDetail.getEmployeeIdNumber();
                    // read profileDetail.employeeZipCode
                    profileDetailEmployeeZipCode = profileDetail.getEmployeeZipCode();
                    // read profileDetail.companyNameKr
                    profileDetailCompanyNameKr = profileDetail.getCompanyNameKr();
                    // read profileDetail.joinDate
                    profileDetailJoinDate = profileDetail.getJoinDate();
                    // read profileDetail.employeeAddress2
                    profileDetailEmployeeAddress2 = profileDetail.getEmployeeAddress2();
                    // read profileDetail.employeeAddress1
                    profileDetailEmployeeAddress1 = profileDetail.getEmployeeAddress1();
                }


                // read TextUtils.isEmpty(profileDetail.departmentPath)
                profileDetailDepartmentPathJavaLangStringEmptyTvProfileEditCompanyDepartment = android.text.TextUtils.isEmpty(profileDetailDepartmentPath);
                // read TextUtils.isEmpty(profileDetail.employeeIdNumber)
                profileDetailEmployeeIdNumberJavaLangStringEmptyTvProfileEditCompanyIdNumber = android.text.TextUtils.isEmpty(profileDetailEmployeeIdNumber);
                // read TextUtils.isEmpty(profileDetail.joinDate)
                profileDetailJoinDateJavaLangStringEmptyTvProfileEditCompanyJoinDate = android.text.TextUtils.isEmpty(profileDetailJoinDate);
                // read profileDetail.employeeAddress1.trim()
                if (profileDetailEmployeeAddress1 != null) {
                    // Trim runs only on a non-null address, so "  12 Main St  " becomes "12 Main
                    // St" and null stays null. The second address line and the zip code are shown
                    // untrimmed.
                    profileDetailEmployeeAddress1Trim = profileDetailEmployeeAddress1.trim();
                }
            // Records in the local copy which way each emptiness test went: 0x10 or 0x20 for the
            // department path, 0x40 or 0x80 for the id number, and 0x4 or 0x8 for the join date.
            if((dirtyFlags & 0x3L) != 0) {
                if(profileDetailDepartmentPathJavaLangStringEmptyTvProfileEditCompanyDepartment) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(profileDetailEmployeeIdNumberJavaLangStringEmptyTvProfileEditCompanyIdNumber) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(profileDetailJoinDateJavaLangStringEmptyTvProfileEditCompanyJoinDate) {
                        dirtyFlags |= 0x4L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read TextUtils.isEmpty(profileDetail.departmentPath) ? View.GONE : View.VISIBLE
                clProfileEditCompanyDepartmentAndroidVisibilityGoneAndroidVisibilityVISIBLE = ((profileDetailDepartmentPathJavaLangStringEmptyTvProfileEditCompanyDepartment) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read TextUtils.isEmpty(profileDetail.employeeIdNumber) ? View.GONE : View.VISIBLE
                clProfileEditCompanyIdNumberAndroidVisibilityGoneAndroidVisibilityVISIBLE = ((profileDetailEmployeeIdNumberJavaLangStringEmptyTvProfileEditCompanyIdNumber) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read TextUtils.isEmpty(profileDetail.joinDate) ? View.GONE : View.VISIBLE
                clProfileEditCompanyJoinDateAndroidVisibilityGoneAndroidVisibilityVISIBLE = ((profileDetailJoinDateJavaLangStringEmptyTvProfileEditCompanyJoinDate) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: departmentPath "Sales/East", employeeIdNumber "" and joinDate null keep
        // departmentLayout VISIBLE with departmentText "Sales/East". idNumberLayout and
        // joinDateLayout become GONE, with their texts set to "" and null.
        if ((dirtyFlags & 0x3L) != 0) {

            this.departmentLayout.setVisibility(clProfileEditCompanyDepartmentAndroidVisibilityGoneAndroidVisibilityVISIBLE);
            this.idNumberLayout.setVisibility(clProfileEditCompanyIdNumberAndroidVisibilityGoneAndroidVisibilityVISIBLE);
            this.joinDateLayout.setVisibility(clProfileEditCompanyJoinDateAndroidVisibilityGoneAndroidVisibilityVISIBLE);
            // Every write goes through TextViewBindingAdapter.setText, which skips the update when
            // the view already holds equal text, so a rebind does not rewrite an unchanged edit
            // field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.address1Edit, profileDetailEmployeeAddress1Trim);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.address2Edit, profileDetailEmployeeAddress2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.zipCodeEdit, profileDetailEmployeeZipCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.departmentText, profileDetailDepartmentPath);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idNumberText, profileDetailEmployeeIdNumber);
            // companyNameText, the address fields and the zip code get text but no visibility rule
            // here, so an empty value just clears their text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.companyNameText, profileDetailCompanyNameKr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.joinDateText, profileDetailJoinDate);
        }
    }
    // 0x1: profileDetail changed, 0x2: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
