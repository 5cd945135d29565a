/*
 * Shows and edits the basic part of a user profile: nickname, default email and sub email, with
 * inline validation. The fragment observes the activity-scoped ProfileUpdateViewModel, binds the
 * first ProfileDetail it receives, and picks which email rows are visible from CompanyStateStore
 * flags. Three TextWatcher classes then keep each field in step: they toggle a clear button, show
 * or hide the field's alert, and write the text back into profileData. Validity is pushed to the
 * host activity through OnEmailValidationListener, which must be resolved in onAttach before any
 * watcher fires.
 */
package profile.ui2

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import app.config.AppConfig
import app.databinding.FragmentProfileBasicEditBinding
import app.helper.isEmailValid
import app.prefs.CompanyStateStore
import app.ui.BindingFragment
import app.ui.Event
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail
import profile.viewmodel.ProfileUpdateViewModel

class ProfileEditBasicFragment: BindingFragment<FragmentProfileBasicEditBinding>() {
    /**
     * Scoped to the activity, so this fragment reads the same profile list as the host activity
     * and any other fragment that obtains it through activityViewModels.
     */
    private val viewModel: ProfileUpdateViewModel by activityViewModels()
    /**
     * Set on each profileDetails emission and then changed field by field by the text watchers.
     * Other code can read it, but reading it before the first emission throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profileData: ProfileDetail
        private set
    /**
     * Every validity change from either email field goes through this one callback, so its last
     * value reflects whichever field changed most recently.
     */
    private lateinit var emailValidationListener: OnEmailValidationListener

    interface OnEmailValidationListener {
        fun onValidationChanged(isValid: Boolean)
    }
    /**
     * The host activity must implement OnEmailValidationListener. Otherwise attaching fails with a
     * ClassCastException naming the context, before super.onAttach runs.
     */
    override fun onAttach(context: Context) {
        emailValidationListener = try {
            activity as OnEmailValidationListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnEmailValidationListener")
        }
        super.onAttach(context)
    }

    @LayoutRes
    override fun getLayoutId(): Int {
       return R.layout.fragment_profile_basic_edit

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emission rebinds the whole view and replaces profileData with a fresh object, so
        // edits held in the previous object are no longer in profileData.
        viewModel.profileDetails.observe(viewLifecycleOwner) { bindProfileData(view, it) }
        addTextWatchers()
    }

    private fun bindProfileData(view: View, profileEvent: Event<List<ProfileDetail>>) {
        // Only the first element of the event's list is used, and the list must be non-empty or
        // the index throws. The same instance goes to the data binding and to profileData, so
        // watcher writes change the object the layout was bound to.
        binding.profileDetail = profileEvent.content[0]
        profileData = profileEvent.content[0]

        val subEmailLayout = binding.clProfileEditBasicSubEmail
        val wehagoEmailLayout = binding.clProfileEditBasicWehagoEmail
        val wehagoEmailTitle = binding.tvProfileEditBasicWehagoEmailTitle
        val wehagoEmailText = binding.tvProfileEditBasicWehagoEmail
        val defaultEmailEdit = binding.etProfileEditBasicEmail
        val subEmailEdit = binding.etProfileEditBasicSubEmail

        // Non-members see both a default and a sub email field. Members get a single field filled
        // from userEmail, with the sub email and service email rows hidden.
        if (!CompanyStateStore.isWeMembership()) {
            subEmailLayout.visibility = View.VISIBLE
            //위하고 이메일 노출
            if (CompanyStateStore.isMailServiceEnabled()) {
                wehagoEmailLayout.visibility = View.VISIBLE
                val wehagoEmail = CompanyStateStore.getCachedUserId()
                // With a cached user id, the row text and title come from format strings chosen by
                // an AppConfig flag. With an empty id the text is left as it is and only
                // recoloured.
                if (wehagoEmail.isNotEmpty()) {
                    if (!AppConfig.isWehagoV) {
                        wehagoEmailText.setText(
                            String.format(
                                getString(R.string.profile_wehago_email),
                                CompanyStateStore.getCachedUserId()
                            )
                        )
                        wehagoEmailTitle.setText(getString(R.string.profile_wehago_email_title))
                    } else {
                        //메일 v2 노출
                        wehagoEmailText.setText(
                            String.format(
                                getString(R.string.profile_wehago_v_email),
                                CompanyStateStore.getCachedUserId()
                            )
                        )
                        wehagoEmailTitle.setText(getString(R.string.profile_wehago_v_email_title))
                    }
                } else {
                    wehagoEmailText.setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.textcol6
                        )
                    )
                }
            } else {
                wehagoEmailLayout.visibility = View.GONE
            }
            // Empty values are skipped, so a missing email never calls setText and never triggers
            // the watchers' required-field alert at bind time. A non-empty value does run the
            // watcher, which validates it and reports to the listener.
            if (profileData.userDefaultEmail.isNotEmpty()) defaultEmailEdit.setText(profileData.userDefaultEmail)
            if (profileData.userEmail.isNotEmpty()) subEmailEdit.setText(profileData.userEmail)
        } else {
            // For members the default email field is filled from userEmail rather than
            // userDefaultEmail.
            if (profileData.userEmail.isNotEmpty()) defaultEmailEdit.setText(profileData.userEmail)
            wehagoEmailLayout.visibility = View.GONE
            subEmailLayout.visibility = View.GONE
        }
    }

    // When isEmptyValidation is set, shows the message and reports the email as invalid;
    // otherwise reports valid only while the sub email alert is hidden
    private fun updateDefaultEmailError(errorMessage: String = getString(R.string.profile_email_validation_alert), isEmptyValidation: Boolean = false) {
        if (isEmptyValidation) {
            emailValidationListener.onValidationChanged(false)
            binding.tvProfileEditBasicEmailAlert.text = errorMessage
            binding.tvProfileEditBasicEmailAlert.visibility = View.VISIBLE
        } else {
            emailValidationListener.onValidationChanged(binding.tvProfileEditBasicSubEmailAlert.visibility != View.VISIBLE)
            binding.tvProfileEditBasicEmailAlert.visibility = View.GONE
        }
    }

    /**
     * Same contract as updateDefaultEmailError, for the sub email alert. Both fields report
     * through one listener; a valid sub email is reported as valid only while the default email
     * alert is hidden.
     */
    private fun updateSubEmailError(errorMessage: String = getString(R.string.profile_email_validation_alert), isEmptyValidation: Boolean = false) {
        if (isEmptyValidation) {
            emailValidationListener.onValidationChanged(false)
            binding.tvProfileEditBasicSubEmailAlert.text = errorMessage
            binding.tvProfileEditBasicSubEmailAlert.visibility = View.VISIBLE
        } else {
            emailValidationListener.onValidationChanged(binding.tvProfileEditBasicEmailAlert.visibility != View.VISIBLE)
            binding.tvProfileEditBasicSubEmailAlert.visibility = View.GONE
        }
    }

    /**
     * Each watcher holds the fragment and its own clear button, and they are added on every
     * onViewCreated against that view's binding.
     */
    private fun addTextWatchers() {
        binding.etProfileEditBasicNickname.addTextChangedListener(NicknameTextWatcher(binding.ivProfileEditBasicBtnRemoveNickname, this))
        binding.etProfileEditBasicEmail.addTextChangedListener(DefaultEmailTextWatcher(binding.ivProfileEditBasicBtnRemoveEmail, this))
        binding.etProfileEditBasicSubEmail.addTextChangedListener(SubEmailTextWatcher(binding.ivProfileEditBasicBtnRemoveSubEmail, this))
    }

    /**
     * Nickname has no validation: it only toggles the clear button and copies the text into
     * profileData.
     */
    private class NicknameTextWatcher(private val clearButton: ImageView, private val fragment: ProfileEditBasicFragment) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // No action needed
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.isNotEmpty()) {
                clearButton.visibility = View.VISIBLE
                clearButton.setOnClickListener { clearNickname(it) }
            } else {
                clearButton.visibility = View.GONE
            }
        }

        private fun clearNickname(view: View) {
            fragment.binding.etProfileEditBasicNickname.setText("")
            fragment.binding.etProfileEditBasicNickname.requestFocus()
        }

        override fun afterTextChanged(s: Editable?) {
            // Runs after every edit, including the programmatic setText during binding, so once
            // profileData is bound it holds the field's current text.
            if (fragment::profileData.isInitialized) fragment.profileData.nickname = s.toString()
        }
    }

    private class DefaultEmailTextWatcher(private val clearButton: ImageView, private val fragment: ProfileEditBasicFragment) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // No action needed
        }

        /**
         * Non-empty text that passes isEmailValid hides this alert, failing text shows the generic
         * validation alert, and empty text shows the default-email alert. Each branch reports to
         * the listener; for example, a valid default email reports false while the sub email alert
         * is still visible.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.isNotEmpty()) {
                clearButton.visibility = View.VISIBLE
                clearButton.setOnClickListener { clearDefaultEmail(it) }
                if (s.toString().isEmailValid()) {
                    fragment.updateDefaultEmailError()
                } else {
                    fragment.updateDefaultEmailError(isEmptyValidation = true)
                }
            } else {
                clearButton.visibility = View.GONE
                // Clearing through the button also lands here, since setText("") reruns
                // onTextChanged.
                fragment.updateDefaultEmailError(fragment.getString(R.string.profile_default_email_alert), true)
            }
        }

        private fun clearDefaultEmail(view: View) {
            fragment.binding.etProfileEditBasicEmail.setText("")
            fragment.binding.etProfileEditBasicEmail.requestFocus()
        }

        override fun afterTextChanged(s: Editable?) {
            if (fragment::profileData.isInitialized) fragment.profileData.userDefaultEmail = s.toString()
        }
    }

    /**
     * Works like the default email watcher, but a well-formed address is also rejected when it
     * contains one of the reserved domains.
     */
    private class SubEmailTextWatcher(private val clearButton: ImageView, private val fragment: ProfileEditBasicFragment) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // No action needed
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.isNotEmpty()) {
                clearButton.visibility = View.VISIBLE
                clearButton.setOnClickListener { clearSubEmail(it) }
                if (s.toString().isEmailValid()) {
                    // Service and company addresses are not accepted as a sub email
                    @Suppress("SpellCheckingInspection")
                    when {
                        // The checks run in order on the raw text with contains, so the first
                        // matching domain decides which message is shown.
                        s.contains("@wehago") -> fragment.updateSubEmailError(fragment.getString(R.string.profile_text_email_error_wehago), true)
                        s.contains("@examplecorp") -> fragment.updateSubEmailError(fragment.getString(R.string.profile_text_email_error_jalvenix), true)
                        s.contains("@examplecorp-legacy") -> fragment.updateSubEmailError(fragment.getString(R.string.profile_text_email_error_jalvenix),true)
                        else -> fragment.updateSubEmailError()
                    }
                } else {
                    fragment.updateSubEmailError(isEmptyValidation = true)
                }
            } else {
                clearButton.visibility = View.GONE
                // An empty sub email is reported invalid with its own alert, so the field counts
                // as required whenever its text is cleared.
                fragment.updateSubEmailError(fragment.getString(R.string.profile_sub_email_alert), true)
            }
        }

        private fun clearSubEmail(view: View) {
            fragment.binding.etProfileEditBasicSubEmail.setText("")
            fragment.binding.etProfileEditBasicSubEmail.requestFocus()
        }

        /**
         * Works like the other watchers: the text is stored only once profileData exists, so edits
         * made before the first emission are not kept.
         */
        override fun afterTextChanged(s: Editable?) {
            if (fragment::profileData.isInitialized) fragment.profileData.userEmail = s.toString()
        }
    }

}
