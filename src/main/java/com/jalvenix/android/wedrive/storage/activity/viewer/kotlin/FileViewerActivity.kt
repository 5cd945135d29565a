/*
 * Shows a preview of one drive file and its toolbar actions for download, file info, send and move
 * to the waste basket. onCreate reads the intent extras and picks the viewer. Office previews with
 * exactly one URL go to a configured WebView, and any other count goes to a scrollable image list.
 * Taps and drags on either viewer show or hide the controls through one shared visibility flag.
 * Delete and file-info share a single dialog field, and a successful delete response returns
 * RESULT_OK with an EDIT_UPDATE flag to the caller.
 */
package com.jalvenix.android.wedrive.storage.activity.viewer.kotlin

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelLazy

import app.databinding.FileViewerBinding
import app.file.FileUtils
import app.config.Logger
import app.helper.ActivityHelper
import app.helper.DateFormatter
import app.helper.DebouncedClickListener
import app.popup.TalkDialog
import app.prefs.CompanyStateStore
import app.storage.viewmodel.WasteBasketViewModel
import app.storage.viewmodel.WebViewCallbacks
import app.ui.EventObserver
import app.ui.NullableEventObserver

import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.kotlin.core.BaseKotlinActivity
import com.jalvenix.android.wedrive.storage.activity.DZFileTransmitActivity
import com.jalvenix.android.wedrive.storage.data.response.ObjectStorageAnyRepositoriesResponse
import com.jalvenix.android.wedrive.storage.model.AttachmentFile
import com.jalvenix.android.wedrive.storage.model.DZPreviewFile
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.google.android.material.snackbar.Snackbar

import me.zhanghai.android.fastscroll.FastScrollerBuilder

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory

import format.FileSizeFormatter

/**
 * Acts as the touch listener for both viewers. It also takes the PDF viewer callbacks, of which
 * only onPageChanged does any work.
 */
class FileViewerActivity : BaseKotlinActivity<FileViewerBinding>() , View.OnTouchListener, OnPageChangeListener,
    OnLoadCompleteListener,
    OnPageErrorListener{
    companion object {
        private const val TAG = "FileViewerActivity"
    }

    private var attachmentFileName: String? = null
    private var fileUrlToken: String? = null
    private var previewFile: DZPreviewFile? = null
    /**
     * Replaced in onCreate by the OFFICE_PREVIEW_URL_LIST extra, or by an empty list when that
     * extra holds null. Its size decides between the WebView and the image list.
     */
    private var fileUrlList: ArrayList<String> = ArrayList()
    /**
     * False makes loadWebViewContent embed the URL as an inline image. True makes it load baseUrl
     * joined with the encoded attachment name.
     */
    private var isRemoteUrl = false
    /**
     * When true, onCreate hides the delete button.
     */
    private var showCheckNotice = false
    /**
     * "ACCESS_TYPE_READ" hides layoutContent, in onCreate and again whenever controls are shown.
     * "ACCESS_TYPE_WRITE" hides the delete button. A missing or null extra keeps the normal value.
     */
    private var shareAccessType = "ACCESS_TYPE_NORMAL"
    /**
     * Shared by the delete confirmation and the file-info popup, so each new dialog replaces the
     * reference to the previous one. The response observer dismisses whichever was assigned last.
     */
    private lateinit var dialog: TalkDialog
    /**
     * Registered as a property initializer, so registration happens before the activity starts.
     * Every result goes to onEditResult.
     */
    private val fileTransmitLauncher = registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult -> this.onEditResult(result) }
    /**
     * Set from the WE_DRIVE_FILE extra. When null, the delete click does nothing, while download
     * and send only show a toast and then carry on with the null file.
     */
    private var weDriveFile: DZWeDriveFileItem? = null

    /**
     * Only warns. It never stops the caller, so each caller keeps running after the toast.
     */
    private fun warnIfNoFileInfo() {
        if (weDriveFile == null) {
            Toast.makeText(this, getString(R.string.preview_no_file_info), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Horizontal band, set in onCreate, inside which a still tap toggles the controls. With a
     * margin of 150 px on a 1080 px screen, the band runs from 150 to 930.
     */
    private var edgeStartX = 0f
    private var edgeEndX = 0f
    /**
     * Recorded on ACTION_DOWN and compared against the current point on each ACTION_MOVE.
     */
    private var touchDownY = 0f
    private var touchDownX = 0f
    private var currentY = 0f
    private var currentX = 0f
    /**
     * Set once a drag passes the threshold and cleared on ACTION_UP, so a drag never also counts
     * as a tap.
     */
    private var movedBeyondThreshold = false
    /**
     * Mirrors the last setControlsVisible call. A tap flips it.
     */
    private var controlsVisible = true
    /**
     * Wraps body markup in a page with a black background. The viewport allows zoom from 1x to
     * 10x, images are capped to the screen width, and the div centers its content with flexbox.
     */
    private fun wrapHtml(bodyHTML: String): String {
        return ("<html><head>"
                + "<meta name=\"viewport\" "
                + "content=\"user-scalable=yes, initial-scale=1.0,"
                + " width=device-width, maximum-scale=10.0, minimum-scale=1.0\">"
                + "<style>img{max-width: 100%; margin:0 width:auto; height: auto;} div{width:100%; height: 100%; margin:0 auto; text-align:center; display: flex; align-items: center; flex-direction: row; justify-content: center;}</style>"
                + "</head>"
                + "<body style='margin:0;padding:0;background-color: rgb(0, 0, 0);'>"
                + bodyHTML
                + "</body></html>")
    }

    /**
     * Showing always restores the toolbar, but layoutContent follows the same read-only and
     * special-tenant rule as onCreate, so a tap can't reveal it. Hiding removes both.
     */
    private fun setControlsVisible(visible: Boolean) {
        controlsVisible = visible
        if (visible) {
            binding.layoutToolbar.setVisibility(View.VISIBLE)
            if (shareAccessType == "ACCESS_TYPE_READ" || CompanyStateStore.isSpecialTenant()) binding.layoutContent.setVisibility(
                View.GONE
            ) else binding.layoutContent.setVisibility(View.VISIBLE)
        } else {
            binding.layoutToolbar.setVisibility(View.GONE)
            binding.layoutContent.setVisibility(View.GONE)
        }
    }

    /**
     * Must be non-empty, together with attachmentFileName, for the remote branch of
     * loadWebViewContent to load anything.
     */
    private var baseUrl: String? = null

    /**
     * Ends the sending animation that onDownloadFile starts. Only RESULT_OK plays the fade, which
     * swaps in the second sending icon at start and hides the icon at the end. Any other result
     * leaves the first icon showing.
     */
    private fun onEditResult(result: ActivityResult) {
        if (result.getResultCode() == RESULT_OK) {
            val ani = AnimationUtils.loadAnimation(this, R.anim.anim_alpha)
            binding.ivFileIcon.startAnimation(ani)
            ani.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    binding.ivFileIcon.setImageResource(R.drawable.mi_file_sending02)
                }

                override fun onAnimationEnd(animation: Animation) {
                    binding.ivFileIcon.setVisibility(View.GONE)
                    animation.reset()
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
        }
    }

    @LayoutRes
    override fun getLayoutResId(): Int {
        return R.layout.activity_file_viewer
    }

    /**
     * Installed by loadWebViewContent. Load failures and HTTP errors replace the WebView with
     * layoutBottom.
     */
    private inner class ViewerWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Logger.info("URL[$url]")
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // The WebResourceError getters need API 23, so older versions stop here even though
            // the base method has already run.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
            Log.d(TAG, "onReceivedError : " + (error?.getErrorCode() ?: 0))
            // Only codes in this list swap the WebView for layoutBottom. Any other code is just
            // logged.
            val error_codes: MutableList<Int> = mutableListOf<Int>(
                    WebViewClient.ERROR_AUTHENTICATION,  //-4
                    WebViewClient.ERROR_BAD_URL,  //-12
                    WebViewClient.ERROR_CONNECT,  //-6
                    WebViewClient.ERROR_FAILED_SSL_HANDSHAKE,  //-11
                    WebViewClient.ERROR_FILE,  //-13
                    WebViewClient.ERROR_FILE_NOT_FOUND,  //-14
                    WebViewClient.ERROR_HOST_LOOKUP,  //-2
                    WebViewClient.ERROR_IO,  //-7
                    WebViewClient.ERROR_PROXY_AUTHENTICATION,  //-5
                    WebViewClient.ERROR_REDIRECT_LOOP,  //-9
                    WebViewClient.ERROR_TIMEOUT,  //-8
                    WebViewClient.ERROR_TOO_MANY_REQUESTS,  //-15
                    WebViewClient.ERROR_UNKNOWN,  //-1
                    WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME,  //-3
                    WebViewClient.ERROR_UNSUPPORTED_SCHEME  //-10
            )
            if (error != null && error_codes.contains(error.getErrorCode())) {
                binding.attachmentViewerWebView.setVisibility(View.GONE)
                binding.layoutBottom.setVisibility(View.VISIBLE)
            }
        }

        /**
         * Runs for any HTTP error response reported for the page or its resources, and always
         * hides the WebView.
         */
        override fun onReceivedHttpError(
                view: WebView, request: WebResourceRequest,
                errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            Log.d(TAG, "getStatusCode : " + errorResponse.getStatusCode())
            binding.attachmentViewerWebView.setVisibility(View.GONE)
            binding.layoutBottom.setVisibility(View.VISIBLE)
        }

        /**
         * Keeps the default result, which lets the WebView load the link itself rather than hand
         * it off.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun loadComplete(nbPages: Int) {
    }

    override fun onPageError(page: Int, t: Throwable?) {
    }

    /**
     * Runs from onCreate only when the URL-list extra is present. It reads the file name that
     * onCreate gave the view model just before. Non-office files leave both viewers untouched. An
     * empty list goes to the image-list branch, since only a size of exactly 1 uses the WebView.
     */
    private fun setupImageViewer() {
        binding.layoutBottom.setVisibility(View.GONE)
        val fileName = binding.getViewModel()?.getFileItem()?.getValue()
            ?.content?.fileName
        // 오피스 파일: URL이 하나면 웹뷰로, 여러 개면 이미지 목록 뷰어로 표시
        if (FileUtils.isOfficeFile(fileName)) {
            if (fileUrlList.size == 1) {
                val fileUrl = fileUrlList.get(0)
                loadWebViewContent(fileUrl)
            } else {
                binding.imageListViewer.setVisibility(View.VISIBLE)
                val height = ActivityHelper.getScreenHeight(this)
                val width = ActivityHelper.getScreenWidth(this)
                // Screen height is passed before width, and both are converted to Int.
                binding.imageListViewer.loadSizedImages(height.toInt(), width.toInt(), fileUrlList)
                // Gives the image list the same tap-to-toggle and drag-to-hide handling as the
                // WebView.
                binding.imageListViewer.setOnTouchListener(this)
                // Page start and finish drive the loading indicator. Failure callbacks only log
                // and never switch to layoutBottom.
                binding.imageListViewer.listener = object : WebViewCallbacks() {
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        Log.d(TAG, "onPageStarted : " + url)
                        showLoading(this@FileViewerActivity)
                    }

                    override fun onProgressChanged(progress: Int) {
                        super.onProgressChanged(progress)
                        Log.d(TAG, "onProgressChanged : + " + progress)
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        Log.d(TAG, "onPageFinished : " + url)
                        hideLoading()
                    }

                    override fun onReceivedError(index: Int, url: String) {
                        Log.d(TAG, "onImageClicked index : + $index")
                        Log.d(TAG, "onImageClicked url : + $url")
                    }

                    override fun onRequestFailed(url: String, code: Int, reason: CharSequence?) {
                        super.onRequestFailed(url, code, reason)
                        Log.d(TAG, "onLoadingFailed url : + $url")
                        Log.d(TAG, "onLoadingFailed errorCode : + $code")
                        Log.d(TAG, "onLoadingFailed errorMsg : + $reason")
                    }
                }

                // SCROLL BAR
                val fastScrollerBuilder = FastScrollerBuilder(binding.imageListViewer).useMd2Style()
                val thumbDrawable: Drawable =
                    AppCompatResources.getDrawable(this, R.drawable.image_viewer_scroll_thumb)!!
                val thumbBuilder = fastScrollerBuilder.setThumbDrawable(thumbDrawable)
                val trackDrawable: Drawable =
                    AppCompatResources.getDrawable(this, R.drawable.image_viewer_scroll_track)!!
                thumbBuilder.setTrackDrawable(trackDrawable).build()
            }
        }
    }

    /**
     * Applies the settings on every call. Zoom stays enabled with its buttons hidden, and the wide
     * viewport plus overview mode fit the page to the screen width.
     */
    private fun loadWebViewContent(fileUrl: String) {
        binding.attachmentViewerWebView.setVisibility(View.VISIBLE)
        binding.attachmentViewerWebView.getSettings().setJavaScriptEnabled(true)
        binding.attachmentViewerWebView.getSettings().setDomStorageEnabled(true)
        binding.attachmentViewerWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        binding.attachmentViewerWebView.getSettings().setSupportZoom(true)
        binding.attachmentViewerWebView.getSettings().setBuiltInZoomControls(true)
        binding.attachmentViewerWebView.getSettings().setDisplayZoomControls(false)
        binding.attachmentViewerWebView.getSettings().setUseWideViewPort(true)
        binding.attachmentViewerWebView.getSettings().setLoadWithOverviewMode(true)
        binding.attachmentViewerWebView.getSettings().setSupportMultipleWindows(true)
        binding.attachmentViewerWebView.getSettings().setLoadsImagesAutomatically(true)
        binding.attachmentViewerWebView.setWebViewClient(ViewerWebViewClient())
        binding.attachmentViewerWebView.setWebChromeClient(WebChromeClient())
        binding.attachmentViewerWebView.setOnTouchListener(this)

        // The local branch HTML-escapes the URL so characters such as quotes or ampersands can't
        // break the src attribute; for example, a&b becomes a&amp;b.
        if (!isRemoteUrl) {
            val data = String.format("<div> <img src=\"%s\"/> </div>", TextUtils.htmlEncode(fileUrl))
            binding.attachmentViewerWebView.loadDataWithBaseURL(
                null,
                wrapHtml(data),
                "text/html; charset=utf-8",
                "utf-8",
                null
            )
        } else {
            // Does nothing unless both the name and the base are non-empty. Uri.encode
            // percent-encodes the name so it stays one path segment; for example, "my file.png"
            // becomes "my%20file.png".
            if (!TextUtils.isEmpty(attachmentFileName) && !TextUtils.isEmpty(baseUrl)) {
                val encodedFileName = Uri.encode(attachmentFileName, "UTF-8")
                val url = baseUrl!! + "/" + encodedFileName
                binding.attachmentViewerWebView.loadUrl(url)
            }
        }
    }

    private fun showSnackbar(msg: String) {
        // Anchored to layoutControls and shown for the long duration.
        val snackbar = Snackbar.make(binding.layoutControls, msg, Snackbar.LENGTH_LONG)
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.text_1c90fb))
        snackbar.show()
    }

    /**
     * Finishes without calling setResult. Unless a result was set earlier, the caller gets the
     * default canceled result.
     */
    fun onBack(view: View) {
        finish()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the status bar black to match the viewer's black page background.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.black))

        fileUrlToken = FileUtils.getInstance().getCacheDirPath(this@FileViewerActivity)
        val screenWidth = ActivityHelper.getScreenWidth(this)
        val margin = ActivityHelper.dpToPx(50f)
        // Reduces to margin itself, so the band leaves the same margin at each edge.
        edgeStartX = screenWidth - (screenWidth - margin)
        edgeEndX = screenWidth - margin

        val koinScope = getKoinScope()
        // Built with the Koin factory and held in this activity's viewModelStore, so the view
        // model outlives configuration changes.
        binding.viewModel = ViewModelLazy(
            WasteBasketViewModel::class,
            { viewModelStore },
            { getViewModelFactory(this, WasteBasketViewModel::class, null, null, null, koinScope) }
        ).value
        // Lets the binding's LiveData expressions follow this activity's lifecycle.
        binding.setLifecycleOwner(this)
        binding.setActivity(this)

        // Empty or null messages are ignored.
        binding.viewModel?.getMessage()?.observe(this, NullableEventObserver { msg: String? -> if (!TextUtils.isEmpty(msg)) showSnackbar(msg ?: "") })

        // Without extras every field keeps its default. WE_DRIVE_FILE is read before the URL list
        // because setupImageViewer looks up the file name on the view model.
        intent.extras?.let { extras ->
            if (extras.containsKey("WE_DRIVE_FILE")) {
                weDriveFile = extras.getParcelable<DZWeDriveFileItem?>("WE_DRIVE_FILE")
                binding.viewModel?.setFileItem(weDriveFile)
            }

            if (extras.containsKey("FILE_PREVIEW_INFO")) previewFile =
                extras.getParcelable<DZPreviewFile?>("FILE_PREVIEW_INFO")

            if (extras.containsKey("OFFICE_PREVIEW_URL_LIST")) {
                fileUrlList = extras.getStringArrayList("OFFICE_PREVIEW_URL_LIST") ?: ArrayList()
                setupImageViewer()
            }

            if (extras.containsKey("ATTACHMENT_SHARE_ACCESS_TYPE")) shareAccessType =
                extras.getString("ATTACHMENT_SHARE_ACCESS_TYPE") ?: "ACCESS_TYPE_NORMAL"
            if (extras.containsKey("ATTACHMENT_CHECK_NOTICE")) showCheckNotice =
                extras.getBoolean("ATTACHMENT_CHECK_NOTICE")
        }

        if (shareAccessType == "ACCESS_TYPE_READ" || CompanyStateStore.isSpecialTenant()) binding.layoutContent.setVisibility(
            View.GONE
        ) else binding.layoutContent.setVisibility(View.VISIBLE)

        // Read-only viewers with a check notice, and write-access shares, get no delete button.
        if (showCheckNotice || shareAccessType == "ACCESS_TYPE_WRITE") {
            binding.ivNext.setVisibility(View.GONE)
        } else {
            binding.ivNext.setVisibility(View.VISIBLE)
            binding.ivNext.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    // Clicks before a file is known are ignored.
                    weDriveFile ?: return
                    val msg = String.format(
                        getString(R.string.storage_delete_info_message),
                        weDriveFile!!.fileName
                    )
                    // The first listener closes the dialog. The second asks the view model to
                    // delete the file.
                    dialog = TalkDialog(
                        this@FileViewerActivity,
                        getString(R.string.swipe_sliding_menu_name_delete),
                        msg,
                        "",
                        Gravity.NO_GRAVITY,
                        View.OnClickListener { view: View? -> dialog.dismiss() },
                        View.OnClickListener { view: View? ->
                            val filters: MutableList<String?> =
                                mutableListOf<String?>()
                            // The filter string is the list's toString of a single key. A key "k1"
                            // is sent as "[k1]".
                            filters.add(weDriveFile!!.fileUniqueKey)

                            // With no session ID, the view model logs in instead of deleting, and
                            // the dialog stays open.
                            if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
                                binding.viewModel?.login()
                            } else {
                                binding.viewModel?.moveToWasteBasket(filters.toString())
                            }
                        },
                        false,
                        "DIALOG_TYPE_NORMAL"
                    )
                    dialog.show()
                }
            })
        }

        // Only resultCode "0000" is acted on, and any other response is ignored. On success the
        // open dialog is dismissed, EDIT_UPDATE=true is added to the launching intent, and that
        // intent goes back as the RESULT_OK data before finishing.
        binding.viewModel?.getResponse()?.observe(this, EventObserver { response: ObjectStorageAnyRepositoriesResponse ->
            if (response.resultCode == "0000") {
                if (dialog.isShowing()) dialog.dismiss()
                intent.putExtra("EDIT_UPDATE", true)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }

    /**
     * Shows the first sending icon and then launches the transmit screen in DOWNLOAD mode with a
     * one-item list. It carries the file's name and unique key, which are null when no file is
     * set. onEditResult finishes the icon animation.
     */
    fun onDownloadFile(view: View) {
        warnIfNoFileInfo()

        binding.ivFileIcon.setImageResource(R.drawable.mi_file_sending01)
        binding.ivFileIcon.setVisibility(View.VISIBLE)

        val fileList = ArrayList<AttachmentFile>()
        val file: AttachmentFile = AttachmentFile()
        file.org_file_name = weDriveFile?.fileName
        file.new_file_name = weDriveFile?.fileUniqueKey
        fileList.add(file)

        val intent = Intent(this, DZFileTransmitActivity::class.java)
        intent.putExtra("FILE_TRANSFER_MODE", "DOWNLOAD")
        intent.putExtra("WE_DRIVE_FILE_ADD", true)
        intent.putExtra("WE_DRIVE_FILE_LIST", fileList)
        fileTransmitLauncher.launch(intent)
    }

    fun onFileInfo(view: View) {
        warnIfNoFileInfo()

        // Reads the view model's file item rather than weDriveFile. A null item gives "null"
        // entries in the text.
        val item: DZWeDriveFileItem? = binding.viewModel?.getFileItem()?.getValue()?.content

        val msg: StringBuilder = StringBuilder()
        // The path is shown from its first slash onward; for example, "root/docs/a.txt" shows as
        // "/docs/a.txt". All three dates are converted from yyyyMMddHHmmss to yyyy.MM.dd HH:mm.
        msg.append(getString(R.string.storage_file_info_name)).append(" : ").append(item?.fileName).append("\n\n")
            .append(getString(R.string.storage_file_info_path)).append(" : ")
            .append(item?.path?.let { path -> path.substring(path.indexOf("/")) }).append("\n\n")
            .append(getString(R.string.storage_file_info_size)).append(" : ")
            .append(FileSizeFormatter.format(item?.size)).append("\n\n")
            .append(getString(R.string.storage_file_info_mime_type)).append(" : ").append(item?.mimeType)
            .append(" ").append(getString(R.string.storage_file)).append("(.")
            .append(FileUtils.getExtension(item?.fileName)).append(")").append("\n\n")
            .append(getString(R.string.storage_file_info_create_date)).append(" : ").append(
                DateFormatter.convertDateFormat(
                      item?.createDate,
                    "yyyyMMddHHmmss",
                    "yyyy.MM.dd HH:mm"
                )
            ).append("\n\n")
            .append(getString(R.string.storage_file_info_upload_date)).append(" : ").append(
                DateFormatter.convertDateFormat(
                     item?.uploadDate,
                    "yyyyMMddHHmmss",
                    "yyyy.MM.dd HH:mm"
                )
            ).append("\n\n")
            .append(getString(R.string.storage_file_info_modify_date)).append(" : ").append(
                DateFormatter.convertDateFormat(
                item?.lastModifyDate,
                    "yyyyMMddHHmmss",
                    "yyyy.MM.dd HH:mm"
                )
            ).append("\n\n")

        // The user lines are added only when non-empty, with every "@" removed; for example,
        // "@user" becomes "user". The last line has no trailing blank lines.
        if (!TextUtils.isEmpty(item?.uploadUser)) {
            msg.append(getString(R.string.storage_file_info_upload_user)).append(" : ")
                .append(item?.uploadUser?.replace("@", "")).append("\n\n")
        }

        if (!TextUtils.isEmpty(item?.lastModifyUser)) {
            msg.append(getString(R.string.storage_file_info_modify_user)).append(" : ")
                .append(item?.lastModifyUser?.replace("@", ""))
        }
        val message = msg.toString()
        dialog = TalkDialog(
            this@FileViewerActivity,
            getString(R.string.preview_file_info_title),
            message,
            "DIALOG_TYPE_FILE_INFO"
        )
        dialog.show()
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        // The page index is zero-based, so page 0 of 5 shows as "name 1 / 5".
        val pageTitle = String.format(
            "%s %s / %s",
            binding.viewModel?.getFileItem()?.getValue()?.content?.fileName,
            page + 1,
            pageCount
        )
        title = pageTitle
    }

    fun onSendPopup(view: View) {
        // Warns, then passes weDriveFile even if it is null, with the flag set to false.
        warnIfNoFileInfo()
        showShareChooser(weDriveFile, false)
    }

    /**
     * Every branch returns false, so the WebView or image list still gets the event for its own
     * scrolling and zooming.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.getX()
                touchDownY = event.getY()
                Logger.info("START EVENT X[" + touchDownX + "] Y[" + touchDownY + "]")
                return false
            }

            MotionEvent.ACTION_UP -> {
                // 움직이지 않은 탭이 가장자리 밖에서 끝나면 컨트롤 표시를 토글한다
                if (!movedBeyondThreshold) {
                    // A tap that never crossed the threshold toggles the controls only when
                    // touchDownX lies strictly between edgeStartX and edgeEndX; touches outside
                    // that band leave them as they are.
                    if (touchDownX > edgeStartX && touchDownX < edgeEndX) setControlsVisible(!controlsVisible)
                }
                // Cleared on every lift so the next gesture starts as a possible tap.
                movedBeyondThreshold = false
                // Reports a click for accessibility, because this listener takes over touch
                // handling.
                v.performClick()
            }

            MotionEvent.ACTION_MOVE -> {
                currentX = event.getX()
                currentY = event.getY()
                // 어느 방향이든 threshold 이상 움직이면 컨트롤을 숨긴다
                val threshold = 100f
                if (touchDownX > currentX + threshold || touchDownX + threshold < currentX) {
                    movedBeyondThreshold = true
                    setControlsVisible(false)
                } else if (touchDownY > currentY + threshold || touchDownY + threshold < currentY) {
                    movedBeyondThreshold = true
                    setControlsVisible(false)
                }
                return false
            }
        }
        return false
    }
}
