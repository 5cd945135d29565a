/*
 * Concrete binding for a profile layout that shows or hides two layouts depending on whether a
 * ProfileOtherInfo has a skill and a birthday. setOtherInfo stores the info, marks bit 0x1,
 * notifies observers and requests a rebind; invalidateAll marks bit 0x2 instead. executeBindings
 * takes and clears the flags under the lock. When either bit is set, it reads both strings and
 * turns each into VISIBLE or GONE for its layout. The mOtherInfo, contentLayout and sectionLayout
 * fields come from the superclass.
 */
package app.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.profile.domain.ProfileOtherInfo;

public class ProfileOtherBindingImpl extends ProfileOtherInfoBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map views into slots 3 to 9. Slots 1 and 2 have no id entry here, yet the
        // constructor casts them as ConstraintLayouts and clears their tags below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv_profile_other_email_recycler_view, 3);
        sViewsWithIds.put(R.id.rv_profile_other_contact_recycler_view, 4);
        sViewsWithIds.put(R.id.rv_profile_other_address_recycler_view, 5);
        sViewsWithIds.put(R.id.tv_profile_other_birthday_title, 6);
        sViewsWithIds.put(R.id.tv_profile_other_birthday, 7);
        sViewsWithIds.put(R.id.tv_profile_other_skill_title, 8);
        sViewsWithIds.put(R.id.ccv_profile_other_skill, 9);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public ProfileOtherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 10 slots: slot 0 for the root NestedScrollView plus slots 1 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ProfileOtherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, which differs from slot
        // order. A cast that does not match the inflated view's class throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.jalvenix.android.wedrive.organize.tokenautocomplete.ContactsCompletionView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[7]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[6]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[8]
            );
        // The two layouts whose visibility executeBindings sets have their tags cleared once
        // mapped, as does the root child below. setRootTag then attaches this binding to the root
        // view.
        this.contentLayout.setTag(null);
        this.sectionLayout.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This call sets 0x2 and requests the first bind, so visibilities are applied even if
        // setOtherInfo is never called. With no info, both layouts end up GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 falls inside the 0x3 mask that executeBindings tests, so a full refresh
                // recomputes both visibilities.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Variable id 14 is routed to setOtherInfo and is also the id passed to
        // notifyPropertyChanged. Any other id returns false.
        if (14 == variableId) {
            setOtherInfo((ProfileOtherInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOtherInfo(@Nullable ProfileOtherInfo OtherInfo) {
        this.mOtherInfo = OtherInfo;
        synchronized(this) {
            // The change bit is set under the lock before the rebind is requested, so the
            // executeBindings pass that follows sees it.
            mDirtyFlags |= 0x1L;
        }
        // This notifies registered property observers of the change; the next line then schedules
        // executeBindings.
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step. A setOtherInfo call that arrives
        // during this bind therefore sets a fresh bit and triggers another pass, instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The info is read once into a local, so both getters run on the same object even if the
        // field is replaced during the bind.
        ProfileOtherInfo otherInfo = mOtherInfo;
        int skillVisibility = 0;
        int birthDayVisibility = 0;

        // The mask 0x3 is 0x1 (info set) OR 0x2 (invalidateAll). When neither bit is set, the
        // visibilities are left as they are.
        if ((dirtyFlags & 0x3L) != 0) {
            String otherInfoSkill = null;
            String otherInfoBirthDay = null;
            if (otherInfo != null) {
                otherInfoSkill = otherInfo.getSkill();
                otherInfoBirthDay = otherInfo.getBirthDay();
            }
            // TextUtils.isEmpty is true for null and for zero length, so a null info, a null value
            // and "" all count as absent. Example: skill "Java" with birthday "" gives
            // sectionLayout VISIBLE and contentLayout GONE.
            boolean hasSkill = !TextUtils.isEmpty(otherInfoSkill);
            boolean hasBirthDay = !TextUtils.isEmpty(otherInfoBirthDay);
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= hasSkill ? 0x8L : 0x4L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= hasBirthDay ? 0x20L : 0x10L;
            }
            // sections are hidden while their value is empty
            skillVisibility = hasSkill ? View.VISIBLE : View.GONE;
            birthDayVisibility = hasBirthDay ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // contentLayout follows the birthday value and sectionLayout follows the skill value.
            this.contentLayout.setVisibility(birthDayVisibility);
            this.sectionLayout.setVisibility(skillVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
