/*
 * Shows a dialog with a title, a description and a gray and a blue button, all of whose texts come
 * from the arguments. newInstance stores the four strings, and onCreate reads them from the
 * arguments or, after recreation, from the saved state; onSaveInstanceState writes them back under
 * the same keys. onCreateView hides any button whose text is empty and gives the other button a
 * paired or long background. It then attaches the stored click listeners and fills the text views.
 * Both listeners live only in fields and are wired once, in onCreateView.
 */
package ui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.databinding.CustomDialogBinding
import com.jalvenix.android.wedrive.R

class PermissionDialogFragment : DialogFragment() {
    lateinit var binding: CustomDialogBinding
        private set

    private var title: String = ""
    private var description: String = ""
    private var grayButtonText: String = ""
    private var blueButtonText: String = ""

    /**
     * Set in onAttach and used by readArguments and restoreState for the default strings, which
     * works because onAttach runs before onCreate.
     */
    private lateinit var mContext: Context

    /**
     * Both listeners are attached only while onCreateView runs, and only if they are non-null at
     * that moment. setGrayClickListener and setBlueClickListener must therefore be called before
     * the view is created, because a later call does not reach the shown buttons.
     */
    private var grayClickListener: View.OnClickListener? = null
    private var blueClickListener: View.OnClickListener? = null

    companion object {
        fun newInstance(title: String, description: String, grayButton: String, blueButton: String): PermissionDialogFragment {
            val bundle = Bundle()
            bundle.putString("TITLE", title)
            bundle.putString("DESCRIPTION", description)
            bundle.putString("GRAY_BUTTON_TEXT", grayButton)
            bundle.putString("BLUE_BUTTON_TEXT", blueButton)
            val fragment = PermissionDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val bundle = arguments
            bundle?.let { readArguments(it) }
        } else {
            restoreState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CustomDialogBinding.inflate(inflater, container, false).apply {
            // Clears the window background so only the layout's own drawing shows, and removes the
            // window title bar.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            // Each branch styles the other button's background as well as its own visibility.
            // Example: with gray "" and blue "OK", the gray button is hidden and blue gets the
            // long blue background. The blue branch then gives the hidden gray button the paired
            // gray background.
            if (TextUtils.isEmpty(grayButtonText).not()) {
                btnGray.visibility = View.VISIBLE
                btnBlue.background = ContextCompat.getDrawable(mContext, R.drawable.selector_custom_dialog_blue_button)
                grayClickListener?.let { btnGray.setOnClickListener(it) }
            } else {
                btnGray.visibility = View.GONE
                btnBlue.background = ContextCompat.getDrawable(mContext, R.drawable.selector_custom_dialog_long_blue_button)
            }
            if (!TextUtils.isEmpty(blueButtonText)) {
                btnBlue.visibility = View.VISIBLE
                btnGray.background = ContextCompat.getDrawable(mContext, R.drawable.selector_custom_dialog_gray_button)
                blueClickListener?.let { btnBlue.setOnClickListener(it) }
            } else {
                btnBlue.visibility = View.GONE
                btnGray.background = ContextCompat.getDrawable(mContext, R.drawable.selector_custom_dialog_long_gray_button)
            }
        }
        setValues()
        return binding.root
    }

    /**
     * Set the dialog title, description and button texts that are not empty.
     */
    private fun setValues() {
        // Empty strings are skipped, so the layout's existing text stays in place; a description
        // of "" never overwrites it.
        if (!TextUtils.isEmpty(title)) {
            binding.tvTitle.text = title
        }
        if (!TextUtils.isEmpty(description)) {
            binding.tvDescription.text = description
        }
        if (!TextUtils.isEmpty(grayButtonText)) {
            binding.btnGray.text = grayButtonText
        }
        if (!TextUtils.isEmpty(blueButtonText)) {
            binding.btnBlue.text = blueButtonText
        }
    }

    /**
     * Set the blue button's click listener.
     */
    fun setBlueClickListener(clickListener: View.OnClickListener) {
        blueClickListener = clickListener
    }

    /**
     * Set the gray button's click listener.
     */
    fun setGrayClickListener(clickListener: View.OnClickListener) {
        grayClickListener = clickListener
    }

    private fun readArguments(bundle: Bundle) {
        // The fallbacks apply only when a key is missing. newInstance always stores all four
        // strings, so an empty string passed there stays empty rather than taking the default.
        title = bundle.getString("TITLE") ?: mContext.getString(R.string.notification)
        description = bundle.getString("DESCRIPTION") ?: ""
        grayButtonText = bundle.getString("GRAY_BUTTON_TEXT") ?: mContext.getString(R.string.revoke_button)
        blueButtonText = bundle.getString("BLUE_BUTTON_TEXT") ?: mContext.getString(R.string.confirm_button)
    }

    private fun restoreState(bundle: Bundle) {
        title = bundle.getString("TITLE") ?: mContext.getString(R.string.notification)
        description = bundle.getString("DESCRIPTION") ?: ""
        grayButtonText = bundle.getString("GRAY_BUTTON_TEXT") ?: mContext.getString(R.string.revoke_button)
        blueButtonText = bundle.getString("BLUE_BUTTON_TEXT") ?: mContext.getString(R.string.confirm_button)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("TITLE", title)
        outState.putString("DESCRIPTION", description)
        outState.putString("GRAY_BUTTON_TEXT", grayButtonText)
        outState.putString("BLUE_BUTTON_TEXT", blueButtonText)
    }
}
