/*
 * View binding for the OCR dialog layout: inflate builds the view tree from fragment_ocr_dialog,
 * and bind looks up seven required children by id in a fixed order. It returns a holder of the
 * root and those views, or throws a NullPointerException that names the first id it could not
 * find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

public final class OcrDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DzTextView btnBlue;

  @NonNull
  public final DzTextView btnGray;

  /**
   * bind passes the root view for this field as well, so contentLayout is the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProgressBar uploadProgressBar;

  @NonNull
  public final DzTextView content;

  @NonNull
  public final DzTextView count;

  @NonNull
  public final DzTextView title;

  private OcrDialogBinding(@NonNull ConstraintLayout rootView, @NonNull DzTextView btnBlue,
      @NonNull DzTextView btnGray, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView icon, @NonNull ProgressBar uploadProgressBar, @NonNull DzTextView content,
      @NonNull DzTextView count, @NonNull DzTextView title) {
    this.rootView = rootView;
    this.btnBlue = btnBlue;
    this.btnGray = btnGray;
    this.contentLayout = contentLayout;
    this.icon = icon;
    this.uploadProgressBar = uploadProgressBar;
    this.content = content;
    this.count = count;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OcrDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root; with attachToParent true the
    // parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_ocr_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OcrDialogBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so a break leaves the missing view's id for the message; the
    // lookup order is btn_blue, btn_gray, iv_icon, pb_upload_progress_bar, tv_content, tv_count,
    // tv_title.
    missingId: {
      id = R.id.btn_blue;
      DzTextView btnBlue = ViewBindings.findChildViewById(rootView, id);
      if (btnBlue == null) {
        break missingId;
      }

      id = R.id.btn_gray;
      DzTextView btnGray = ViewBindings.findChildViewById(rootView, id);
      if (btnGray == null) {
        break missingId;
      }

      // The root is cast here, between the lookups, and becomes contentLayout; a root that is not
      // a ConstraintLayout throws ClassCastException at this point rather than reporting a missing
      // id.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.iv_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.pb_upload_progress_bar;
      ProgressBar uploadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_content;
      DzTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tv_count;
      DzTextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.tv_title;
      DzTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new OcrDialogBinding((ConstraintLayout) rootView, btnBlue, btnGray, root, icon,
          uploadProgressBar, content, count, title);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
