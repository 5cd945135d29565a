/*
 * Binds a company profile section to one ProfileDetail variable. Setting the detail, directly or
 * through setVariable with ID 14, stores it, marks dirty bit 0x1 and requests a rebind;
 * invalidateAll marks bit 0x2 instead. executeBindings takes and clears the dirty bits under the
 * lock. When either of those two bits was set, it reads seven strings from the detail, writes each
 * into its text view, and hides the row container of six of them when the string is null or empty.
 * The company name is written, but its visibility is not changed.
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

public class ProfileCompanyBinding extends ItemProfileCompanyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views without binding expressions get slots 14 to 30; slots 0 to 13 hold the root and
        // the thirteen views that executeBindings writes.
        sViewsWithIds.put(R.id.cl_profile_company_count, 14);
        sViewsWithIds.put(R.id.iv_profile_company_count_icon, 15);
        sViewsWithIds.put(R.id.tv_profile_company_count, 16);
        sViewsWithIds.put(R.id.tv_profile_company_department_title, 17);
        sViewsWithIds.put(R.id.rv_profile_company_sub_department_recycler_view, 18);
        sViewsWithIds.put(R.id.cl_profile_company_position, 19);
        sViewsWithIds.put(R.id.tv_profile_company_position_title, 20);
        sViewsWithIds.put(R.id.tv_profile_company_position, 21);
        sViewsWithIds.put(R.id.rv_profile_company_email_recycler_view, 22);
        sViewsWithIds.put(R.id.tv_profile_company_contact_title, 23);
        sViewsWithIds.put(R.id.tv_profile_company_fax_title, 24);
        sViewsWithIds.put(R.id.cl_profile_company_address, 25);
        sViewsWithIds.put(R.id.tv_profile_company_address_title, 26);
        sViewsWithIds.put(R.id.tv_profile_company_address, 27);
        sViewsWithIds.put(R.id.tv_profile_company_task_title, 28);
        sViewsWithIds.put(R.id.tv_profile_company_employee_number_title, 29);
        sViewsWithIds.put(R.id.tv_profile_company_join_date_title, 30);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ProfileCompanyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is the highest slot, 30, plus one; an ID added above with a higher slot needs this
        // count raised too.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ProfileCompanyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class's parameter order, not slot order; each cast throws
        // ClassCastException if the view at that slot has another type.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.ImageView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[27]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[26]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[5]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[23]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[16]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[3]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[17]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[11]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[29]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[7]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[24]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[1]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[13]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[30]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[21]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[20]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[9]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[28]
            );
        // Clears the tag of each view that executeBindings writes: six row containers and seven
        // text views.
        this.clProfileCompanyContact.setTag(null);
        this.clProfileCompanyDepartment.setTag(null);
        this.clProfileCompanyEmployeeNumber.setTag(null);
        this.clProfileCompanyFax.setTag(null);
        this.clProfileCompanyJoinDate.setTag(null);
        this.clProfileCompanyTask.setTag(null);
        // Slot 0 is the root view, the same object as root, so its tag is cleared before
        // setRootTag below stores this binding on it; reversing the order would erase the binding.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvProfileCompanyContact.setTag(null);
        this.tvProfileCompanyDepartment.setTag(null);
        this.tvProfileCompanyEmployeeNumber.setTag(null);
        this.tvProfileCompanyFax.setTag(null);
        this.tvProfileCompanyName.setTag(null);
        this.tvProfileCompanyJoinDate.setTag(null);
        this.tvProfileCompanyTask.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 and schedules the first bind, so the views get initial visibility and text
        // even if setDetail is never called; with mDetail still null, all six row containers go
        // GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any pending 0x1 from setDetail; nothing is lost, because
                // executeBindings treats bits 0x1 and 0x2 alike through the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero flags mean a rebind is queued but executeBindings has not yet taken them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Starts true and is turned false only when the ID does not match.
        boolean variableSet = true;
        // 14 is the ID this binding uses for the detail variable, the same one setDetail passes to
        // notifyPropertyChanged; any other ID is ignored and reported as false.
        if (14 == variableId) {
            setDetail((ProfileDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDetail(@Nullable ProfileDetail Detail) {
        // A null detail is accepted, and the next bind then hides every row container and writes
        // null text.
        this.mDetail = Detail;
        synchronized(this) {
            // OR keeps any other pending bit, such as 0x2 from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under the same ID 14, then asks for a rebind, which later runs
        // executeBindings.
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the base class is 0, so no observed field exists and no
        // field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a setDetail that runs after this
        // point sets a fresh bit and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These locals start as null, 0 or false and get real values only inside the 0x3 branch;
        // outside it they are not applied to any view.
        java.lang.String detailDepartmentPath = null;
        java.lang.String detailEmployeeContact = null;
        java.lang.String detailJoinDate = null;
        boolean textUtilsIsEmptyDetailDepartmentPathJavaLangObjectNull = false;
        int textUtilsIsEmptyDetailDepartmentPathJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int textUtilsIsEmptyDetailEmployeeIdNumberJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int textUtilsIsEmptyDetailEmployeeContactJavaLangObjectNullViewGONEViewVISIBLE = 0;
        boolean textUtilsIsEmptyDetailEmployeeIdNumberJavaLangObjectNull = false;
        int textUtilsIsEmptyDetailJoinDateJavaLangObjectNullViewGONEViewVISIBLE = 0;
        // mDetail is read once into a local, so the whole pass works from one detail object even
        // if setDetail replaces it meanwhile.
        com.jalvenix.android.wedrive.profile.domain.ProfileDetail detail = mDetail;
        java.lang.String detailEmployeeIdNumber = null;
        boolean textUtilsIsEmptyDetailEmployeeFaxJavaLangObjectNull = false;
        java.lang.String detailTask = null;
        boolean textUtilsIsEmptyDetailTaskJavaLangObjectNull = false;
        java.lang.String detailEmployeeFax = null;
        int textUtilsIsEmptyDetailTaskJavaLangObjectNullViewGONEViewVISIBLE = 0;
        boolean textUtilsIsEmptyDetailEmployeeContactJavaLangObjectNull = false;
        boolean textUtilsIsEmptyDetailJoinDateJavaLangObjectNull = false;
        int textUtilsIsEmptyDetailEmployeeFaxJavaLangObjectNullViewGONEViewVISIBLE = 0;
        java.lang.String detailCompanyNameKr = null;

        // Bit 0x1 (detail set) or 0x2 (invalidateAll) triggers a full read, and all seven values
        // are recomputed together whichever bit caused it.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null detail the seven strings stay null, so TextUtils.isEmpty returns
                // true for each and all six row containers are hidden.
                if (detail != null) {
                    // read detail.departmentPath
                    detailDepartmentPath = detail.getDepartmentPath();
                    // read detail.employeeContact
                    detailEmployeeContact = detail.getEmployeeContact();
                    // read detail.joinDate
                    detailJoinDate = detail.getJoinDate();
                    // read detail.task
                    detailTask = detail.getTask();
                    // read detail.employeeIdNumber
                    detailEmployeeIdNumber = detail.getEmployeeIdNumber();
                    // read detail.companyNameKr
                    detailCompanyNameKr = detail.getCompanyNameKr();
                    // read detail.employeeFax
                    detailEmployeeFax = detail.getEmployeeFax();
                }


                // read TextUtils.isEmpty(detail.departmentPath)
                textUtilsIsEmptyDetailDepartmentPathJavaLangObjectNull = android.text.TextUtils.isEmpty(detailDepartmentPath);
                // read TextUtils.isEmpty(detail.employeeContact)
                textUtilsIsEmptyDetailEmployeeContactJavaLangObjectNull = android.text.TextUtils.isEmpty(detailEmployeeContact);
                // read TextUtils.isEmpty(detail.joinDate)
                textUtilsIsEmptyDetailJoinDateJavaLangObjectNull = android.text.TextUtils.isEmpty(detailJoinDate);
                // read TextUtils.isEmpty(detail.task)
                textUtilsIsEmptyDetailTaskJavaLangObjectNull = android.text.TextUtils.isEmpty(detailTask);
                // read TextUtils.isEmpty(detail.employeeIdNumber)
                textUtilsIsEmptyDetailEmployeeIdNumberJavaLangObjectNull = android.text.TextUtils.isEmpty(detailEmployeeIdNumber);
                // read TextUtils.isEmpty(detail.employeeFax)
                textUtilsIsEmptyDetailEmployeeFaxJavaLangObjectNull = android.text.TextUtils.isEmpty(detailEmployeeFax);
            // Each empty or non-empty result sets one of a pair of bits in the local copy of the
            // flags, as listed in the flag mapping at the end of the class; for instance an empty
            // fax sets 0x4 and a present one 0x8.
            if((dirtyFlags & 0x3L) != 0) {
                if(textUtilsIsEmptyDetailDepartmentPathJavaLangObjectNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(textUtilsIsEmptyDetailEmployeeContactJavaLangObjectNull) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(textUtilsIsEmptyDetailJoinDateJavaLangObjectNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(textUtilsIsEmptyDetailTaskJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(textUtilsIsEmptyDetailEmployeeIdNumberJavaLangObjectNull) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(textUtilsIsEmptyDetailEmployeeFaxJavaLangObjectNull) {
                        dirtyFlags |= 0x4L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read TextUtils.isEmpty(detail.departmentPath) ? View.GONE : View.VISIBLE
                textUtilsIsEmptyDetailDepartmentPathJavaLangObjectNullViewGONEViewVISIBLE = ((textUtilsIsEmptyDetailDepartmentPathJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
                // read TextUtils.isEmpty(detail.employeeContact) ? View.GONE : View.VISIBLE
                textUtilsIsEmptyDetailEmployeeContactJavaLangObjectNullViewGONEViewVISIBLE = ((textUtilsIsEmptyDetailEmployeeContactJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
                // read TextUtils.isEmpty(detail.joinDate) ? View.GONE : View.VISIBLE
                textUtilsIsEmptyDetailJoinDateJavaLangObjectNullViewGONEViewVISIBLE = ((textUtilsIsEmptyDetailJoinDateJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
                // read TextUtils.isEmpty(detail.task) ? View.GONE : View.VISIBLE
                textUtilsIsEmptyDetailTaskJavaLangObjectNullViewGONEViewVISIBLE = ((textUtilsIsEmptyDetailTaskJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
                // read TextUtils.isEmpty(detail.employeeIdNumber) ? View.GONE : View.VISIBLE
                textUtilsIsEmptyDetailEmployeeIdNumberJavaLangObjectNullViewGONEViewVISIBLE = ((textUtilsIsEmptyDetailEmployeeIdNumberJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
                // read TextUtils.isEmpty(detail.employeeFax) ? View.GONE : View.VISIBLE
                textUtilsIsEmptyDetailEmployeeFaxJavaLangObjectNullViewGONEViewVISIBLE = ((textUtilsIsEmptyDetailEmployeeFaxJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
        }
        // Same mask as above, so views are written only in a pass where the values were just
        // computed; a pass with neither bit set writes nothing.
        if ((dirtyFlags & 0x3L) != 0) {

            // Worked example: a detail whose task is an empty string and whose fax is null, with
            // the other fields filled, leaves the task and fax containers GONE and the other four
            // VISIBLE.
            this.clProfileCompanyContact.setVisibility(textUtilsIsEmptyDetailEmployeeContactJavaLangObjectNullViewGONEViewVISIBLE);
            this.clProfileCompanyDepartment.setVisibility(textUtilsIsEmptyDetailDepartmentPathJavaLangObjectNullViewGONEViewVISIBLE);
            this.clProfileCompanyEmployeeNumber.setVisibility(textUtilsIsEmptyDetailEmployeeIdNumberJavaLangObjectNullViewGONEViewVISIBLE);
            this.clProfileCompanyFax.setVisibility(textUtilsIsEmptyDetailEmployeeFaxJavaLangObjectNullViewGONEViewVISIBLE);
            this.clProfileCompanyJoinDate.setVisibility(textUtilsIsEmptyDetailJoinDateJavaLangObjectNullViewGONEViewVISIBLE);
            this.clProfileCompanyTask.setVisibility(textUtilsIsEmptyDetailTaskJavaLangObjectNullViewGONEViewVISIBLE);
            // Text is written even when its row is hidden, so a hidden row's view holds the null
            // or empty value; TextViewBindingAdapter.setText skips the update when the shown text
            // already matches.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProfileCompanyContact, detailEmployeeContact);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProfileCompanyDepartment, detailDepartmentPath);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProfileCompanyEmployeeNumber, detailEmployeeIdNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProfileCompanyFax, detailEmployeeFax);
            // The company name is the one value written without a visibility rule, so its view
            // keeps whatever visibility the layout gives it, even when the name is empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProfileCompanyName, detailCompanyNameKr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProfileCompanyJoinDate, detailJoinDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProfileCompanyTask, detailTask);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): detail
        flag 1 (0x2L): null
        flag 2 (0x4L): TextUtils.isEmpty(detail.employeeFax) ? View.GONE : View.VISIBLE
        flag 3 (0x8L): TextUtils.isEmpty(detail.employeeFax) ? View.GONE : View.VISIBLE
        flag 4 (0x10L): TextUtils.isEmpty(detail.joinDate) ? View.GONE : View.VISIBLE
        flag 5 (0x20L): TextUtils.isEmpty(detail.joinDate) ? View.GONE : View.VISIBLE
        flag 6 (0x40L): TextUtils.isEmpty(detail.task) ? View.GONE : View.VISIBLE
        flag 7 (0x80L): TextUtils.isEmpty(detail.task) ? View.GONE : View.VISIBLE
        flag 8 (0x100L): TextUtils.isEmpty(detail.departmentPath) ? View.GONE : View.VISIBLE
        flag 9 (0x200L): TextUtils.isEmpty(detail.departmentPath) ? View.GONE : View.VISIBLE
        flag 10 (0x400L): TextUtils.isEmpty(detail.employeeContact) ? View.GONE : View.VISIBLE
        flag 11 (0x800L): TextUtils.isEmpty(detail.employeeContact) ? View.GONE : View.VISIBLE
        flag 12 (0x1000L): TextUtils.isEmpty(detail.employeeIdNumber) ? View.GONE : View.VISIBLE
        flag 13 (0x2000L): TextUtils.isEmpty(detail.employeeIdNumber) ? View.GONE : View.VISIBLE
    flag mapping end*/
}
