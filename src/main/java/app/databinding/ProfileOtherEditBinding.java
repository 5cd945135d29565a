/*
 * Holds typed references to the views of a profile edit layout and a nullable ProfileOtherInfo.
 * The views are email, contact and address lists; a birthday row with a type button; and a skill
 * area with a token input, alert text and remove button. A concrete subclass passes fifteen views
 * to the protected constructor in its parameter order and implements setOtherInfo. getOtherInfo
 * only returns the protected field.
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
import com.jalvenix.android.wedrive.organize.tokenautocomplete.ContactsCompletionView;
import com.jalvenix.android.wedrive.profile.domain.ProfileOtherInfo;

public abstract class ProfileOtherEditBinding extends ViewDataBinding {
  @NonNull
  public final ContactsCompletionView skillTokenView;

  @NonNull
  public final ConstraintLayout birthdayLayout;

  @NonNull
  public final ConstraintLayout birthdayTypeButtonLayout;

  @NonNull
  public final ConstraintLayout skillLayout;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView removeSkillButton;

  @NonNull
  public final RecyclerView addressRecyclerView;

  @NonNull
  public final RecyclerView contactRecyclerView;

  @NonNull
  public final RecyclerView emailRecyclerView;

  @NonNull
  public final DzTextView birthdayText;

  @NonNull
  public final DzTextView birthdayTitle;

  @NonNull
  public final DzTextView birthdayTypeText;

  @NonNull
  public final DzTextView skillTitle;

  @NonNull
  public final DzTextView skillAlertText;

  @NonNull
  public final View divider;

  /**
   * This field is null until a subclass's setOtherInfo stores a value. getOtherInfo returns it as
   * it is, so callers must handle null.
   */
  @Bindable
  protected ProfileOtherInfo otherInfo;

  /**
   * Each view lands in the final field at the same position. Three RecyclerViews, three
   * ConstraintLayouts, two ImageViews and five DzTextViews share types, so a caller that swaps two
   * of them still compiles but wires the wrong view.
   */
  protected ProfileOtherEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContactsCompletionView skillTokenView, ConstraintLayout birthdayLayout,
      ConstraintLayout birthdayTypeButtonLayout, ConstraintLayout skillLayout, ImageView arrowIcon,
      ImageView removeSkillButton, RecyclerView addressRecyclerView,
      RecyclerView contactRecyclerView, RecyclerView emailRecyclerView, DzTextView birthdayText,
      DzTextView birthdayTitle, DzTextView birthdayTypeText, DzTextView skillTitle,
      DzTextView skillAlertText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.skillTokenView = skillTokenView;
    this.birthdayLayout = birthdayLayout;
    this.birthdayTypeButtonLayout = birthdayTypeButtonLayout;
    this.skillLayout = skillLayout;
    this.arrowIcon = arrowIcon;
    this.removeSkillButton = removeSkillButton;
    this.addressRecyclerView = addressRecyclerView;
    this.contactRecyclerView = contactRecyclerView;
    this.emailRecyclerView = emailRecyclerView;
    this.birthdayText = birthdayText;
    this.birthdayTitle = birthdayTitle;
    this.birthdayTypeText = birthdayTypeText;
    this.skillTitle = skillTitle;
    this.skillAlertText = skillAlertText;
    this.divider = divider;
  }

  /**
   * This method is abstract: the concrete binding decides whether storing the info also triggers a
   * rebind.
   */
  public abstract void setOtherInfo(@Nullable ProfileOtherInfo otherInfo);

  @Nullable
  public ProfileOtherInfo getOtherInfo() {
    return otherInfo;
  }
}
