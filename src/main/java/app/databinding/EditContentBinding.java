/*
 * Binds the edit content layout, which has no variables: the constructor maps the views into a
 * six-slot array, passes them up to EditContentBaseBinding and marks itself dirty, and
 * executeBindings only clears that mark.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;

public class EditContentBinding extends EditContentBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots 1 to 5; slot 0 is the root ConstraintLayout, which is not in this
     * table. Example: et_edit_content goes to slot 4, which the constructor passes up as editText.
     */
    @Nullable
    private static final android.util.SparseIntArray viewIds;

    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.iv_edit_btn_add_remove, 1);
        viewIds.put(R.id.tv_edit_title, 2);
        viewIds.put(R.id.tv_edit_alert, 3);
        viewIds.put(R.id.et_edit_content, 4);
        viewIds.put(R.id.iv_edit_btn_remove_content, 5);
    }

    public EditContentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the slot count: the root plus the five ids in viewIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIds));
    }

    private EditContentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (com.jalvenix.android.wedrive.common.component.view.DzEditText) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[5]
                , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[3]
                , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[2]
        );
        // Clears the root's tag after mapping, then stores this binding on the root and sets the
        // single dirty bit, so hasPendingBindings reports true until the first pass.
        this.rootLayout.setTag(null);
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
            // No variables are declared. The value is ignored, and false is returned for every id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a change to
        // act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to write to the views; clearing the flag is all a pass does, after
            // which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
