/*
 * Abstract data binding for the profile check layout. It holds final references to its ten views,
 * among them a DzEditText, a FrameLayout, two ImageViews, a ScrollView root, a DzCommonTitleBar
 * and four DzTextViews, each set once through the constructor. Its single bindable variable,
 * viewModel, is read back through getViewModel. It is written only through the abstract
 * setViewModel, which the concrete binding implements.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzEditText;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

public abstract class ProfileCheckBinding extends ViewDataBinding {
  @NonNull
  public final DzEditText passwordEdit;

  @NonNull
  public final FrameLayout editLayout;

  @NonNull
  public final ImageView deletePasswordButton;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final ScrollView rootScroll;

  @NonNull
  public final DzTextView descriptionText;

  @NonNull
  public final DzCommonTitleBar titleBar;

  @NonNull
  public final DzTextView alertText;

  @NonNull
  public final DzTextView confirmButton;

  @NonNull
  public final DzTextView titleText;

  @Bindable
  protected profilecheck.ProfileCheckViewModel viewModel;

  /**
   * Argument order must line up with the casts in ProfileCheckBindingImpl. Four DzTextViews and
   * two ImageViews share types, so a swapped argument would compile and fill the wrong field.
   */
  protected ProfileCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DzEditText passwordEdit, FrameLayout editLayout, ImageView deletePasswordButton,
      ImageView profileImage, ScrollView rootScroll, DzTextView descriptionText,
      DzCommonTitleBar titleBar, DzTextView alertText, DzTextView confirmButton,
      DzTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.passwordEdit = passwordEdit;
    this.editLayout = editLayout;
    this.deletePasswordButton = deletePasswordButton;
    this.profileImage = profileImage;
    this.rootScroll = rootScroll;
    this.descriptionText = descriptionText;
    this.titleBar = titleBar;
    this.alertText = alertText;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
  }

  public abstract void setViewModel(@Nullable profilecheck.ProfileCheckViewModel viewModel);

  /**
   * Returns whatever setViewModel last stored, or null if it was never called.
   */
  @Nullable
  public profilecheck.ProfileCheckViewModel getViewModel() {
    return viewModel;
  }
}
