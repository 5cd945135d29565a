/*
 * Binds the attachment viewer layout to a WasteBasketViewModel and a FileViewerActivity. Setters
 * and LiveData change callbacks set bits in mDirtyFlags under the object's lock and request a
 * rebind, and executeBindings takes and clears those bits in one step, then updates only what they
 * cover. The title text comes from the view model's fileItem name, falling back to its fileName
 * and then to a string resource. Four icons get click listeners that forward to activity methods,
 * and those listener objects are cached in fields and re-pointed at the current activity on each
 * pass.
 */
package app.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import p2.DefaultLiveData;
import app.storage.viewmodel.WasteBasketViewModel;
import app.ui.Event;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

public class AttachmentViewerBinding extends FileViewerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots 6 to 14 of the array built by mapBindings; the views in slots 0 to 5
     * are not looked up through this table.
     */
    @Nullable
    private static final android.util.SparseIntArray viewIds;

    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.image_list_viewer, 6);
        viewIds.put(R.id.attachment_viewer_web_view, 7);
        viewIds.put(R.id.layout_empty, 8);
        viewIds.put(R.id.iv_empty, 9);
        viewIds.put(R.id.tv_empty, 10);
        viewIds.put(R.id.attachment_viewer_title_layout, 11);
        viewIds.put(R.id.cl_file_viewer_menu_layout, 12);
        viewIds.put(R.id.iv_file_viewer_delete_icon, 13);
        viewIds.put(R.id.attachment_viewer_action_icon, 14);
    }

    // variables
    private FileInfoListener mActivityOnFileInfoAndroi;
    /**
     * These listeners and the one declared above form a cache of four, one per activity method;
     * each is created on the first pass that has a non-null activity and reused after that.
     */
    private DownloadListener mActivityOnDownloadFileA;
    private BackListener mActivityOnBackAndroidViewVi;
    private SendPopupListener mActivityOnSendPopupAn;

    public AttachmentViewerBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the slot count, indices 0 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewIds));
    }

    private AttachmentViewerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of local observable fields: slot 0 is viewModel.fileName and slot 1 is
        // viewModel.fileItem, matching onFieldChange and the updateLiveDataRegistration calls.
        super(bindingComponent, root, 2
                , (android.widget.ImageView) bindings[14]
                , (android.widget.ImageView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
                , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[2]
                , (im.delight.android.webview.AdvancedWebView) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
                , (com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileImageListViewer) bindings[6]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (com.jalvenix.android.wedrive.common.component.view.DzTextView) bindings[10]
        );
        // Clears the tag of each of these mapped views.
        this.ivMore.setTag(null);
        this.tvFileName.setTag(null);
        this.ivZoomIn.setTag(null);
        this.ivZoomOut.setTag(null);
        this.ivRotate.setTag(null);
        this.layoutControls.setTag(null);
        // Stores this binding as the root's tag, then marks everything dirty so the first pass
        // fills the title and the listeners.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidate-all bit; it is inside both masks tested by
                // executeBindings, 0x17 and 0x18, so a full pass rereads the view model and
                // rebuilds the listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only ids 26 (viewModel) and 9 (activity) are accepted; the cast throws
        // ClassCastException if the value has the wrong type, and any other id returns false
        // without storing anything.
        boolean variableSet = true;
        if (26 == variableId) {
            setViewModel((WasteBasketViewModel) variable);
        }
        else if (9 == variableId) {
            setActivity((com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable WasteBasketViewModel ViewModel) {
        // The field is written outside the lock, then bit 0x4 marks the view model as changed;
        // notifyPropertyChanged(26) tells observers of this binding that the variable changed
        // before a rebind is requested.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity Activity) {
        // Bit 0x8 alone only falls inside mask 0x18, so changing the activity rebuilds the
        // listeners but does not reread the title.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for fileName, 1 for
        // fileItem. Returning true tells ViewDataBinding to schedule a rebind; any other id
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFileName((DefaultLiveData<Event<java.lang.String>>) object, fieldId);
            case 1 :
                return onChangeViewModelFileItem((DefaultLiveData<Event<DZWeDriveFileItem>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFileName(DefaultLiveData<Event<java.lang.String>> ViewModelFileName, int fieldId) {
        // A LiveData change is reported with fieldId 0, so each new fileName value sets bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFileItem(DefaultLiveData<Event<DZWeDriveFileItem>> ViewModelFileItem, int fieldId) {
        // Same as for fileName, but a new fileItem value sets bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step, so a change that arrives during the
            // pass sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelFileName = null;
        com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity activity = mActivity;
        WasteBasketViewModel viewModel = mViewModel;
        DefaultLiveData<Event<java.lang.String>> viewModelFileName1 = null;
        DefaultLiveData<Event<DZWeDriveFileItem>> viewModelFileItem1 = null;
        Event<DZWeDriveFileItem> viewModelFileItemValue = null;
        DZWeDriveFileItem viewModelFileItemValueGetContent = null;
        java.lang.String viewModelFileItemValueGetContentFileName = null;
        boolean viewModelFileItemValueGetContentFileNameNotEmpty = false;
        Event<java.lang.String> viewModelFileNameValue = null;
        java.lang.String viewModelFileName1Value = null;
        boolean viewModelFileNameValueGetContentNotEmpty = false;
        java.lang.String viewModelFileNameOrListTitle = null;
        FileInfoListener androidViewViewOnClickAppUiKotlinListenerkotlinFileInfoListener = null;
        DownloadListener androidViewViewOnClickAppUiKotlinListenerkotlinDownloadListener = null;
        BackListener androidViewViewOnClickAppUiKotlinListenerkotlinBackListener = null;
        SendPopupListener androidViewViewOnClickAppUiKotlinListenerkotlinSendPopupListener = null;

        // Mask 0x17 covers fileName, fileItem, viewModel and invalidate-all; even a change to
        // fileName alone enters here, because the title looks at fileItem first.
        if ((dirtyFlags & 0x17L) != 0) {


                if (viewModel != null) {
                    // read viewModel.fileItem
                    viewModelFileItem1 = viewModel.getFileItem();
                }
                // Registers the fileItem LiveData as local field 1 so its later changes reach
                // onFieldChange; with a null it drops the earlier registration.
                updateLiveDataRegistration(1, viewModelFileItem1);


                // Each step of the chain is null-guarded, so a null view model, LiveData, Event or
                // content leaves the name null, and TextUtils.isEmpty treats null and "" alike.
                if (viewModelFileItem1 != null) {
                    // read viewModel.fileItem.value
                    viewModelFileItemValue = viewModelFileItem1.getValue();
                }


                if (viewModelFileItemValue != null) {
                    // read viewModel.fileItem.value.content
                    viewModelFileItemValueGetContent = viewModelFileItemValue.getContent();
                }


                if (viewModelFileItemValueGetContent != null) {
                    // read viewModel.fileItem.value.content.fileName
                    viewModelFileItemValueGetContentFileName = viewModelFileItemValueGetContent.fileName;
                }


                // read !TextUtils.isEmpty(viewModel.fileItem.value.content.fileName)
                viewModelFileItemValueGetContentFileNameNotEmpty = !TextUtils.isEmpty(viewModelFileItemValueGetContentFileName);
            if((dirtyFlags & 0x17L) != 0) {
                // 0x100 is set when fileItem has a name and 0x80 when it does not; only 0x80 is
                // tested below, so the fileName LiveData is read only when fileItem gives no name.
                if(viewModelFileItemValueGetContentFileNameNotEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        // Mask 0x18 covers activity and invalidate-all. With a null activity the four listener
        // locals stay null, and the setOnClickListener calls below then remove the icons'
        // listeners.
        if ((dirtyFlags & 0x18L) != 0) {



                    if(activity != null) {
                            // read activity::onFileInfo
                        if (mActivityOnFileInfoAndroi == null) {
                            // Created once and reused; setActivity re-points the cached listener
                            // at the current activity and returns it, which is the same pattern
                            // for the three listeners that follow.
                            mActivityOnFileInfoAndroi = new FileInfoListener();
                        }
                        androidViewViewOnClickAppUiKotlinListenerkotlinFileInfoListener = mActivityOnFileInfoAndroi.setActivity(activity);
                            // read activity::onDownloadFile
                        if (mActivityOnDownloadFileA == null) {
                            mActivityOnDownloadFileA = new DownloadListener();
                        }
                        androidViewViewOnClickAppUiKotlinListenerkotlinDownloadListener = mActivityOnDownloadFileA.setActivity(activity);
                            // read activity::onBack
                        if (mActivityOnBackAndroidViewVi == null) {
                            mActivityOnBackAndroidViewVi = new BackListener();
                        }
                        androidViewViewOnClickAppUiKotlinListenerkotlinBackListener = mActivityOnBackAndroidViewVi.setActivity(activity);
                            // read activity::onSendPopup
                        if (mActivityOnSendPopupAn == null) {
                            mActivityOnSendPopupAn = new SendPopupListener();
                        }
                        androidViewViewOnClickAppUiKotlinListenerkotlinSendPopupListener = mActivityOnSendPopupAn.setActivity(activity);
                    }
        }
        if ((dirtyFlags & 0x80L) != 0) {


                if (viewModel != null) {
                    // read viewModel.fileName
                    viewModelFileName1 = viewModel.getFileName();
                }
                // Registers the fileName LiveData as local field 0; this registration is only
                // refreshed on passes where fileItem gives no name.
                updateLiveDataRegistration(0, viewModelFileName1);


                if (viewModelFileName1 != null) {
                    // read viewModel.fileName.value
                    viewModelFileNameValue = viewModelFileName1.getValue();
                }


                if (viewModelFileNameValue != null) {
                    // read viewModel.fileName.value.content
                    viewModelFileName1Value = viewModelFileNameValue.getContent();
                }


                // read !TextUtils.isEmpty(viewModel.fileName.value.content)
                viewModelFileNameValueGetContentNotEmpty = !TextUtils.isEmpty(viewModelFileName1Value);
            if((dirtyFlags & 0x80L) != 0) {
                if(viewModelFileNameValueGetContentNotEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        // Fallback title: the fileName content if non-empty, otherwise the attachment_list_title
        // string read from tvFileName's resources. Example: a fileItem with an empty name and
        // fileName content "Report" gives "Report"; when both are empty the result is the resource
        // string.
        if ((dirtyFlags & 0x80L) != 0) {
                // read !TextUtils.isEmpty(viewModel.fileName.value.content) ? viewModel.fileName.value.content : @string/attachment_list_title
                viewModelFileNameOrListTitle = ((viewModelFileNameValueGetContentNotEmpty) ? (viewModelFileName1Value) : (this.tvFileName.getResources().getString(R.string.attachment_list_title)));
        }
        // fileItem's name wins when non-empty. Example: a fileItem name "a.pdf" gives "a.pdf"
        // whatever fileName holds, and the fallback stays null because its block was skipped.
        if ((dirtyFlags & 0x17L) != 0) {
                // read !TextUtils.isEmpty(viewModel.fileItem.value.content.fileName) ? viewModel.fileItem.value.content.fileName : (fallback title)
                viewModelFileName = ((viewModelFileItemValueGetContentFileNameNotEmpty) ? (viewModelFileItemValueGetContentFileName) : (viewModelFileNameOrListTitle));
        }
        if ((dirtyFlags & 0x17L) != 0) {

            // Runs under the same mask as the read, so a pass triggered only by an activity change
            // leaves the text untouched.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFileName, viewModelFileName);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Each icon gets the listener built above for this pass, or null when the activity is
            // null.
            this.ivMore.setOnClickListener(androidViewViewOnClickAppUiKotlinListenerkotlinBackListener);
            this.ivZoomIn.setOnClickListener(androidViewViewOnClickAppUiKotlinListenerkotlinDownloadListener);
            this.ivZoomOut.setOnClickListener(androidViewViewOnClickAppUiKotlinListenerkotlinFileInfoListener);
            this.ivRotate.setOnClickListener(androidViewViewOnClickAppUiKotlinListenerkotlinSendPopupListener);
        }
    }
    /**
     * Forwards a click to the activity's onFileInfo. setActivity returns this for a non-null
     * activity and null otherwise, so its result can go straight to setOnClickListener to attach
     * or remove the listener in one call.
     */
    public static class FileInfoListener implements android.view.View.OnClickListener{
        private com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity value;
        public FileInfoListener setActivity(com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFileInfo(arg0); 
        }
    }
    /**
     * Same pattern as FileInfoListener, forwarding a click to onDownloadFile.
     */
    public static class DownloadListener implements android.view.View.OnClickListener{
        private com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity value;
        public DownloadListener setActivity(com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDownloadFile(arg0); 
        }
    }
    /**
     * Same pattern, forwarding a click to onBack.
     */
    public static class BackListener implements android.view.View.OnClickListener{
        private com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity value;
        public BackListener setActivity(com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBack(arg0); 
        }
    }
    /**
     * Same pattern, forwarding a click to onSendPopup.
     */
    public static class SendPopupListener implements android.view.View.OnClickListener{
        private com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity value;
        public SendPopupListener setActivity(com.jalvenix.android.wedrive.storage.activity.viewer.kotlin.FileViewerActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSendPopup(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.fileName
        flag 1 (0x2L): viewModel.fileItem
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): activity
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): viewModel.fileName.value.content is empty
        flag 6 (0x40L): viewModel.fileName.value.content is not empty
        flag 7 (0x80L): viewModel.fileItem.value.content.fileName is empty
        flag 8 (0x100L): viewModel.fileItem.value.content.fileName is not empty
    flag mapping end*/
}
