/*
 * Binds a permission popup layout whose root is a LinearLayout. It gives typed access to the
 * alarm, camera, storage and device rows, a necessary-items layout, a title, a change-method text
 * and a confirm text. inflate builds the layout from R.layout.view_permission_popup, optionally
 * adds it to a parent, and hands the root to bind. bind looks up each required child by id in a
 * fixed order. It then either builds the binding or throws a NullPointerException that names the
 * first id it could not find. There is no bound variable, dirty flag or rebind; the fields are set
 * once and never change.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

public final class ViewPermissionPopupBinding implements ViewBinding {
  /**
   * This field is returned through getRoot. bind casts the root view to LinearLayout, so a root of
   * another class fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clAlarmLayout;

  @NonNull
  public final ConstraintLayout clCameraLayout;

  @NonNull
  public final ConstraintLayout clStorageLayout;

  @NonNull
  public final ImageView ivAlarmIcon;

  @NonNull
  public final ImageView ivCameraIcon;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final ImageView ivStorageIcon;

  @NonNull
  public final LinearLayout llNecessaryLayout;

  @NonNull
  public final DzTextView tvAlarmName;

  @NonNull
  public final DzTextView tvCameraName;

  @NonNull
  public final DzTextView tvChangeMethod;

  @NonNull
  public final DzTextView tvConfirmButtom;

  @NonNull
  public final DzTextView tvDeviceName;

  @NonNull
  public final DzTextView tvStorageName;

  @NonNull
  public final DzTextView tvTitle;

  private ViewPermissionPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clAlarmLayout, @NonNull ConstraintLayout clCameraLayout,
      @NonNull ConstraintLayout clStorageLayout, @NonNull ImageView ivAlarmIcon,
      @NonNull ImageView ivCameraIcon, @NonNull ImageView ivDeviceIcon,
      @NonNull ImageView ivStorageIcon, @NonNull LinearLayout llNecessaryLayout,
      @NonNull DzTextView tvAlarmName, @NonNull DzTextView tvCameraName,
      @NonNull DzTextView tvChangeMethod, @NonNull DzTextView tvConfirmButtom,
      @NonNull DzTextView tvDeviceName, @NonNull DzTextView tvStorageName,
      @NonNull DzTextView tvTitle) {
    this.rootView = rootView;
    this.clAlarmLayout = clAlarmLayout;
    this.clCameraLayout = clCameraLayout;
    this.clStorageLayout = clStorageLayout;
    this.ivAlarmIcon = ivAlarmIcon;
    this.ivCameraIcon = ivCameraIcon;
    this.ivDeviceIcon = ivDeviceIcon;
    this.ivStorageIcon = ivStorageIcon;
    this.llNecessaryLayout = llNecessaryLayout;
    this.tvAlarmName = tvAlarmName;
    this.tvCameraName = tvCameraName;
    this.tvChangeMethod = tvChangeMethod;
    this.tvConfirmButtom = tvConfirmButtom;
    this.tvDeviceName = tvDeviceName;
    this.tvStorageName = tvStorageName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This returns the same LinearLayout that was passed to bind, which is the view inflate
    // produced.
    return rootView;
  }

  @NonNull
  public static ViewPermissionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so parent, when given, only supplies
    // layout params; the view is then added separately. When attachToParent is true, parent must
    // be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.view_permission_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // This runs the same child lookups as a direct bind call, so a mismatch between the layout and
    // these fields fails here.
    return bind(root);
  }

  @NonNull
  public static ViewPermissionPopupBinding bind(@NonNull View rootView) {
    // This holds the id of the lookup in progress. When a lookup fails, control leaves the block
    // with id still set to that child, and the error path reads it.
    int id;
    // In this labelled block, each break jumps past the return straight to the error path, so the
    // first absent child stops the remaining lookups.
    missingId: {
      id = R.id.cl_alarm_layout;
      // findChildViewById searches the views under rootView and returns null when none has the id.
      // The result is typed by assignment, so a view of another class throws ClassCastException.
      ConstraintLayout clAlarmLayout = ViewBindings.findChildViewById(rootView, id);
      if (clAlarmLayout == null) {
        break missingId;
      }

      id = R.id.cl_camera_layout;
      ConstraintLayout clCameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (clCameraLayout == null) {
        break missingId;
      }

      id = R.id.cl_storage_layout;
      ConstraintLayout clStorageLayout = ViewBindings.findChildViewById(rootView, id);
      if (clStorageLayout == null) {
        break missingId;
      }

      id = R.id.iv_alarm_icon;
      ImageView ivAlarmIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAlarmIcon == null) {
        break missingId;
      }

      id = R.id.iv_camera_icon;
      ImageView ivCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraIcon == null) {
        break missingId;
      }

      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_storage_icon;
      ImageView ivStorageIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStorageIcon == null) {
        break missingId;
      }

      id = R.id.ll_necessary_layout;
      LinearLayout llNecessaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (llNecessaryLayout == null) {
        break missingId;
      }

      id = R.id.tv_alarm_name;
      DzTextView tvAlarmName = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmName == null) {
        break missingId;
      }

      id = R.id.tv_camera_name;
      DzTextView tvCameraName = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraName == null) {
        break missingId;
      }

      id = R.id.tv_change_method;
      DzTextView tvChangeMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeMethod == null) {
        break missingId;
      }

      id = R.id.tv_confirm_buttom;
      DzTextView tvConfirmButtom = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmButtom == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      DzTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_storage_name;
      DzTextView tvStorageName = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      DzTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This is reached only after all fifteen lookups succeed; the root is cast to LinearLayout
      // here.
      return new ViewPermissionPopupBinding((LinearLayout) rootView, clAlarmLayout, clCameraLayout,
          clStorageLayout, ivAlarmIcon, ivCameraIcon, ivDeviceIcon, ivStorageIcon,
          llNecessaryLayout, tvAlarmName, tvCameraName, tvChangeMethod, tvConfirmButtom,
          tvDeviceName, tvStorageName, tvTitle);
    }
    // Reached only when one required child was absent. The full resource name, e.g.
    // com.jalvenix.android.wedrive:id/tv_title, names the view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get either a complete binding or this exception, never a null binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
