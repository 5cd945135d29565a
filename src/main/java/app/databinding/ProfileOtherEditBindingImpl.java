/*
 * Concrete binding for the profile edit layout. It maps fifteen views with ids, plus the root,
 * passes them to ProfileOtherEditBinding and tracks a dirty-flag word. invalidateAll sets bit 0x2
 * and requests a rebind, while executeBindings only clears the flags, so no view is ever written
 * from the bound info. setVariable forwards one id to setOtherInfo, which stores the value without
 * setting a dirty bit or notifying. getOtherInfo then reads that value back.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;

public class ProfileOtherEditBindingImpl extends ProfileOtherEditBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 15 are keyed by view id, and slot 0 is the root NestedScrollView. Together
        // they make the 16 slots requested from mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv_profile_edit_other_email_recycler_view, 1);
        sViewsWithIds.put(R.id.rv_profile_edit_other_contact_recycler_view, 2);
        sViewsWithIds.put(R.id.rv_profile_edit_other_address_recycler_view, 3);
        sViewsWithIds.put(R.id.cl_profile_edit_other_birthday, 4);
        sViewsWithIds.put(R.id.tv_profile_edit_other_birthday_title, 5);
        sViewsWithIds.put(R.id.tv_profile_edit_other_birthday, 6);
        sViewsWithIds.put(R.id.cl_profile_edit_other_btn_birthday_type, 7);
        sViewsWithIds.put(R.id.view4, 8);
        sViewsWithIds.put(R.id.tv_profile_edit_other_birthday_type, 9);
        sViewsWithIds.put(R.id.imageView19, 10);
        sViewsWithIds.put(R.id.cl_profile_edit_other_skill, 11);
        sViewsWithIds.put(R.id.tv_profile_edit_other_skill_title, 12);
        sViewsWithIds.put(R.id.tv_profile_other_skill_alert, 13);
        sViewsWithIds.put(R.id.ccv_profile_edit_other_skill, 14);
        sViewsWithIds.put(R.id.iv_profile_edit_other_btn_remove_skill, 15);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public ProfileOtherEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ProfileOtherEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order, not slot order, decides each field: skillTokenView takes slot 14 and
        // emailRecyclerView takes slot 1. Every cast must match the inflated view's class, or a
        // ClassCastException is thrown during construction.
        super(bindingComponent, root, 0
            , (com.jalvenix.android.wedrive.organize.tokenautocomplete.ContactsCompletionView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[6]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[5]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[9]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[12]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[13]
            , (android.view.View) bindings[8]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // The root child's tag is cleared. setRootTag then attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This is the last step, so the rebind it requests starts from a fully assigned binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment replaces the all-ones starting value with the single refresh bit.
                // hasPendingBindings stays true until executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flags are checked under the lock shared with invalidateAll and executeBindings. Any
        // nonzero value reports a pending bind.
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
        // Id 14 maps to setOtherInfo and any other id returns false. A value that is not a
        // ProfileOtherInfo throws on the cast.
        if (14 == variableId) {
            setOtherInfo((com.jalvenix.android.wedrive.profile.domain.ProfileOtherInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOtherInfo(@Nullable com.jalvenix.android.wedrive.profile.domain.ProfileOtherInfo OtherInfo) {
        // This setter stores the info only. With no dirty bit or rebind, the views keep whatever
        // they already show.
        this.otherInfo = OtherInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so nothing observable is registered and no change is
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are reset without touching any view. After this, hasPendingBindings
            // returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
