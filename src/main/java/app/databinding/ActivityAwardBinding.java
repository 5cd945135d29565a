/*
 * Wraps the certification screen's inflated view tree. The constructor has mapBindings collect the
 * root and the three views with ids into slots, stores them in typed fields, then marks itself
 * dirty. The layout has no variables, so a rebind only clears the dirty flag, and the views keep
 * whatever state screen code gives them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

/**
 * Holds the views of the certification screen (activity_award). The layout has no variables.
 */
public class ActivityAwardBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, and each slot number here must
        // match the index read in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 3 plus root slot 0 make the 4 passed to mapBindings.
        sViewsWithIds.put(R.id.tb_award_title_bar, 1);
        sViewsWithIds.put(R.id.csap_logo_image, 2);
        sViewsWithIds.put(R.id.csap_link_button, 3);
    }

    @NonNull
    public final DzCommonTitleBar tbAwardTitleBar;

    @NonNull
    public final ImageView csapLogoImage;

    @NonNull
    public final DzTextView csapLinkButton;

    @NonNull
    private final android.view.ViewGroup mboundView0;

    public ActivityAwardBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityAwardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tbAwardTitleBar = (DzCommonTitleBar) bindings[1];
        this.csapLogoImage = (ImageView) bindings[2];
        this.csapLinkButton = (DzTextView) bindings[3];
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        // Clears the layout tag that mapBindings used to find the root, then setRootTag stores
        // this binding on the root so it can be looked up later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Moves the flag from its all-ones start to 1 and schedules a rebind, so
        // hasPendingBindings stays true until executeBindings runs.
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
            // There is nothing to bind, and clearing the flag is what makes hasPendingBindings
            // return false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
