/*
 * Holds the address-editing views as public final fields for EditAddressBinding. That subclass
 * casts each view from its bindings array and passes it in here. The binding component, root view
 * and local field count go to ViewDataBinding unchanged.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.common.component.view.DzEditText;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

public abstract class EditAddressBindingBase extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final DzEditText etAddress;

  @NonNull
  public final DzEditText etAddressDetail;

  @NonNull
  public final DzEditText etZipCode;

  @NonNull
  public final ImageView ivAddRemove;

  @NonNull
  public final DzTextView tvSearch;

  @NonNull
  public final DzTextView tvTitle;

  protected EditAddressBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layoutRoot, DzEditText etAddress, DzEditText etAddressDetail,
      DzEditText etZipCode, ImageView ivAddRemove, DzTextView tvSearch, DzTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutRoot = layoutRoot;
    this.etAddress = etAddress;
    this.etAddressDetail = etAddressDetail;
    this.etZipCode = etZipCode;
    this.ivAddRemove = ivAddRemove;
    this.tvSearch = tvSearch;
    this.tvTitle = tvTitle;
  }
}
