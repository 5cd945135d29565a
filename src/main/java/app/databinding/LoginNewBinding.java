/*
 * Concrete binding for the login chooser. mapBindings finds the root and the three views with ids
 * in one walk of the tree. The private constructor passes slots 1 to 3 to LoginNewBaseBinding in
 * its parameter order and keeps slot 0 as the root. With no variables, the dirty flag only records
 * that a first pass is pending, and executeBindings just clears it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;

/**
 * The base class owns the public view fields. This class adds only the view lookup, the root
 * reference and the dirty flag.
 */
public class LoginNewBinding extends LoginNewBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 3 plus root slot 0 make the 4 passed to mapBindings.
        sViewsWithIds.put(R.id.app_description, 1);
        sViewsWithIds.put(R.id.typing_login_button, 2);
        sViewsWithIds.put(R.id.wehago_login_button, 3);
    }
    // views
    @NonNull
    private final android.view.ViewGroup mboundView0;

    public LoginNewBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LoginNewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must follow the base constructor's order: the description text, then the two
        // buttons. Those slots happen to line up with 1, 2 and 3.
        super(bindingComponent, root, 0
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        // Clearing the layout marker tag before setRootTag lets the root carry this binding
        // instead.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the only flag bit and asks for a rebind, so the binding shows pending work until
        // its first pass.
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
            // Read under the same lock that invalidateAll and executeBindings use, so the answer
            // reflects a finished update of the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
