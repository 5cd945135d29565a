/*
 * Declares the typed view fields and two bindable variables for the file viewer screen. The views
 * cover a toolbar with icon, name and menu, a web view and an image list viewer for content, and a
 * bottom bar with paging, zoom and rotate controls plus a page label. A subclass constructs it
 * with every view and must implement setActivity and setViewModel. getViewModel reads the stored
 * view model back; there is no matching getter for the activity.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.storage.viewmodel.WasteBasketViewModel;

import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileImageListViewer;
import com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity;

import im.delight.android.webview.AdvancedWebView;

public abstract class FileViewerBinding extends ViewDataBinding {
  @Bindable
  protected FileViewerActivity mActivity;

  @Bindable
  protected WasteBasketViewModel mViewModel;

  @NonNull
  public final ImageView ivFileIcon;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ConstraintLayout layoutToolbar;

  @NonNull
  public final DzTextView tvFileName;

  @NonNull
  public final AdvancedWebView attachmentViewerWebView;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final FileImageListViewer imageListViewer;

  @NonNull
  public final ImageView ivPrev;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivZoomIn;

  @NonNull
  public final ImageView ivZoomOut;

  @NonNull
  public final ImageView ivRotate;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutControls;

  @NonNull
  public final DzTextView tvPage;

  /**
   * Every view parameter is stored as given in a final field, with no null check;
   * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding.
   */
  protected FileViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      final ImageView ivFileIcon, final ImageView ivMore, final ConstraintLayout layoutToolbar,
      final DzTextView tvFileName, final AdvancedWebView attachmentViewerWebView, ConstraintLayout layoutContent,
      final FileImageListViewer imageListViewer, final ImageView ivPrev, final ImageView ivNext,
      final ImageView ivZoomIn, final ImageView ivZoomOut, final ImageView ivRotate,
      ConstraintLayout layoutBottom, ConstraintLayout layoutControls, DzTextView tvPage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFileIcon = ivFileIcon;
    this.ivMore = ivMore;
    this.layoutToolbar = layoutToolbar;
    this.tvFileName = tvFileName;
    this.attachmentViewerWebView = attachmentViewerWebView;
    this.layoutContent = layoutContent;
    this.imageListViewer = imageListViewer;
    this.ivPrev = ivPrev;
    this.ivNext = ivNext;
    this.ivZoomIn = ivZoomIn;
    this.ivZoomOut = ivZoomOut;
    this.ivRotate = ivRotate;
    this.layoutBottom = layoutBottom;
    this.layoutControls = layoutControls;
    this.tvPage = tvPage;
  }

  public abstract void setActivity(@Nullable FileViewerActivity activity);

  @Nullable
  public WasteBasketViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Left abstract so the subclass decides how storing the view model triggers a rebind.
   */
  public abstract void setViewModel(@Nullable WasteBasketViewModel viewModel);
}
