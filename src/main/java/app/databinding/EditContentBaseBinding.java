/*
 * Abstract data-binding base for the edit content layout, holding its root ConstraintLayout, edit
 * text, two icons and two text views as public final fields set once by the constructor. It
 * declares no variables, so a subclass only maps the views and tracks its dirty state.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzEditText;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

public abstract class EditContentBaseBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final DzEditText editText;

  @NonNull
  public final ImageView addRemoveIcon;

  @NonNull
  public final ImageView removeContentIcon;

  @NonNull
  public final DzTextView editAlert;

  @NonNull
  public final DzTextView editTitle;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; EditContentBinding
   * passes 0, so nothing here is observed.
   */
  protected EditContentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, DzEditText editText, ImageView addRemoveIcon,
      ImageView removeContentIcon, DzTextView editAlert, DzTextView editTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.editText = editText;
    this.addRemoveIcon = addRemoveIcon;
    this.removeContentIcon = removeContentIcon;
    this.editAlert = editAlert;
    this.editTitle = editTitle;
  }
}
