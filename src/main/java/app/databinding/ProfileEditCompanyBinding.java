/*
 * Declares typed references to the views of a company profile edit screen, plus a bindable
 * ProfileDetail kept in mProfile. The views include custom edit views for contact, fax and task,
 * layout rows, address edit fields, two recycler views, and title and value texts. A subclass
 * builds the views, passes them in constructor order, and implements setProfileDetail.
 * getProfileDetail reads back the stored profile.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.common.component.view.DzEditText;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail;
import com.jalvenix.android.wedrive.profile.ui.compoment.CustomEditView;

public abstract class ProfileEditCompanyBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditView companyContactView;

  @NonNull
  public final CustomEditView companyFaxView;

  @NonNull
  public final CustomEditView companyTaskView;

  @NonNull
  public final ConstraintLayout addressLayout;

  @NonNull
  public final ConstraintLayout countLayout;

  @NonNull
  public final ConstraintLayout departmentLayout;

  @NonNull
  public final ConstraintLayout idNumberLayout;

  @NonNull
  public final ConstraintLayout joinDateLayout;

  @NonNull
  public final ConstraintLayout positionLayout;

  @NonNull
  public final DzEditText address1Edit;

  @NonNull
  public final DzEditText address2Edit;

  @NonNull
  public final DzEditText zipCodeEdit;

  @NonNull
  public final ImageView countIcon;

  @NonNull
  public final RecyclerView emailRecyclerView;

  @NonNull
  public final RecyclerView subDepartmentRecyclerView;

  @NonNull
  public final DzTextView addressSearchButton;

  @NonNull
  public final DzTextView addressTitle;

  @NonNull
  public final DzTextView countText;

  @NonNull
  public final DzTextView departmentText;

  @NonNull
  public final DzTextView departmentTitle;

  @NonNull
  public final DzTextView idNumberText;

  @NonNull
  public final DzTextView employeeNumberTitle;

  @NonNull
  public final DzTextView companyNameText;

  @NonNull
  public final DzTextView joinDateText;

  @NonNull
  public final DzTextView joinDateTitle;

  @NonNull
  public final DzTextView positionText;

  @NonNull
  public final DzTextView positionTitle;

  /**
   * Written by the subclass setter and read both by getProfileDetail and by the subclass when it
   * rebinds; it can hold null.
   */
  @Bindable
  protected ProfileDetail mProfile;

  /**
   * ViewDataBinding receives the first three arguments, and each of the 27 view arguments after
   * them is stored unchanged in the field of the same name. Many share a type, such as the twelve
   * DzTextView values, so a wrong order still compiles and only shows up as wrong views on screen.
   */
  protected ProfileEditCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomEditView companyContactView, CustomEditView companyFaxView,
      CustomEditView companyTaskView, ConstraintLayout addressLayout, ConstraintLayout countLayout,
      ConstraintLayout departmentLayout, ConstraintLayout idNumberLayout,
      ConstraintLayout joinDateLayout, ConstraintLayout positionLayout,
      DzEditText address1Edit, DzEditText address2Edit, DzEditText zipCodeEdit, ImageView countIcon,
      RecyclerView emailRecyclerView, RecyclerView subDepartmentRecyclerView,
      DzTextView addressSearchButton, DzTextView addressTitle, DzTextView countText,
      DzTextView departmentText, DzTextView departmentTitle, DzTextView idNumberText,
      DzTextView employeeNumberTitle, DzTextView companyNameText, DzTextView joinDateText,
      DzTextView joinDateTitle, DzTextView positionText, DzTextView positionTitle
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.companyContactView = companyContactView;
    this.companyFaxView = companyFaxView;
    this.companyTaskView = companyTaskView;
    this.addressLayout = addressLayout;
    this.countLayout = countLayout;
    this.departmentLayout = departmentLayout;
    this.idNumberLayout = idNumberLayout;
    this.joinDateLayout = joinDateLayout;
    this.positionLayout = positionLayout;
    this.address1Edit = address1Edit;
    this.address2Edit = address2Edit;
    this.zipCodeEdit = zipCodeEdit;
    this.countIcon = countIcon;
    this.emailRecyclerView = emailRecyclerView;
    this.subDepartmentRecyclerView = subDepartmentRecyclerView;
    this.addressSearchButton = addressSearchButton;
    this.addressTitle = addressTitle;
    this.countText = countText;
    this.departmentText = departmentText;
    this.departmentTitle = departmentTitle;
    this.idNumberText = idNumberText;
    this.employeeNumberTitle = employeeNumberTitle;
    this.companyNameText = companyNameText;
    this.joinDateText = joinDateText;
    this.joinDateTitle = joinDateTitle;
    this.positionText = positionText;
    this.positionTitle = positionTitle;
  }

  /**
   * ProfileEditCompanyBindingImpl stores the argument in mProfile and schedules a rebind; null is
   * allowed.
   */
  public abstract void setProfileDetail(@Nullable ProfileDetail profileDetail);

  /**
   * Returns the stored reference itself, not a copy, and may return null.
   */
  @Nullable
  public ProfileDetail getProfileDetail() {
    return mProfile;
  }
}
