/*
 * Shows three strings of a ProfileDetail (portalId, nickname and userContact) in text views, and
 * hides the layout tied to each string when that string is null or empty. setProfileDetail stores
 * the object, sets bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2.
 * executeBindings takes and clears the flags under the lock; if either bit was set, it reads the
 * three strings once and applies visibility and text together. Both bits lead to the same full
 * update, so there is no partial path.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;

public class ProfileBasicBindingImpl extends ProfileDetailBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Gives slots 7 to 18 of the bindings array to title and email views that no expression
        // writes to. Slot 0 and slots 1 to 6 are not in this table.
        sViewsWithIds.put(R.id.tv_profile_basic_nickname_title, 7);
        sViewsWithIds.put(R.id.tv_profile_basic_id_title, 8);
        sViewsWithIds.put(R.id.cl_profile_basic_wehago_email, 9);
        sViewsWithIds.put(R.id.tv_profile_basic_wehago_email_title, 10);
        sViewsWithIds.put(R.id.tv_profile_basic_wehago_email, 11);
        sViewsWithIds.put(R.id.cl_profile_basic_email, 12);
        sViewsWithIds.put(R.id.tv_profile_basic_email_title, 13);
        sViewsWithIds.put(R.id.tv_profile_basic_email, 14);
        sViewsWithIds.put(R.id.cl_profile_basic_sub_email, 15);
        sViewsWithIds.put(R.id.tv_profile_basic_sub_email_title, 16);
        sViewsWithIds.put(R.id.tv_profile_basic_sub_email, 17);
        sViewsWithIds.put(R.id.tv_profile_basic_phone_title, 18);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public ProfileBasicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the slot count, covering slots 0 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ProfileBasicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indexes must stay in step with both the id table and the parameter order of the
        // superclass constructor.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[14]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[13]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[4]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[8]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[2]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[7]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[6]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[18]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[17]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[16]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[11]
            , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[10]
            );
        // Clears the tags on the six views that executeBindings writes to, and on the root below,
        // before setRootTag runs.
        this.emailLayout.setTag(null);
        this.nameLayout.setTag(null);
        this.phoneLayout.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.genderText.setTag(null);
        this.emailText.setTag(null);
        this.positionText.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set every flag bit, narrowing the flags to 0x2 and
        // scheduling the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2 alone. Since executeBindings treats 0x1 and
                // 0x2 alike, dropping a pending 0x1 loses nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left set counts as pending, including the all-ones value held before the
            // constructor narrows it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 14 is accepted, the same id that setProfileDetail reports through
        // notifyPropertyChanged. The value is cast to ProfileDetail, so an object of another type
        // throws ClassCastException, while null passes through.
        if (14 == variableId) {
            setProfileDetail((com.jalvenix.android.wedrive.profile.domain.ProfileDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProfileDetail(@Nullable com.jalvenix.android.wedrive.profile.domain.ProfileDetail ProfileDetail) {
        // Stores the reference before touching the flags, so the pass triggered by the rebind
        // request reads the new object.
        this.mProfileDetail = ProfileDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners registered for property 14 about the change; requestRebind then
        // schedules executeBindings, which reads the value stored above.
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because this binding observes no fields, matching the local field count of
        // 0 given to the superclass.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a setProfileDetail call made during
            // the pass leaves fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String profileDetailPortalId = null;
        java.lang.String profileDetailNickname = null;
        boolean profileDetailPortalIdJavaLangStringEmptyTvProfileBasicEmailAndroidStringEmptyTvProfileBasicEmail = false;
        int clProfileBasicPhoneAndroidVisibilityGoneAndroidVisibilityVISIBLE = 0;
        com.jalvenix.android.wedrive.profile.domain.ProfileDetail profileDetail = mProfileDetail;
        int clProfileBasicNameAndroidVisibilityGoneAndroidVisibilityVISIBLE = 0;
        int clProfileBasicEmailAndroidVisibilityGoneAndroidVisibilityVISIBLE = 0;
        java.lang.String profileDetailUserContact = null;
        boolean profileDetailNicknameJavaLangStringEmptyTvProfileBasicEmail = false;
        boolean profileDetailUserContactJavaLangStringEmptyTvProfileBasicEmail = false;

        // Bit 0x1 or 0x2 triggers the full recompute. With both clear, nothing is read or written.
        if ((dirtyFlags & 0x3L) != 0) {



                // When profileDetail is null, the three strings stay null. TextUtils.isEmpty
                // treats null as empty, so all three layouts become GONE and the texts are set to
                // null.
                if (profileDetail != null) {
                    // read profileDetail.portalId
                    profileDetailPortalId = profileDetail.getPortalId();
                    // read profileDetail.userContact
                    profileDetailUserContact = profileDetail.getUserContact();
                    // read profileDetail.nickname
                    profileDetailNickname = profileDetail.getNickname();
                }


                // read TextUtils.isEmpty(profileDetail.portalId)
                profileDetailPortalIdJavaLangStringEmptyTvProfileBasicEmailAndroidStringEmptyTvProfileBasicEmail = android.text.TextUtils.isEmpty(profileDetailPortalId);
                // read TextUtils.isEmpty(profileDetail.userContact)
                profileDetailUserContactJavaLangStringEmptyTvProfileBasicEmail = android.text.TextUtils.isEmpty(profileDetailUserContact);
                // read TextUtils.isEmpty(profileDetail.nickname)
                profileDetailNicknameJavaLangStringEmptyTvProfileBasicEmail = android.text.TextUtils.isEmpty(profileDetailNickname);
            // These blocks record in the local copy which branch each emptiness test took. The
            // copy is not stored back into mDirtyFlags.
            if((dirtyFlags & 0x3L) != 0) {
                if(profileDetailPortalIdJavaLangStringEmptyTvProfileBasicEmailAndroidStringEmptyTvProfileBasicEmail) {
                        dirtyFlags |= 0x4L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(profileDetailUserContactJavaLangStringEmptyTvProfileBasicEmail) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(profileDetailNicknameJavaLangStringEmptyTvProfileBasicEmail) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read TextUtils.isEmpty(profileDetail.portalId) ? View.GONE : View.VISIBLE
                clProfileBasicNameAndroidVisibilityGoneAndroidVisibilityVISIBLE = ((profileDetailPortalIdJavaLangStringEmptyTvProfileBasicEmailAndroidStringEmptyTvProfileBasicEmail) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read TextUtils.isEmpty(profileDetail.nickname) ? View.GONE : View.VISIBLE
                clProfileBasicPhoneAndroidVisibilityGoneAndroidVisibilityVISIBLE = ((profileDetailNicknameJavaLangStringEmptyTvProfileBasicEmail) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read TextUtils.isEmpty(profileDetail.userContact) ? View.GONE : View.VISIBLE
                clProfileBasicEmailAndroidVisibilityGoneAndroidVisibilityVISIBLE = ((profileDetailUserContactJavaLangStringEmptyTvProfileBasicEmail) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: portalId "A1", nickname "" and userContact null give emailLayout VISIBLE with
        // genderText "A1", nameLayout GONE with emailText "", and phoneLayout GONE with
        // positionText set to null.
        if ((dirtyFlags & 0x3L) != 0) {

            this.emailLayout.setVisibility(clProfileBasicNameAndroidVisibilityGoneAndroidVisibilityVISIBLE);
            this.nameLayout.setVisibility(clProfileBasicPhoneAndroidVisibilityGoneAndroidVisibilityVISIBLE);
            this.phoneLayout.setVisibility(clProfileBasicEmailAndroidVisibilityGoneAndroidVisibilityVISIBLE);
            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current one. emailText below is instead written with setText directly on every pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.genderText, profileDetailPortalId);
            this.emailText.setText(profileDetailNickname);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.positionText, profileDetailUserContact);
        }
    }
    // 0x1: profileDetail changed, 0x2: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
