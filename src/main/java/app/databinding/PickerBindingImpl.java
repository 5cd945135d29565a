/*
 * Builds a PickerBinding from an inflated root: mapBindings fills a 13-slot array using the id
 * table, and each slot is cast into the base constructor. No variables or expressions are bound,
 * so the dirty flag only marks whether a pass is pending, and executeBindings just clears it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;

public class PickerBindingImpl extends PickerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root ConstraintLayout
        // and is not listed, so the table covers slots 1 to 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tb_picker_title_bar, 1);
        sViewsWithIds.put(R.id.rv_picker_list, 2);
        sViewsWithIds.put(R.id.ll_picker_directory_layout, 3);
        sViewsWithIds.put(R.id.tv_picker_directory_name, 4);
        sViewsWithIds.put(R.id.tv_picker_directory_button, 5);
        sViewsWithIds.put(R.id.v_picker_line, 6);
        sViewsWithIds.put(R.id.ll_picker_revoke_button_layout, 7);
        sViewsWithIds.put(R.id.iv_picker_revoke_icon, 8);
        sViewsWithIds.put(R.id.tv_picker_revoke, 9);
        sViewsWithIds.put(R.id.ll_picker_upload_button_layout, 10);
        sViewsWithIds.put(R.id.iv_picker_upload_icon, 11);
        sViewsWithIds.put(R.id.tv_picker_upload, 12);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count, one more than the highest slot, 12, in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private PickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed. The slot for each cast must
        // match the id table; for example, slot 8 is the revoke icon and slot 6 the divider.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar) bindings[1]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[5]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[4]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[9]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[12]
            , (android.view.View) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set every flag bit, narrowing the flags to 0x1 and
        // scheduling the first pass.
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
        // No variable ids are recognised, so this returns false for every id and ignores the
        // argument.
        boolean variableSet = false;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the pending flag, so hasPendingBindings returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // 0x1: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
