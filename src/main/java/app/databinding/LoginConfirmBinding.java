/*
 * Binds the find-id result layout. The layout declares no variables, so this binding only locates
 * views and keeps a dirty flag. The public constructor lets mapBindings walk the inflated tree
 * once and return four slots. The private constructor then casts those slots into the view fields
 * by slot number. A rebind pass only clears the flag, because nothing is written into the views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

/**
 * Holds the views of the find-id result layout (activity_login_confirm). The layout has no
 * variables.
 */
public class LoginConfirmBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings gets no include table.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 3 plus root slot 0 make the 4 passed to mapBindings.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.description_text, 2);
        sViewsWithIds.put(R.id.confirm_button, 3);
    }

    @NonNull
    public final DzTextView descriptionText;

    @NonNull
    public final DzCommonTitleBar titleBar;

    @NonNull
    public final View confirmButton;

    @NonNull
    private final android.view.ViewGroup mboundView0;

    public LoginConfirmBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs first so the slot array exists before the private constructor casts
        // from it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LoginConfirmBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.titleBar = (DzCommonTitleBar) bindings[1];
        this.descriptionText = (DzTextView) bindings[2];
        this.confirmButton = (View) bindings[3];
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        // Clearing the root's tag removes the layout marker that inflation left there. setRootTag
        // then ties this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves one pending pass, so hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the single bit this binding uses. Any nonzero value counts as pending
                // work.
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
            // With nothing to bind, a pass only clears the flag, after which hasPendingBindings
            // returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
