/*
 * Declares the profile screen's views and two bindable variables. ProfileBindingImpl finds the
 * views and passes them to the protected constructor. The setters are abstract so the subclass
 * decides which change triggers a rebind. The getters read the protected fields those setters
 * write, so each returns null until its setter has run.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.profile.ProfileViewModel;

import com.google.android.material.tabs.TabLayout;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail;

/**
 * Views and variables of the profile screen (activity_profile): the view model that loads the
 * profile and the detail whose user name the header shows.
 */
public abstract class ProfileBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView editButton;

  @NonNull
  public final ImageView ivProfileImage;

  /**
   * This is the layout's root itself rather than a child, so the whole screen is a MotionLayout.
   */
  @NonNull
  public final MotionLayout rootLayout;

  @NonNull
  public final TabLayout tlProfileTabLayout;

  @NonNull
  public final DzTextView userNameText;

  @NonNull
  public final ViewPager2 vpProfileViewPager;

  /**
   * Protected so the subclass's setViewModel can assign it. getViewModel reads it back.
   */
  @Bindable
  protected ProfileViewModel mViewModel;

  /**
   * Written by the subclass's setProfile. The subclass reads it in its rebind pass to fill the
   * user name.
   */
  @Bindable
  protected ProfileDetail mProfile;

  /**
   * Parameter order must match the casts in ProfileBindingImpl.
   */
  protected ProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, ImageView editButton, ImageView ivProfileImage, MotionLayout rootLayout,
      TabLayout tlProfileTabLayout, DzTextView userNameText, ViewPager2 vpProfileViewPager) {
    // Hands the component, root and local field count to ViewDataBinding before the view fields
    // are filled.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.editButton = editButton;
    this.ivProfileImage = ivProfileImage;
    this.rootLayout = rootLayout;
    this.tlProfileTabLayout = tlProfileTabLayout;
    this.userNameText = userNameText;
    this.vpProfileViewPager = vpProfileViewPager;
  }

  /**
   * ProfileBindingImpl only stores this reference, without setting a flag or asking for a rebind.
   */
  public abstract void setViewModel(@Nullable ProfileViewModel viewModel);

  @Nullable
  public ProfileViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * In ProfileBindingImpl this sets a dirty bit, notifies listeners and requests a rebind that
   * refreshes the user name text.
   */
  public abstract void setProfile(@Nullable ProfileDetail profile);

  @Nullable
  public ProfileDetail getProfile() {
    return mProfile;
  }
}
