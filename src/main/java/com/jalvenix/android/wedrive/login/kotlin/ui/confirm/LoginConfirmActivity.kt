/*
 * Shows the outcome of an ID lookup handed over in intent extras: a name, a result code and a
 * comma-separated ID list. onCreate reads the extras first and then builds the description text
 * for code 200 (IDs found) or code 204 (none found). Parts of that text are coloured only when the
 * device language is Korean. The back button and the confirm button both just close the screen.
 */
package com.jalvenix.android.wedrive.login.kotlin.ui.confirm

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageButton
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import app.databinding.LoginConfirmBinding
import app.helper.ActivityHelper
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.kotlin.core.BaseKotlinActivity
import java.util.Locale

class LoginConfirmActivity : BaseKotlinActivity<LoginConfirmBinding>() {

    @LayoutRes
    override fun getLayoutResId() = R.layout.activity_login_confirm

    /**
     * Stays 0 when the extra is missing, which matches neither branch of the when below, so the
     * description text is left as the layout sets it.
     */
    private var resultCode : Int = 0
    private var name : String?=""
    private var confirmId : String?=""
    /**
     * Holds every ID split out of confirmId, numeric-only ones included, before filtering.
     */
    private val ids = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityHelper.init(this);

        intent.extras?.let { bundle ->

            if (bundle.containsKey("LOGIN_FIND_ID_CONFIRM_NAME")) {
                name = bundle.getString("LOGIN_FIND_ID_CONFIRM_NAME")
            }
            if (bundle.containsKey("LOGIN_FIND_ID_RESULT_CODE")) {
                resultCode = bundle.getInt("LOGIN_FIND_ID_RESULT_CODE")
            }
            if (bundle.containsKey("LOGIN_FIND_ID_CONFIRM_ID")) {
                confirmId = bundle.getString("LOGIN_FIND_ID_CONFIRM_ID")
            }
        }

        when (resultCode) {
            200 -> {
                confirmId?.let { id ->
                    val replaceStr = id.replace(" ", "")
                    // Spaces are stripped before splitting, so "abc, 123 ,x9" becomes the entries
                    // abc, 123 and x9.
                    val array = replaceStr.split(",")

                    ids.addAll(array)

                    // Entries made only of digits are dropped: with ids [abc, 123, x9] the
                    // filtered list is [abc, x9].
                    val patternReplacer = Regex("^[0-9]+$")
                    var filteredIds = arrayListOf<String>()

                    run breaking@{
                        ids.forEach { id ->
                            if (!patternReplacer.matches(id.trim())) filteredIds.add(id)
                        }
                    }

                    // The list's toString gives "[abc, x9]", and removing both brackets leaves
                    // "abc, x9", so the shown IDs are joined by a comma and a space.
                    val idString = filteredIds.toString().replace("[", "")
                    val resultId = idString.replace("]", "")

                    val confirm = getString(R.string.login_id, name, resultId)
                    val idsSpannable = SpannableStringBuilder(confirm)
                    var startIndex = 0
                    // Span offsets fit only the Korean layout of the string, so other languages
                    // get uncoloured text.
                    if (Locale.getDefault().language == "ko") {
                        var length = name?.length ?: 0
                        idsSpannable.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    this,
                                    R.color.text_127eff
                                )
                            ), startIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        // The second span starts 10 characters past the end of the name and ends
                        // resultId.length + 1 after that start; for a 3-letter name and resultId
                        // "abc, x9" (7 characters) it covers 13 to 21.
                        startIndex = length + 8 + 2
                        length += 8 + 2
                        idsSpannable.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    this,
                                    R.color.text_127eff
                                )
                            ), startIndex, length + resultId.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    idsSpannable.apply { binding.descriptionText.text = this }
                }
            }
            204 -> {
                val confirm = getString(R.string.login_id_none, name)
                val idsSpannable = SpannableStringBuilder(confirm)
                // The !! throws if the name extra was present but held null.
                val length = name!!.length

                if (Locale.getDefault().language == "ko") {
                    idsSpannable.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                this@LoginConfirmActivity,
                                R.color.text_127eff
                            )
                        ), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                idsSpannable.apply { binding.descriptionText.text = this }
            }
        }
        // The !! makes a title bar without btn_left throw during onCreate instead of leaving back
        // unbound.
        binding.titleBar.findViewById<ImageButton>(R.id.btn_left)!!.let {
            it.setOnClickListener{ view: View -> this.onHeaderBackClick(view) }
        }
        binding.confirmButton.setOnClickListener { view: View -> this.onConfirmClick(view) }
    }

    private fun onHeaderBackClick(view: View) {
        finish()
    }
    private fun onConfirmClick(view: View) {
        finish()
    }
}
