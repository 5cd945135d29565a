/*
 * Keeps the user off the profile screen until they re-enter their password. The confirm button is
 * enabled only while the password field holds text. A tap sends the typed text to
 * ProfileCheckViewModel.checkPassword, and the reply arrives through the passwordResult LiveData
 * observer. On HTTP 200, ProfileActivity opens only if the returned state matches a locally
 * derived hash; other results show the alert text.
 */
package com.jalvenix.android.wedrive.profile.ui.check

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.kotlin.core.BaseKotlinActivity
import com.jalvenix.android.wedrive.profile.ui.me.detail.activity.ProfileActivity
import app.databinding.ProfileCheckBinding
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.crypto.PasswordEncryptor
import profilecheck.ProfileCheckViewModel
import java.net.HttpURLConnection

class ProfileCheckPasswordActivity : BaseKotlinActivity<ProfileCheckBinding>() {

    @LayoutRes
    override fun getLayoutResId(): Int {
        return R.layout.activity_profile_check_password
    }

    /**
     * Sets isClickable and isEnabled along with the drawable and text color, so the button's look
     * and behavior always agree.
     */
    fun setConfirmButtonState(isAbled: Boolean) {
        if (isAbled) {
            binding.confirmButton.apply {
                background = ContextCompat.getDrawable(this@ProfileCheckPasswordActivity, R.drawable.btn_login_press)
                setTextColor(ContextCompat.getColor(this@ProfileCheckPasswordActivity, R.color.textcol1))
                isClickable = true
                isEnabled = true
            }
        } else {
            binding.confirmButton.apply {
                background = ContextCompat.getDrawable(this@ProfileCheckPasswordActivity, R.drawable.btn_confirm_none)
                setTextColor(ContextCompat.getColor(this@ProfileCheckPasswordActivity, R.color.login_button_text))
                isClickable = false
                isEnabled = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.apply {
            // lifecycleOwner lets the layout's bindings observe LiveData from the view model.
            viewModel = getViewModel<ProfileCheckViewModel>()
            lifecycleOwner = this@ProfileCheckPasswordActivity
            titleBar.findViewById<ImageButton>(R.id.btn_left).setOnClickListener {
                finish()
            }

            passwordEdit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // A clear button appears and confirm is enabled whenever the field has text.
                // Tapping clear empties the field, which calls this method again with empty text,
                // so the button hides and confirm is disabled.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.isNotEmpty()) {
                        deletePasswordButton.visibility = View.VISIBLE
                        deletePasswordButton.setOnClickListener {
                            passwordEdit.setText("")
                            passwordEdit.requestFocus()
                        }
                        setConfirmButtonState(true)
                    } else {
                        deletePasswordButton.visibility = View.GONE
                        setConfirmButtonState(false)
                    }
                }

            })


            // If viewModel is null, nothing is observed. A resultCode of -1 leaves the screen
            // unchanged. HTTP 401 and any code other than 200 show the alert.
            viewModel?.passwordResult?.observe(this@ProfileCheckPasswordActivity, Observer { response ->
                if (response.resultCode != -1) {
                    when (response.resultCode) {
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            alertText.visibility = View.VISIBLE
                        }
                        HttpURLConnection.HTTP_OK -> {
                            if (alertText.isShown) {
                                alertText.visibility = View.GONE
                            }
                            // Reads the field's text at the moment the result arrives, encrypts it
                            // and then hashes it. The result must equal response.resultData.state
                            // exactly.
                            val hashState = PasswordEncryptor.hash(PasswordEncryptor.encrypt(passwordEdit.text.toString()))

                            if (response.resultData.state == hashState) {
                                // Calling finish() means back navigation from the profile screen
                                // does not return here.
                                startActivity(Intent(this@ProfileCheckPasswordActivity, ProfileActivity::class.java))
                                finish()
                            } else {
                                alertText.visibility = View.VISIBLE
                            }

                        }
                        else -> {
                            alertText.visibility = View.VISIBLE
                        }
                    }
                }
            })

            confirmButton.setOnClickListener {
                // Sends the raw field text. The outcome is handled by the passwordResult observer
                // above.
                viewModel?.checkPassword(passwordEdit.text.toString())
            }
        }

    }
}
