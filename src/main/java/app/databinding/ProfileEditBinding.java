package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail;
import com.google.android.material.tabs.TabLayout;

import profile.viewmodel.ProfileUpdateViewModel;

/**
 * Views of the profile screen plus two bindable variables. In ProfileEditBindingImpl, profileDetail
 * feeds the user name text, while profileViewModel is only held.
 */
public abstract class ProfileEditBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cameraButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView doneButton;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final MotionLayout rootLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final DzTextView organizationText;

  @NonNull
  public final DzTextView userNameText;

  @NonNull
  public final View tabLine;

  @NonNull
  public final ViewPager2 viewPager;

  @Bindable
  protected ProfileDetail profileDetail;

  @Bindable
  protected ProfileUpdateViewModel profileViewModel;

  /**
   * Parameter order must match the casts in ProfileEditBindingImpl. Five ImageViews and two
   * DzTextViews share types, so a misordered argument would fill the wrong field without any
   * error.
   */
  protected ProfileEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cameraButton, ImageView backButton, ImageView doneButton, ImageView profileImage,
      ImageView imageBackground, MotionLayout rootLayout, TabLayout tabLayout,
      DzTextView organizationText, DzTextView userNameText, View tabLine, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraButton = cameraButton;
    this.backButton = backButton;
    this.doneButton = doneButton;
    this.profileImage = profileImage;
    this.imageBackground = imageBackground;
    this.rootLayout = rootLayout;
    this.tabLayout = tabLayout;
    this.organizationText = organizationText;
    this.userNameText = userNameText;
    this.tabLine = tabLine;
    this.viewPager = viewPager;
  }

  /**
   * In ProfileEditBindingImpl this marks the detail dirty and requests a rebind, so the user name
   * updates on the next pass.
   */
  public abstract void setProfileDetail(@Nullable ProfileDetail profileDetail);

  @Nullable
  public ProfileDetail getProfileDetail() {
    return profileDetail;
  }

  /**
   * In ProfileEditBindingImpl this only stores the reference. No flag is set and no rebind follows.
   */
  public abstract void setProfileViewModel(@Nullable ProfileUpdateViewModel profileViewModel);

  /**
   * Null until setProfileViewModel has been given a value.
   */
  @Nullable
  public ProfileUpdateViewModel getProfileViewModel() {
    return profileViewModel;
  }
}
