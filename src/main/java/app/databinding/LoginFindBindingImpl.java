/*
 * Concrete binding for the find layout. It maps sixteen views with ids, plus the root, into an
 * array and hands them to LoginFindBinding in that constructor's parameter order. It keeps a
 * dirty-flag word for rebinding. Construction ends with invalidateAll, which sets bit 0x2 and
 * requests a rebind. executeBindings only clears the flags and pushes no values to any view.
 * setVariable routes one variable id to setViewModel, which stores the model without marking
 * anything dirty.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;

import login.viewmodel.LoginViewModel;

public class LoginFindBindingImpl extends LoginFindBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are layout view ids and values are slots in the array that mapBindings fills. Slots
        // run from 1 to 16, which leaves slot 0 for the root layout that the private constructor
        // casts.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login_find_title_bar, 1);
        sViewsWithIds.put(R.id.dzTextView11, 2);
        sViewsWithIds.put(R.id.ll_login_find_name_id_layout, 3);
        sViewsWithIds.put(R.id.tv_login_find_name_id_title, 4);
        sViewsWithIds.put(R.id.et_login_find_name_id, 5);
        sViewsWithIds.put(R.id.view1, 6);
        sViewsWithIds.put(R.id.ll_login_find_phone_layout, 7);
        sViewsWithIds.put(R.id.dzTextView12, 8);
        sViewsWithIds.put(R.id.et_login_find_phone, 9);
        sViewsWithIds.put(R.id.tv_login_find_btn_request_verification_code, 10);
        sViewsWithIds.put(R.id.view2, 11);
        sViewsWithIds.put(R.id.ll_login_find_certification_layout, 12);
        sViewsWithIds.put(R.id.et_login_find_verification, 13);
        sViewsWithIds.put(R.id.tv_login_find_time, 14);
        sViewsWithIds.put(R.id.view3, 15);
        sViewsWithIds.put(R.id.tv_login_find_btn_find, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LoginFindBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the array size: the 16 id slots above plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments to super follow LoginFindBinding's parameter order, not slot order. For example,
     * descriptionText takes slot 2, which is mapped from R.id.dzTextView11, and findButton takes
     * slot 16. A view whose class differs from its cast throws ClassCastException here. The local
     * field count is 0 because nothing is observed, which matches onFieldChange always returning
     * false.
     */
    private LoginFindBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[2]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[8]
            , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[5]
            , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[9]
            , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar) bindings[1]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[16]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[10]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[4]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[14]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[15]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root child's tag is cleared after mapping. setRootTag then attaches this binding to
        // the root view so it can be looked up from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This call comes last, after every field is assigned, so the rebind it requests sees a
        // fully built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment overwrites rather than ORs, so the all-ones starting value
                // becomes the single refresh bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flags are read under the same lock that invalidateAll and executeBindings use. Any
        // nonzero bit, such as 0x2 right after construction, means a bind is still due.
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
        // Only variable id 26 is accepted. Any other id returns false and leaves the binding
        // unchanged. A value of another type throws ClassCastException on the cast.
        if (26 == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        // This setter only stores the model; no dirty bit, property notification or rebind
        // follows, so this call refreshes no view.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and no change is ever
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole bind. After it, hasPendingBindings returns false
            // until invalidateAll sets 0x2 again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
