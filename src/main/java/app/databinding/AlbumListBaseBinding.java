/*
 * Holds the two views of the album list screen, a RecyclerView and a DzCommonTitleBar, as public
 * final fields of an abstract ViewDataBinding; a subclass finds the views and passes them to the
 * constructor, which hands the rest to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;

public abstract class AlbumListBaseBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView albumList;

  @NonNull
  public final DzCommonTitleBar titleBar;

  protected AlbumListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView albumList, DzCommonTitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumList = albumList;
    this.titleBar = titleBar;
  }
}
