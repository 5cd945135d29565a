/*
 * Builds a compound input row from item_profile_edit: a title, an alert line, an editable field, a
 * clear button and an add/remove icon. The row is configured from CustomEditView XML attributes.
 * The init block must inflate the layout before reading attributes, because the lazy findViewById
 * lookups would otherwise resolve to null. Title, hint and content are applied first, then the
 * button type and input type, and the alert last. Callers reach the field through getContentView.
 */
package com.jalvenix.android.wedrive.profile.ui.compoment

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.component.view.DzEditText
import com.jalvenix.android.wedrive.common.component.view.DzTextView

//기본(알림x, 버튼x), 알림o, 버튼o
class CustomEditView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {



    /**
     * Each child view is looked up once, on first access, and then cached.
     */
    private val mBtnAddRemove: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_edit_btn_add_remove)
    }
    private val mTitle: DzTextView by lazy {
        findViewById<DzTextView>(R.id.tv_edit_title)
    }
    private val mAlert: DzTextView by lazy {
        findViewById<DzTextView>(R.id.tv_edit_alert)
    }
    private val mContent: DzEditText by lazy {
        findViewById<DzEditText>(R.id.et_edit_content)
    }
    private val mBtnRemoveContent: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_edit_btn_remove_content)
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.item_profile_edit, this, true)
        applyAttributes(attrs, defStyleAttr)
    }

    private fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // No default style resource is passed. The array is recycled at the end of setTypeArray.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomEditView, defStyleAttr, 0)
        setTypeArray(typeArray)
    }

    /**
     * Values are read by index: 4 title, 3 hint, 2 content, 0 button type (default ADD), 5 edit
     * type (default BASIC), 1 alert. A missing string becomes "", which each setter treats as fall
     * back to a default or hide.
     */
    private fun setTypeArray(typeArray: TypedArray) {
        //content
        setTitle(typeArray.getString(4) ?: "") //first setting
        setHint(typeArray.getString(3) ?: "")
        setContent(typeArray.getString(2) ?: "")

        //button, alert에 따른 설정
        setButtonType(typeArray.getInteger(0, ButtonType.ADD.value))
        setEditType(typeArray.getInteger(5, EditType.BASIC.value))
        setAlert(typeArray.getString(1) ?: "") //마지막 설정

        typeArray.recycle()
    }

    private fun setAlert(alert: String) {
        if (alert.isNotEmpty()) {
            mAlert.apply {
                visibility = View.VISIBLE
                text = alert
            }
        } else {
            // GONE means an empty alert takes no space in the layout.
            mAlert.visibility = View.GONE
        }
    }

    /**
     * An integer outside the ButtonType values changes nothing, leaving the icon as the layout
     * defines it. For example, 2 shows btn_part_delect.
     */
    private fun setButtonType(buttonType: Int) {
        when (buttonType) {
            ButtonType.HIDDEN.value -> {
                mBtnAddRemove.visibility = View.GONE
            }
            ButtonType.ADD.value -> {
                mBtnAddRemove.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.btn_part_add)
                }
            }
            ButtonType.REMOVE.value -> {
                mBtnAddRemove.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.btn_part_delect)
                }
            }
        }
    }

    private fun setEditType(editType: Int) {
        when (editType) {
            EditType.BASIC.value -> mContent.inputType = InputType.TYPE_CLASS_TEXT
            EditType.CONTACT.value -> mContent.inputType = InputType.TYPE_CLASS_PHONE
            // Unknown values keep the layout's input type. EMAIL ORs the text class with the
            // email-address variation.
            EditType.EMAIL.value -> mContent.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
    }

    /**
     * Each call attaches another watcher that shows the clear button when the field has text. The
     * text is set after the watcher is attached, so non-empty initial content shows the button at
     * once. Empty content leaves the current text as it is.
     */
    fun setContent(content: String) {
        mContent.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.isNotEmpty()) {
                        mBtnRemoveContent.apply {
                            visibility = View.VISIBLE
                            // The watcher would also hide the button once the text is emptied, so
                            // hiding it here is redundant but harmless.
                            setOnClickListener {
                                mBtnRemoveContent.visibility = View.GONE
                                mContent.setText("")
                            }
                        }
                    } else {
                        mBtnRemoveContent.visibility = View.GONE
                    }
                }
            })

            if (content.isNotEmpty()) setText(content)
        }
    }

    fun setHint(hint: String) {
        if (hint.isNotEmpty()) {
            mContent.hint = hint
        } else {
            // An empty hint falls back to the common_edit_hint string, and an empty title falls
            // back to profile_personal_contact_title.
            mContent.hint = context.getString(R.string.common_edit_hint)
        }
    }

    fun setTitle(title: String) {
        if (title.isNotEmpty()) {
            mTitle.text = title
        } else {
            mTitle.text = context.getString(R.string.profile_personal_contact_title)
        }
    }

    fun getContentView(): EditText {
        return mContent
    }


    /**
     * These values must match the integers used in XML, because setButtonType and setEditType
     * compare against them.
     */
    enum class ButtonType(val value: Int) {
        HIDDEN(0),
        ADD(1),
        REMOVE(2)
    }

    enum class EditType(val value: Int) {
        BASIC(0),
        CONTACT(1),
        EMAIL(2)
    }
}
