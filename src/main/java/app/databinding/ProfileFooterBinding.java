/*
 * Holds a footer layout with a left and a right text button. A subclass constructor passes them
 * in, and they are kept in public final fields for direct access.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzTextView;

public abstract class ProfileFooterBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final DzTextView leftButton;

  @NonNull
  public final DzTextView rightButton;

  /**
   * Stores the three views unchanged after handing the first three arguments to ViewDataBinding.
   */
  protected ProfileFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout footerLayout, DzTextView leftButton, DzTextView rightButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footerLayout = footerLayout;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
  }

}
