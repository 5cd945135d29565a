/*
 * A non-cancelable DialogFragment with three modes, chosen by which callbacks a constructor
 * stored: success (onDone), failure (onRetry and onStop) or running, with the buttons hidden.
 * onCreateView picks the mode, sets the bar maximum to maxIndex*100 and draws the first progress
 * and count. updateProgress and setCurrentItem store a value and post a redraw to the main thread.
 * After onDestroyView clears the binding, that redraw does nothing.
 */
package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.databinding.OcrDialogBinding
import com.jalvenix.android.wedrive.R

/**
 * Progress of the document conversion: each image is worth 100 points and the bar runs to
 * maxIndex * 100; the count reads "done/total". With onRetry/onStop it is the failure popup, with
 * onDone the success popup, with neither the running upload.
 */
class ProgressPopupDialog() : DialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; showProgress treats it as the sign
     * that a view exists.
     */
    private var binding: OcrDialogBinding? = null
    private var currentIndex = 0
    private var maxIndex = 0
    private var progress = 0
    private var onRetry: (() -> Unit)? = null
    private var onStop: (() -> Unit)? = null
    private var onDone: (() -> Unit)? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    constructor(context: Context) : this()

    constructor(context: Context, currentIndex: Int, maxIndex: Int) : this() {
        this.currentIndex = currentIndex
        this.maxIndex = maxIndex
        // Starts the bar at the beginning of the current image. Example: currentIndex 2 with
        // maxIndex 5 gives 200 of a 500 maximum.
        this.progress = currentIndex * 100
    }

    constructor(context: Context, currentIndex: Int, maxIndex: Int, progress: Int,
                onRetry: () -> Unit, onStop: () -> Unit) : this(context, currentIndex, maxIndex) {
        // Replaces the start value set by the delegated constructor with the exact point the
        // conversion had reached.
        this.progress = progress
        this.onRetry = onRetry
        this.onStop = onStop
    }

    /**
     * Leaves maxIndex at 0, so the bar maximum is 0. The bar and count are hidden in this mode
     * anyway.
     */
    constructor(context: Context, onDone: () -> Unit) : this() {
        this.onDone = onDone
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Set on the fragment, which applies it to its dialog, so back and outside taps cannot
        // close the popup.
        isCancelable = false
        val view = OcrDialogBinding.inflate(inflater, container, false)
        binding = view
        // A constructor sets either onDone or the onRetry/onStop pair, never both, so exactly one
        // branch applies. With neither callback, the running mode shows no buttons.
        when {
            onDone != null -> {
                view.title.text = getString(R.string.ocr_convert_done)
                view.uploadProgressBar.visibility = View.GONE
                view.count.visibility = View.GONE
                view.btnGray.visibility = View.GONE
                view.btnBlue.setOnClickListener { onDone?.invoke() }
            }
            onRetry != null -> {
                view.title.text = getString(R.string.convert_document_fail)
                view.btnGray.text = getString(R.string.revoke_button)
                view.btnBlue.text = getString(R.string.ocr_retry)
                view.btnGray.setOnClickListener { onStop?.invoke() }
                view.btnBlue.setOnClickListener { onRetry?.invoke() }
            }
            else -> {
                view.title.text = getString(R.string.ocr_converting)
                view.btnGray.visibility = View.GONE
                view.btnBlue.visibility = View.GONE
            }
        }
        // Set after the mode branch and before the first showProgress, so the stored progress is
        // drawn against the right maximum.
        view.uploadProgressBar.max = maxIndex * 100
        showProgress()
        return view.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * May be called from any thread (the creeping timer runs on its own).
     */
    fun updateProgress(progress: Int) {
        // Only the stored field is drawn, so after several quick calls each posted redraw shows
        // the latest value.
        this.progress = progress
        mainHandler.post { showProgress() }
    }

    fun setCurrentItem(index: Int) {
        this.currentIndex = index
        mainHandler.post { showProgress() }
    }

    private fun showProgress() {
        // Returns early before the view exists or after it is destroyed, so posts that arrive late
        // draw nothing.
        val view = binding ?: return
        view.uploadProgressBar.progress = progress
        // Example: currentIndex 3 and maxIndex 5 read "3/5".
        view.count.text = "$currentIndex/$maxIndex"
    }
}
