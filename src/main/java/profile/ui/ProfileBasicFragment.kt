/*
 * Fills the basic profile section from the first entry of the profile response that the
 * activity-scoped view model publishes. On each emission, bindBasicProfile gives that entry to
 * data binding and then sets row visibility and text from CompanyStateStore flags and AppConfig.
 * When isWeMembership() is true, only nameText is filled, from userEmail, and the position and
 * department rows are hidden. Otherwise the department row is shown, the position row follows the
 * mail service flag, and both email fields are written. An empty value is replaced by a
 * placeholder string in the textcol6 colour.
 */
package profile.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.jalvenix.android.wedrive.R
import app.config.AppConfig
import app.databinding.ProfileDetailBaseBinding
import app.prefs.CompanyStateStore
import app.profile.ProfileViewModel
import app.ui.BindingFragment
import app.ui.Event
import com.jalvenix.android.wedrive.profile.response.ProfileRepositoriesResponse

class ProfileBasicFragment : BindingFragment<ProfileDetailBaseBinding>() {

    /**
     * activityViewModels returns the one ProfileViewModel owned by the hosting activity, so this
     * fragment and ProfileCompanyFragment observe the same profileRepositories data.
     */
    private val viewModel by activityViewModels<ProfileViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the observer to viewLifecycleOwner removes it when the view is destroyed, so
        // binding is never written after onDestroyView.
        viewModel.profileRepositories.observe(viewLifecycleOwner) { refreshProfile ->
            bindBasicProfile(view, refreshProfile)
        }
    }

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.fragment_profile_basic

    private fun bindBasicProfile(view: View, refreshProfile: Event<ProfileRepositoriesResponse>) {
        // Only the first entry of resultData feeds this section, while ProfileCompanyFragment
        // lists every entry.
        binding.profileDetail = refreshProfile.content.resultData[0]
        val profileDetail = refreshProfile.content.resultData[0]
        if (!CompanyStateStore.isWeMembership()) {
            binding.departmentLayout.visibility = View.VISIBLE
            // The position row is shown only when the mail service flag is on; with the flag off,
            // memoText and extraText keep whatever the layout gives them.
            if (CompanyStateStore.isMailServiceEnabled()) {
                binding.positionLayout.visibility = View.VISIBLE
                // A non-empty cached user id is formatted into an email template, and
                // AppConfig.isWehagoV picks which template and title to use. An empty id leaves
                // memoText's text alone and only dims it.
                if (!TextUtils.isEmpty(CompanyStateStore.getCachedUserId())) {
                    if (!AppConfig.isWehagoV) {
                        binding.memoText.text = String.format(getString(R.string.profile_wehago_email), CompanyStateStore.getCachedUserId())
                        binding.extraText.text = getString(R.string.profile_wehago_email_title)
                    } else {
                        binding.memoText.text = String.format(getString(R.string.profile_wehago_v_email), CompanyStateStore.getCachedUserId())
                        binding.extraText.text = getString(R.string.profile_wehago_v_email_title)
                    }
                } else {
                    binding.memoText.setTextColor(ContextCompat.getColor(view.context, R.color.textcol6))
                }
            } else {
                binding.positionLayout.visibility = View.GONE
            }

            // The same fallback is applied twice: an empty userDefaultEmail puts
            // profile_default_email_none into nameText, and an empty userEmail puts
            // profile_sub_email_none into joinDateText, both in textcol6.
            if (!TextUtils.isEmpty(profileDetail.userDefaultEmail)) {
                binding.nameText.text = profileDetail.userDefaultEmail
            } else {
                binding.nameText.setTextColor(ContextCompat.getColor(view.context, R.color.textcol6))
                binding.nameText.text = resources.getString(R.string.profile_default_email_none)
            }
            if (!TextUtils.isEmpty(profileDetail.userEmail)) {
                binding.joinDateText.text = profileDetail.userEmail
            } else {
                binding.joinDateText.setTextColor(ContextCompat.getColor(view.context, R.color.textcol6))
                binding.joinDateText.text = resources.getString(R.string.profile_sub_email_none)
            }
        } else {
            // In membership mode, userEmail goes into nameText and uses the default-email
            // placeholder when it is empty.
            if (!TextUtils.isEmpty(profileDetail.userEmail)) {
                binding.nameText.text = profileDetail.userEmail
            } else {
                binding.nameText.setTextColor(ContextCompat.getColor(view.context, R.color.textcol6))
                binding.nameText.text = resources.getString(R.string.profile_default_email_none)
            }
            binding.positionLayout.visibility = View.GONE
            binding.departmentLayout.visibility = View.GONE
        }
    }
}
