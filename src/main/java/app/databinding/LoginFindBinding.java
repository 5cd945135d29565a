/*
 * Holds typed references to the views of a find form and a nullable LoginViewModel. The form has a
 * name or id input, a phone input with a request-code button, a verification input with a time
 * text, and a find button. The protected constructor first initialises ViewDataBinding, then
 * copies sixteen views into final fields. A concrete subclass decides what setViewModel does, and
 * getViewModel only returns the protected field.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzEditText;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

import login.viewmodel.LoginViewModel;

public abstract class LoginFindBinding extends ViewDataBinding {
  @NonNull
  public final DzTextView descriptionText;

  @NonNull
  public final DzTextView phoneDescriptionText;

  @NonNull
  public final DzEditText nameIdEdit;

  @NonNull
  public final DzEditText phoneEdit;

  @NonNull
  public final DzEditText verificationEdit;

  @NonNull
  public final LinearLayout certificationLayout;

  @NonNull
  public final LinearLayout nameIdLayout;

  @NonNull
  public final ConstraintLayout phoneLayout;

  @NonNull
  public final DzCommonTitleBar titleBar;

  @NonNull
  public final DzTextView findButton;

  @NonNull
  public final DzTextView requestCodeButton;

  @NonNull
  public final DzTextView nameIdTitle;

  @NonNull
  public final DzTextView timeText;

  @NonNull
  public final View dividerNameId;

  @NonNull
  public final View dividerPhone;

  @NonNull
  public final View dividerVerification;

  /**
   * This field is filled by a subclass's setViewModel and stays null until then, so callers of
   * getViewModel must handle null.
   */
  @Bindable
  protected LoginViewModel viewModel;

  /**
   * Views are matched to fields by position. Several parameters share the types DzTextView,
   * DzEditText or View, so swapping two of them in a subclass call still compiles but wires the
   * wrong view into a field.
   */
  protected LoginFindBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DzTextView descriptionText, DzTextView phoneDescriptionText, DzEditText nameIdEdit,
      DzEditText phoneEdit, DzEditText verificationEdit, LinearLayout certificationLayout,
      LinearLayout nameIdLayout, ConstraintLayout phoneLayout, DzCommonTitleBar titleBar,
      DzTextView findButton, DzTextView requestCodeButton, DzTextView nameIdTitle,
      DzTextView timeText, View dividerNameId, View dividerPhone, View dividerVerification) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descriptionText = descriptionText;
    this.phoneDescriptionText = phoneDescriptionText;
    this.nameIdEdit = nameIdEdit;
    this.phoneEdit = phoneEdit;
    this.verificationEdit = verificationEdit;
    this.certificationLayout = certificationLayout;
    this.nameIdLayout = nameIdLayout;
    this.phoneLayout = phoneLayout;
    this.titleBar = titleBar;
    this.findButton = findButton;
    this.requestCodeButton = requestCodeButton;
    this.nameIdTitle = nameIdTitle;
    this.timeText = timeText;
    this.dividerNameId = dividerNameId;
    this.dividerPhone = dividerPhone;
    this.dividerVerification = dividerVerification;
  }

  /**
   * This method is abstract: the concrete binding decides how the model is stored and whether the
   * views are refreshed afterwards.
   */
  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return viewModel;
  }
}
