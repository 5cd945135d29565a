/*
 * Holds the three views of the login chooser for a subclass that finds them. The constructor
 * passes the component, root and local field count to ViewDataBinding and keeps each view in a
 * final field. Both buttons are typed as plain View, so callers get only View methods, such as
 * click listeners, without a cast.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzTextView;

/**
 * Holds the views of the login chooser layout (activity_login). The layout has no variables.
 */
public abstract class LoginNewBaseBinding extends ViewDataBinding {
  @NonNull
  public final DzTextView appDescription;

  @NonNull
  public final View typingLoginButton;

  @NonNull
  public final View wehagoLoginButton;

  protected LoginNewBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DzTextView appDescription, View typingLoginButton, View wehagoLoginButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appDescription = appDescription;
    this.typingLoginButton = typingLoginButton;
    this.wehagoLoginButton = wehagoLoginButton;
  }
}
