/*
 * Typed holder for the basic profile edit tab. The constructor stores the edit fields, clear
 * buttons, alert texts and email rows that the subclass passes in. The class also carries one
 * bindable variable, the ProfileDetail being edited. Setting it goes through the abstract
 * setProfileDetail left to the subclass, and getProfileDetail just returns mProfileDetail.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzEditText;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail;

/**
 * Views of the basic profile edit tab (fragment_profile_basic_edit) and the profile it edits.
 */
public abstract class FragmentProfileBasicEditBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clProfileEditBasicSubEmail;

  @NonNull
  public final ConstraintLayout clProfileEditBasicWehagoEmail;

  @NonNull
  public final DzEditText etProfileEditBasicEmail;

  @NonNull
  public final DzEditText etProfileEditBasicNickname;

  @NonNull
  public final DzEditText etProfileEditBasicSubEmail;

  @NonNull
  public final ImageView ivProfileEditBasicBtnRemoveEmail;

  @NonNull
  public final ImageView ivProfileEditBasicBtnRemoveNickname;

  @NonNull
  public final ImageView ivProfileEditBasicBtnRemoveSubEmail;

  @NonNull
  public final DzTextView tvProfileEditBasicEmailAlert;

  @NonNull
  public final DzTextView tvProfileEditBasicSubEmailAlert;

  @NonNull
  public final DzTextView tvProfileEditBasicWehagoEmail;

  @NonNull
  public final DzTextView tvProfileEditBasicWehagoEmailTitle;

  /**
   * The only bindable variable, null until set. Nothing in this class writes it, so
   * getProfileDetail returns whatever the subclass's setProfileDetail keeps here.
   */
  @Bindable
  protected ProfileDetail mProfileDetail;

  /**
   * Parameter order must match the casts in ProfileEditBasicBinding.
   */
  protected FragmentProfileBasicEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clProfileEditBasicSubEmail,
      ConstraintLayout clProfileEditBasicWehagoEmail, DzEditText etProfileEditBasicEmail,
      DzEditText etProfileEditBasicNickname, DzEditText etProfileEditBasicSubEmail,
      ImageView ivProfileEditBasicBtnRemoveEmail, ImageView ivProfileEditBasicBtnRemoveNickname,
      ImageView ivProfileEditBasicBtnRemoveSubEmail, DzTextView tvProfileEditBasicEmailAlert,
      DzTextView tvProfileEditBasicSubEmailAlert, DzTextView tvProfileEditBasicWehagoEmail,
      DzTextView tvProfileEditBasicWehagoEmailTitle) {
    // The local field count comes from the subclass, and the view fields stored after this call
    // stay fixed for the binding's life.
    super(_bindingComponent, _root, _localFieldCount);
    this.clProfileEditBasicSubEmail = clProfileEditBasicSubEmail;
    this.clProfileEditBasicWehagoEmail = clProfileEditBasicWehagoEmail;
    this.etProfileEditBasicEmail = etProfileEditBasicEmail;
    this.etProfileEditBasicNickname = etProfileEditBasicNickname;
    this.etProfileEditBasicSubEmail = etProfileEditBasicSubEmail;
    this.ivProfileEditBasicBtnRemoveEmail = ivProfileEditBasicBtnRemoveEmail;
    this.ivProfileEditBasicBtnRemoveNickname = ivProfileEditBasicBtnRemoveNickname;
    this.ivProfileEditBasicBtnRemoveSubEmail = ivProfileEditBasicBtnRemoveSubEmail;
    this.tvProfileEditBasicEmailAlert = tvProfileEditBasicEmailAlert;
    this.tvProfileEditBasicSubEmailAlert = tvProfileEditBasicSubEmailAlert;
    this.tvProfileEditBasicWehagoEmail = tvProfileEditBasicWehagoEmail;
    this.tvProfileEditBasicWehagoEmailTitle = tvProfileEditBasicWehagoEmailTitle;
  }

  public abstract void setProfileDetail(@Nullable ProfileDetail profileDetail);

  /**
   * Returns the stored reference itself, so changes made to the returned ProfileDetail are changes
   * to the bound object.
   */
  @Nullable
  public ProfileDetail getProfileDetail() {
    return mProfileDetail;
  }
}
