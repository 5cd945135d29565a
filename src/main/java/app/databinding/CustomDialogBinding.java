/*
 * View binding for the custom dialog layout: inflate builds the view tree from
 * fragment_custom_dialog, and bind looks up five required children by id, returning a holder of
 * the root and those views or throwing when one is missing. The class keeps no state beyond its
 * final view fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

public final class CustomDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogLayout;

  @NonNull
  public final DzTextView btnBlue;

  @NonNull
  public final DzTextView btnGray;

  @NonNull
  public final DzTextView tvDescription;

  @NonNull
  public final DzTextView tvTitle;

  private CustomDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogLayout, @NonNull DzTextView btnBlue,
      @NonNull DzTextView btnGray, @NonNull DzTextView tvDescription, @NonNull DzTextView tvTitle) {
    this.rootView = rootView;
    this.dialogLayout = dialogLayout;
    this.btnBlue = btnBlue;
    this.btnGray = btnGray;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, then adds it to
    // the parent by hand; attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.fragment_custom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogBinding bind(@NonNull View rootView) {
    // id holds the id being looked up when a lookup fails, so breaking out of the labelled block
    // leaves it naming the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.cl_dialog_layout;
      ConstraintLayout clDialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (clDialogLayout == null) {
        break missingId;
      }

      id = R.id.tv_btn_blue;
      DzTextView tvBtnBlue = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnBlue == null) {
        break missingId;
      }

      id = R.id.tv_btn_gray;
      DzTextView tvBtnGray = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnGray == null) {
        break missingId;
      }

      id = R.id.tv_description;
      DzTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      DzTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all five views were found; the root cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new CustomDialogBinding((ConstraintLayout) rootView, clDialogLayout, tvBtnBlue,
          tvBtnGray, tvDescription, tvTitle);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
