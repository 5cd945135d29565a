/*
 * Typed holder for one album row, with an inflate helper. inflate builds the row from
 * item_album_list through DataBindingUtil's default component and returns it as this type. The
 * constructor keeps the four views in public fields for the adapter.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

/**
 * Views of one gallery album row (item_album_list); AlbumAdapter fills them. fileCountText shows
 * the album name and nameText its item count, as the adapter uses them.
 */
public abstract class ItemAlbumListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final DzTextView fileCountText;

  @NonNull
  public final DzTextView nameText;

  protected ItemAlbumListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView thumbnailImage, DzTextView fileCountText,
      DzTextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.thumbnailImage = thumbnailImage;
    this.fileCountText = fileCountText;
    this.nameText = nameText;
  }

  @NonNull
  public static ItemAlbumListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the row comes back unattached,
    // as a RecyclerView adapter needs.
    return ViewDataBinding.<ItemAlbumListBinding>inflateInternal(inflater, R.layout.item_album_list,
        root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
