/*
 * Shows a profile's extra details: addresses, contacts, emails, a birthday line and a skill list.
 * Once the view exists, it observes otherInfo on the activity-scoped ProfileViewModel. Each
 * emission goes to bindProfile, which sets the binding variable and rebuilds the three recyclers,
 * each with a new adapter. The three inner adapters inflate the same row layout. Each writes a
 * fixed title string to rightButton and the item's text to leftButton. All view access goes
 * through the binding, so bindProfile only runs from the observer registered on
 * viewLifecycleOwner.
 */
package profile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.databinding.ProfileFooterBinding
import app.databinding.ProfileOtherInfoBaseBinding
import app.profile.ProfileViewModel
import app.ui.BindingFragment
import app.ui.BindingViewHolder
import app.ui.Event

import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.organize.data.EmployeeInfo
import com.jalvenix.android.wedrive.profile.domain.ProfileAddress
import com.jalvenix.android.wedrive.profile.domain.ProfileContact
import com.jalvenix.android.wedrive.profile.domain.ProfileEmail
import com.jalvenix.android.wedrive.profile.domain.ProfileOtherInfo

class ProfileOtherFragment : BindingFragment<ProfileOtherInfoBaseBinding>() {

    /**
     * activityViewModels returns the ViewModel instance owned by the host activity, so every
     * fragment in that activity shares the same profile data.
     */
    private val viewModel by activityViewModels<ProfileViewModel>()

    private fun bindProfile(event: Event<ProfileOtherInfo>) {
        binding.otherInfo = event.content
        val otherInfo = event.content
        // An empty list hides its recycler; a non-empty list shows it again.
        if (otherInfo.emailList.isNotEmpty()) {
            // A fresh adapter is built on every emission rather than updating the old one, so rows
            // are always rebuilt from the newest lists. setHasFixedSize tells RecyclerView that
            // content changes do not alter its size.
            binding.thirdRecyclerView.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = EmailAdapter(otherInfo.emailList)
                visibility = View.VISIBLE
            }
        } else binding.thirdRecyclerView.visibility = View.GONE
        if (otherInfo.contactList.isNotEmpty()) {
            binding.secondRecyclerView.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = ContactAdapter(otherInfo.contactList)
                visibility = View.VISIBLE
            }
        } else binding.secondRecyclerView.visibility = View.GONE
        if (otherInfo.addressList.isNotEmpty()) {
            binding.firstRecyclerView.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = AddressAdapter(otherInfo.addressList)
                visibility = View.VISIBLE
            }
        } else binding.firstRecyclerView.visibility = View.GONE

        // All three date parts must be non-empty. For example, year "1990", month "5" and day ""
        // skip this block, and titleView keeps whatever text it already had.
        if (otherInfo.year.isNotEmpty() && otherInfo.month.isNotEmpty() && otherInfo.day.isNotEmpty()) {
            // birthType "0" selects the lunar-calendar format
            var solarBirthInfo =
                if (otherInfo.birthType == "0") getString(R.string.profile_birthday_lunar_format) else getString(
                    R.string.profile_birthday_solar_format
                )
            // The chosen format receives year, month and day as its three arguments, in that
            // order.
            solarBirthInfo = String.format(
                solarBirthInfo,
                otherInfo.year,
                otherInfo.month,
                otherInfo.day
            )
            binding.titleView.text = solarBirthInfo
        }
        // An empty skill string leaves contactsView untouched, so items from an earlier emission
        // stay visible. Clearing first keeps repeated emissions from adding duplicates.
        if (otherInfo.skill.isNotEmpty()) {
            binding.contactsView.removeAllItems()
            // Each comma-separated part is trimmed, so "Kotlin, Java" gives "Kotlin" and "Java".
            // The single-value branch adds the string untrimmed.
            if (otherInfo.skill.contains(",")) {
                otherInfo.skill.split(",").forEach {
                    binding.contactsView.addItem(EmployeeInfo(it.trim()))
                }
            } else {
                binding.contactsView.addItem(EmployeeInfo(otherInfo.skill))
            }
        }

    }

    /**
     * All three holder types wrap ProfileFooterBinding, whose binding property is nullable, so the
     * adapters write through safe calls.
     */
    inner class EmailViewHolder(view: View) : BindingViewHolder<ProfileFooterBinding>(view)
    inner class ContactViewHolder(view: View) : BindingViewHolder<ProfileFooterBinding>(view)
    inner class AddressViewHolder(view: View) : BindingViewHolder<ProfileFooterBinding>(view)

    inner class EmailAdapter(emailList: List<ProfileEmail>) :
        RecyclerView.Adapter<EmailViewHolder>() {

        private val emails = emailList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_profile_text_view, parent, false)
            return EmailViewHolder(view)
        }

        override fun onBindViewHolder(holder: EmailViewHolder, position: Int) {
            // The label comes from a fixed string resource and is the same for every row. Only
            // leftButton varies with position.
            holder.binding?.rightButton?.text = getString(R.string.profile_personal_email_title)
            holder.binding?.leftButton?.text = emails[position].email
        }

        override fun getItemCount() = emails.size
    }

    inner class ContactAdapter(contactList: List<ProfileContact>) :
        RecyclerView.Adapter<ContactViewHolder>() {

        private val contacts = contactList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_profile_text_view, parent, false)
            return ContactViewHolder(view)
        }

        override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
            holder.binding?.rightButton?.text = getString(R.string.profile_personal_contact_title)
            holder.binding?.leftButton?.text = contacts[position].contact
        }

        override fun getItemCount() = contacts.size
    }

    inner class AddressAdapter(addressList: List<ProfileAddress>) :
        RecyclerView.Adapter<AddressViewHolder>() {

        private val addresses = addressList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_profile_text_view, parent, false)
            return AddressViewHolder(view)
        }

        override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
            holder.binding?.rightButton?.text = getString(R.string.profile_personal_address_title)
            // zipCode, address and addressDetail are joined into one line. For example, "12345",
            // "Main St" and "Apt 2" give "12345, Main St Apt 2".
            val addressInfo = "${addresses[position].zipCode}, ${addresses[position].address} ${addresses[position].addressDetail}"
            holder.binding?.leftButton?.text = addressInfo
        }

        override fun getItemCount() = addresses.size
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, even if the
        // fragment instance lives on. This keeps bindProfile from touching a binding that no
        // longer exists.
        viewModel.otherInfo.observe(viewLifecycleOwner, this::bindProfile)
    }

    /**
     * Layout resource id handed to BindingFragment for this screen.
     */
    @LayoutRes
    override fun getLayoutId() = R.layout.fragment_profile_other
}
