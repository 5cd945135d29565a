/*
 * Abstract data-binding base for the profile detail layout. It holds eighteen views, a root, five
 * section layouts and twelve text views, as public final fields, plus one bindable ProfileDetail
 * variable. Subclasses implement setProfileDetail, and getProfileDetail returns whatever is in
 * mProfileDetail.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail;

public abstract class ProfileDetailBaseBinding extends ViewDataBinding {

  @Bindable
  protected ProfileDetail mProfileDetail;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout nameLayout;

  @NonNull
  public final ConstraintLayout phoneLayout;

  @NonNull
  public final ConstraintLayout emailLayout;

  @NonNull
  public final ConstraintLayout departmentLayout;

  @NonNull
  public final ConstraintLayout positionLayout;

  @NonNull
  public final DzTextView nameText;

  @NonNull
  public final DzTextView phoneText;

  @NonNull
  public final DzTextView emailText;

  @NonNull
  public final DzTextView departmentText;

  @NonNull
  public final DzTextView positionText;

  @NonNull
  public final DzTextView birthdayText;

  @NonNull
  public final DzTextView genderText;

  @NonNull
  public final DzTextView addressText;

  @NonNull
  public final DzTextView joinDateText;

  @NonNull
  public final DzTextView statusText;

  @NonNull
  public final DzTextView memoText;

  @NonNull
  public final DzTextView extraText;

  /**
   * The views arrive in a fixed parameter order that matches the fields; swapping two arguments of
   * the same type still compiles but puts a view in the wrong field.
   */
  protected ProfileDetailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ConstraintLayout nameLayout, ConstraintLayout phoneLayout,
      ConstraintLayout emailLayout, ConstraintLayout departmentLayout,
      ConstraintLayout positionLayout, DzTextView nameText, DzTextView phoneText,
      DzTextView emailText, DzTextView departmentText, DzTextView positionText,
      DzTextView birthdayText, DzTextView genderText, DzTextView addressText,
      DzTextView joinDateText, DzTextView statusText, DzTextView memoText, DzTextView extraText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.nameLayout = nameLayout;
    this.phoneLayout = phoneLayout;
    this.emailLayout = emailLayout;
    this.departmentLayout = departmentLayout;
    this.positionLayout = positionLayout;
    this.nameText = nameText;
    this.phoneText = phoneText;
    this.emailText = emailText;
    this.departmentText = departmentText;
    this.positionText = positionText;
    this.birthdayText = birthdayText;
    this.genderText = genderText;
    this.addressText = addressText;
    this.joinDateText = joinDateText;
    this.statusText = statusText;
    this.memoText = memoText;
    this.extraText = extraText;
  }

  /**
   * Abstract so the concrete binding decides how a new value is stored and reflected in the views.
   */
  public abstract void setProfileDetail(@Nullable ProfileDetail profileDetail);

  @Nullable
  public ProfileDetail getProfileDetail() {
    return mProfileDetail;
  }
}
