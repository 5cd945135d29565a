/*
 * Declares typed references to the views of a profile detail screen, plus a bindable
 * ProfileDetail. The views range from layout containers for email, phone, fax, mobile, nickname,
 * id and company to edit fields, images, titles and text values. A subclass finds the views,
 * passes them to the constructor in parameter order, and implements setProfileDetail to bring
 * profile values into them.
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

public abstract class ProfileDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout emailLayout;

  @NonNull
  public final ConstraintLayout phoneLayout;

  @NonNull
  public final ConstraintLayout faxLayout;

  @NonNull
  public final ConstraintLayout mobileLayout;

  @NonNull
  public final ConstraintLayout nicknameLayout;

  @NonNull
  public final ConstraintLayout idLayout;

  @NonNull
  public final ConstraintLayout companyLayout;

  @NonNull
  public final DzEditText nameEdit;

  @NonNull
  public final DzEditText emailEdit;

  @NonNull
  public final DzEditText phoneEdit;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView editImage;

  @NonNull
  public final ImageView cameraImage;

  @NonNull
  public final DzTextView nameText;

  @NonNull
  public final DzTextView nameTitle;

  @NonNull
  public final DzTextView emailText;

  @NonNull
  public final DzTextView emailTitle;

  @NonNull
  public final DzTextView phoneText;

  @NonNull
  public final DzTextView phoneTitle;

  @NonNull
  public final DzTextView faxText;

  @NonNull
  public final DzTextView faxTitle;

  @NonNull
  public final DzTextView companyText;

  @NonNull
  public final DzTextView companyTitle;

  @NonNull
  public final DzTextView positionText;

  @NonNull
  public final DzTextView positionTitle;

  @NonNull
  public final DzTextView departmentText;

  /**
   * A bindable value that subclasses can fill in. This class offers no getter, so only subclasses
   * and code in this package can read it.
   */
  @Bindable
  protected ProfileDetail mProfile;

  /**
   * Stores each view argument unchanged in the field of the same name. There are 26 views after
   * the three ViewDataBinding arguments, and many share the type DzTextView. A subclass that
   * passes them in another order with matching types still compiles but binds the wrong views.
   */
  protected ProfileDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout emailLayout, ConstraintLayout phoneLayout, ConstraintLayout faxLayout,
      ConstraintLayout mobileLayout, ConstraintLayout nicknameLayout, ConstraintLayout idLayout,
      ConstraintLayout companyLayout, DzEditText nameEdit, DzEditText emailEdit,
      DzEditText phoneEdit, ImageView avatarImage, ImageView editImage, ImageView cameraImage,
      DzTextView nameText, DzTextView nameTitle, DzTextView emailText, DzTextView emailTitle,
      DzTextView phoneText, DzTextView phoneTitle, DzTextView faxText, DzTextView faxTitle,
      DzTextView companyText, DzTextView companyTitle, DzTextView positionText, DzTextView positionTitle,
      DzTextView departmentText
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailLayout = emailLayout;
    this.phoneLayout = phoneLayout;
    this.faxLayout = faxLayout;
    this.mobileLayout = mobileLayout;
    this.nicknameLayout = nicknameLayout;
    this.idLayout = idLayout;
    this.companyLayout = companyLayout;
    this.nameEdit = nameEdit;
    this.emailEdit = emailEdit;
    this.phoneEdit = phoneEdit;
    this.avatarImage = avatarImage;
    this.editImage = editImage;
    this.cameraImage = cameraImage;
    this.nameText = nameText;
    this.nameTitle = nameTitle;
    this.emailText = emailText;
    this.emailTitle = emailTitle;
    this.phoneText = phoneText;
    this.phoneTitle = phoneTitle;
    this.faxText = faxText;
    this.faxTitle = faxTitle;
    this.companyText = companyText;
    this.companyTitle = companyTitle;
    this.positionText = positionText;
    this.positionTitle = positionTitle;
    this.departmentText = departmentText;
  }

  /**
   * Accepts null, as the annotation allows; how the profile reaches the views is left to the
   * subclass.
   */
  public abstract void setProfileDetail(@Nullable ProfileDetail profileDetail);
}
