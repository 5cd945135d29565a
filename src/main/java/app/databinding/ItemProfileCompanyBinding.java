/*
 * Declares the views of one company row, plus the bindable detail, for a concrete binding subclass
 * to fill. The subclass finds every view in the inflated row and passes it through the protected
 * constructor. The constructor hands the component, root and local field count to ViewDataBinding,
 * then stores each view in a final field. The detail reaches the row only through the abstract
 * setDetail. getDetail reads back the protected mDetail field that the subclass writes, so it
 * stays null until a detail has been set.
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

import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail;

/**
 * Views of one company row of the profile (item_profile_company) and the detail it shows. Rows
 * the binding hides or fills itself keep the layout's names; the ones ProfileCompanyFragment sets
 * carry the fragment's names (countLayout, rankPositionText, addressText ...).
 */
public abstract class ItemProfileCompanyBinding extends ViewDataBinding {
  /**
   * The ConstraintLayout containers come first, here and in the constructor, in the same order. A
   * subclass must pass them in exactly this sequence because all nine share one type.
   */
  @NonNull
  public final ConstraintLayout addressLayout;

  @NonNull
  public final ConstraintLayout clProfileCompanyContact;

  @NonNull
  public final ConstraintLayout countLayout;

  @NonNull
  public final ConstraintLayout clProfileCompanyDepartment;

  @NonNull
  public final ConstraintLayout clProfileCompanyEmployeeNumber;

  @NonNull
  public final ConstraintLayout clProfileCompanyFax;

  @NonNull
  public final ConstraintLayout clProfileCompanyJoinDate;

  @NonNull
  public final ConstraintLayout rankPositionLayout;

  @NonNull
  public final ConstraintLayout clProfileCompanyTask;

  /**
   * The only ImageView of the row. It sits between the containers and the lists in the
   * constructor's parameter order.
   */
  @NonNull
  public final ImageView ivProfileCompanyCountIcon;

  /**
   * Both RecyclerViews are handed over bare. Whoever uses the binding must attach an adapter and a
   * layout manager before either list shows any rows.
   */
  @NonNull
  public final RecyclerView emailRecyclerView;

  @NonNull
  public final RecyclerView subDepartmentRecyclerView;

  /**
   * From here on every view is a DzTextView. Twenty of the constructor's arguments share that
   * type, so a swapped pair would still compile but put text into the wrong view.
   */
  @NonNull
  public final DzTextView addressText;

  @NonNull
  public final DzTextView tvProfileCompanyAddressTitle;

  @NonNull
  public final DzTextView tvProfileCompanyContact;

  @NonNull
  public final DzTextView tvProfileCompanyContactTitle;

  @NonNull
  public final DzTextView countText;

  @NonNull
  public final DzTextView tvProfileCompanyDepartment;

  @NonNull
  public final DzTextView tvProfileCompanyDepartmentTitle;

  @NonNull
  public final DzTextView tvProfileCompanyEmployeeNumber;

  @NonNull
  public final DzTextView tvProfileCompanyEmployeeNumberTitle;

  @NonNull
  public final DzTextView tvProfileCompanyFax;

  @NonNull
  public final DzTextView tvProfileCompanyFaxTitle;

  @NonNull
  public final DzTextView tvProfileCompanyName;

  @NonNull
  public final DzTextView tvProfileCompanyJoinDate;

  @NonNull
  public final DzTextView tvProfileCompanyJoinDateTitle;

  @NonNull
  public final DzTextView rankPositionText;

  @NonNull
  public final DzTextView tvProfileCompanyPositionTitle;

  @NonNull
  public final DzTextView tvProfileCompanyTask;

  @NonNull
  public final DzTextView tvProfileCompanyTaskTitle;

  @Bindable
  protected ProfileDetail mDetail;

  /**
   * Parameter order must match the casts in ProfileCompanyBinding.
   */
  protected ItemProfileCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout addressLayout, ConstraintLayout clProfileCompanyContact,
      ConstraintLayout countLayout, ConstraintLayout clProfileCompanyDepartment,
      ConstraintLayout clProfileCompanyEmployeeNumber, ConstraintLayout clProfileCompanyFax,
      ConstraintLayout clProfileCompanyJoinDate, ConstraintLayout rankPositionLayout,
      ConstraintLayout clProfileCompanyTask, ImageView ivProfileCompanyCountIcon,
      RecyclerView emailRecyclerView, RecyclerView subDepartmentRecyclerView,
      DzTextView addressText, DzTextView tvProfileCompanyAddressTitle,
      DzTextView tvProfileCompanyContact, DzTextView tvProfileCompanyContactTitle,
      DzTextView countText, DzTextView tvProfileCompanyDepartment,
      DzTextView tvProfileCompanyDepartmentTitle, DzTextView tvProfileCompanyEmployeeNumber,
      DzTextView tvProfileCompanyEmployeeNumberTitle, DzTextView tvProfileCompanyFax,
      DzTextView tvProfileCompanyFaxTitle, DzTextView tvProfileCompanyName,
      DzTextView tvProfileCompanyJoinDate, DzTextView tvProfileCompanyJoinDateTitle,
      DzTextView rankPositionText, DzTextView tvProfileCompanyPositionTitle,
      DzTextView tvProfileCompanyTask, DzTextView tvProfileCompanyTaskTitle) {
    // The local field count sizes the superclass's table of observed fields, so it has to match
    // the number of fields the subclass registers for observation.
    super(_bindingComponent, _root, _localFieldCount);
    // Each line copies one argument into the field of the same name. The fields are final, so the
    // views are fixed once construction ends.
    this.addressLayout = addressLayout;
    this.clProfileCompanyContact = clProfileCompanyContact;
    this.countLayout = countLayout;
    this.clProfileCompanyDepartment = clProfileCompanyDepartment;
    this.clProfileCompanyEmployeeNumber = clProfileCompanyEmployeeNumber;
    this.clProfileCompanyFax = clProfileCompanyFax;
    this.clProfileCompanyJoinDate = clProfileCompanyJoinDate;
    this.rankPositionLayout = rankPositionLayout;
    this.clProfileCompanyTask = clProfileCompanyTask;
    this.ivProfileCompanyCountIcon = ivProfileCompanyCountIcon;
    this.emailRecyclerView = emailRecyclerView;
    this.subDepartmentRecyclerView = subDepartmentRecyclerView;
    this.addressText = addressText;
    this.tvProfileCompanyAddressTitle = tvProfileCompanyAddressTitle;
    this.tvProfileCompanyContact = tvProfileCompanyContact;
    this.tvProfileCompanyContactTitle = tvProfileCompanyContactTitle;
    this.countText = countText;
    this.tvProfileCompanyDepartment = tvProfileCompanyDepartment;
    this.tvProfileCompanyDepartmentTitle = tvProfileCompanyDepartmentTitle;
    this.tvProfileCompanyEmployeeNumber = tvProfileCompanyEmployeeNumber;
    this.tvProfileCompanyEmployeeNumberTitle = tvProfileCompanyEmployeeNumberTitle;
    this.tvProfileCompanyFax = tvProfileCompanyFax;
    this.tvProfileCompanyFaxTitle = tvProfileCompanyFaxTitle;
    this.tvProfileCompanyName = tvProfileCompanyName;
    this.tvProfileCompanyJoinDate = tvProfileCompanyJoinDate;
    this.tvProfileCompanyJoinDateTitle = tvProfileCompanyJoinDateTitle;
    this.rankPositionText = rankPositionText;
    this.tvProfileCompanyPositionTitle = tvProfileCompanyPositionTitle;
    this.tvProfileCompanyTask = tvProfileCompanyTask;
    this.tvProfileCompanyTaskTitle = tvProfileCompanyTaskTitle;
  }

  /**
   * Left to the subclass, which decides which views to mark for rebinding when the detail changes.
   * The annotation allows null.
   */
  public abstract void setDetail(@Nullable ProfileDetail detail);

  @Nullable
  public ProfileDetail getDetail() {
    // Returns whatever the subclass last stored, or null before the first setDetail.
    return mDetail;
  }
}
