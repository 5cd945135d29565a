/*
 * Variable-free data binding for one transfer row. The constructor collects seven views from eight
 * mapped slots into public fields. The rebind cycle only sets and clears a dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

/**
 * Binding of one transfer row (item_transmit_list). No variables; TransferCursorAdapter fills the
 * views from the transfer table's cursor.
 */
public class TransmitListItemBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, and the seven row ids take slots 1 to 7 in the order the constructor
    // reads them.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_transmit_file_icon, 1);
    sViewsWithIds.put(R.id.tv_transmit_file_name, 2);
    sViewsWithIds.put(R.id.tv_transmit_file_size, 3);
    sViewsWithIds.put(R.id.tv_transmit_date, 4);
    sViewsWithIds.put(R.id.pb_transmit_progress, 5);
    sViewsWithIds.put(R.id.iv_transmit_revoke, 6);
    sViewsWithIds.put(R.id.iv_transmit_retry, 7);
  }

  @NonNull public final ImageView fileIcon;
  @NonNull public final DzTextView fileNameText;
  @NonNull public final DzTextView fileSizeText;
  @NonNull public final DzTextView dateText;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final ImageView revokeButton;
  @NonNull public final ImageView retryButton;

  /**
   * All bits are set until the constructor's invalidateAll narrows the value to 1; executeBindings
   * zeroes it.
   */
  private long dirtyFlags = -1;

  public TransmitListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: the root plus the seven ids mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private TransmitListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, since the row observes no data; each cast must match the view type at
    // that slot number in sViewsWithIds.
    super(bindingComponent, root, 0);
    this.fileIcon = (ImageView) bindings[1];
    this.fileNameText = (DzTextView) bindings[2];
    this.fileSizeText = (DzTextView) bindings[3];
    this.dateText = (DzTextView) bindings[4];
    this.progressBar = (ProgressBar) bindings[5];
    this.revokeButton = (ImageView) bindings[6];
    this.retryButton = (ImageView) bindings[7];
    ((View) bindings[0]).setTag(null);
    // setRootTag stores this binding on the root view so it can be fetched from the view later;
    // invalidateAll then queues a first rebind.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until the first executeBindings clears the flag, and true again
      // after each invalidateAll.
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables exist, so each id is refused and the caller sees false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // There is nothing to bind, so clearing the flag is all a rebind does.
    synchronized(this) {
      dirtyFlags = 0;
    }
  }
}
