/*
 * Binds the address editing layout: a title, an add/remove icon, zip code, address and detail text
 * fields, and a search label, none bound to an expression and with no variables declared.
 * mapBindings fills a seven-slot array from the ID table below. The private constructor passes the
 * views to EditAddressBindingBase, with slot 0 as layoutRoot, clears the root's tag, stores this
 * binding on the root and schedules the first bind. hasPendingBindings reports true until
 * executeBindings clears the single dirty bit 0x1.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;

public class EditAddressBinding extends EditAddressBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each ID gets a slot from 1 to 6 in the bindings array, so the array size passed to
        // mapBindings is 7, with slot 0 kept for the root.
        sViewsWithIds.put(R.id.iv_edit_address_btn_add_remove, 1);
        sViewsWithIds.put(R.id.tv_edit_address_title, 2);
        sViewsWithIds.put(R.id.et_edit_address_zip_code, 3);
        sViewsWithIds.put(R.id.tv_edit_address_btn_search, 4);
        sViewsWithIds.put(R.id.et_edit_address, 5);
        sViewsWithIds.put(R.id.et_edit_address_detail, 6);
    }

    public EditAddressBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EditAddressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts run in the base constructor's parameter order; a view of another type at any
        // slot throws ClassCastException here.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[5]
            , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[6]
            , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[4]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[2]
            );
        // The clear must come before setRootTag(root), since layoutRoot and root are the same view
        // from slot 0.
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        boolean variableSet = false;
            // No variable ID is recognised, so nothing is stored and the result is false.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass consists only of clearing the pending bit.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
