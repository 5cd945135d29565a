/*
 * Binds the crop screen layout: a crop image view plus cancel and done buttons, each built from a
 * container, an icon and a label, none of which carries a binding expression. The constructor
 * collects the views into a nine-slot array with mapBindings and passes them all, with the root as
 * layoutCropRoot, to the base class. It then clears the root's tag, stores the binding on the root
 * and requests a first bind. Dirty bit 0x1 is the only pending-state marker, and executeBindings
 * just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;

public class CropImageBinding extends CropImageBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 8 index the bindings array while 0 is kept for the root, which is why
        // mapBindings is given a size of 9.
        sViewsWithIds.put(R.id.civ_crop_image, 1);
        sViewsWithIds.put(R.id.cl_crop_button_layout, 2);
        sViewsWithIds.put(R.id.cl_crop_btn_cancel, 3);
        sViewsWithIds.put(R.id.iv_crop_btn_cancel, 4);
        sViewsWithIds.put(R.id.tv_crop_btn_cancel_text, 5);
        sViewsWithIds.put(R.id.cl_crop_btn_done, 6);
        sViewsWithIds.put(R.id.iv_crop_btn_done, 7);
        sViewsWithIds.put(R.id.tv_crop_btn_done_text, 8);
    }

    public CropImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CropImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so bindings[0]
        // appears near the end as the root container; each cast throws if the view at that slot
        // has another type.
        super(bindingComponent, root, 0
            , (com.theartofdev.edmodo.cropper.CropImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[5]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[8]
            );
        // layoutCropRoot is the root view, so its tag must be cleared before setRootTag stores the
        // binding on it.
        this.layoutCropRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because 0x1 is the only bit this class uses.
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
        // No variable ID is recognised, so callers always get false.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
