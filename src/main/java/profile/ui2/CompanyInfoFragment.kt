/*
 * Shows and edits the company entries of a profile held by an activity-scoped
 * ProfileUpdateViewModel. When the view model's profileDetails event arrives, the fragment keeps
 * the list and hands it to CompanyListAdapter. That adapter binds each ProfileDetail into a card,
 * with nested adapters for sub-department paths and email addresses. Text watchers and click
 * handlers write edits straight back into those same ProfileDetail objects, so getDataList returns
 * the objects the user changed. Address search runs in another activity started with request code
 * 5001, and onActivityResult writes the returned zip code and address into the entry at the
 * position sent out.
 */
package profile.ui2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EditContentBaseBinding
import app.databinding.ProfileCompanyBaseBinding
import app.databinding.ProfileEditCompanyBinding
import app.databinding.ProfileFooterBinding
import app.helper.EmailValidator
import app.ui.BindingFragment
import app.ui.BindingViewHolder
import app.ui.Event
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.component.view.AddressWebViewActivity
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail
import com.jalvenix.android.wedrive.profile.domain.ProfileEmail
import com.jalvenix.android.wedrive.profile.domain.ProfileSubDepartment
import profile.viewmodel.ProfileUpdateViewModel

class CompanyInfoFragment : BindingFragment<ProfileCompanyBaseBinding>() {
    /**
     * Scoped to the host activity, so other screens of that activity share the same instance and
     * its profile data.
     */
    private val viewModel: ProfileUpdateViewModel by activityViewModels()
    /**
     * Assigned only in onProfileLoaded; getDataList and onActivityResult read it and expect an
     * event to have arrived first.
     */
    private lateinit var profileDetails: List<ProfileDetail>

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.fragment_profile_company

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so observation stops when the view is destroyed and a
        // recreated view receives the latest value again.
        viewModel.profileDetails.observe(viewLifecycleOwner, ::onProfileLoaded)
    }

    /**
     * Each event replaces the whole list and builds a fresh CompanyListAdapter; an empty list
     * hides the recycler entirely.
     */
    private fun onProfileLoaded(data: Event<List<ProfileDetail>>) {
        profileDetails = data.content

        if (profileDetails.isNotEmpty()) {
            binding.companyRecyclerView.apply {
                visibility = View.VISIBLE
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = CompanyListAdapter(profileDetails)
            }
        } else {
            binding.companyRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Returns the same list the adapters mutate, so it carries the user's edits to contact, fax,
     * task, address and email fields.
     */
    fun getDataList(): List<ProfileDetail> {
        return profileDetails
    }

    inner class CompanyViewHolder(view: View) : BindingViewHolder<ProfileEditCompanyBinding>(view) {
        /**
         * Lets onBindViewHolder attach the four text watchers once per holder, even though the
         * holder is bound again when recycled.
         */
        var textWatchersAdded = false

    }

    inner class SubDepartmentViewHolder(view: View) : BindingViewHolder<ProfileFooterBinding>(view) {

    }

    inner class EmailViewHolder(view: View) : BindingViewHolder<EditContentBaseBinding>(view) {

    }

    inner class CompanyListAdapter(private val list: List<ProfileDetail>) : RecyclerView.Adapter<CompanyViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_edit_company, parent, false)
            return CompanyViewHolder(view)
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
            holder.binding?.apply {
                this.profileDetail = list[position]

                // The count header shows only on the first card and only with two or more entries;
                // with 3 entries, card 0 shows the count formatted with 3 and cards 1 and 2 hide
                // it.
                if (list.size > 1 && position == 0) {
                    countLayout.visibility = View.VISIBLE
                    countText.text = String.format(getString(R.string.profile_company_count), list.size)
                } else {
                    countLayout.visibility = View.GONE
                }

                if (list[position].subDepartmentPathList.isNotEmpty()) {
                    subDepartmentRecyclerView.visibility = View.VISIBLE
                    subDepartmentRecyclerView.apply {
                        setHasFixedSize(true)
                        layoutManager = LinearLayoutManager(context)
                        // A new nested adapter is made on every bind, holding this entry's
                        // sub-department list.
                        adapter = SubDepartmentAdapter(list[position].subDepartmentPathList)
                    }
                } else {
                    subDepartmentRecyclerView.visibility = View.GONE
                }

                val rankName = list[position].rankName
                val positionName = list[position].positionName
                // Both names give "rank/position", so rank "A" and position "B" show "A/B"; one
                // name alone is shown as is; with neither, the layout is hidden.
                if (rankName.isNotEmpty() && positionName.isNotEmpty()) {
                    // This local name shadows the bind position only inside this branch; the lines
                    // after it still use the outer position.
                    val position = "$rankName/$positionName"
                    positionLayout.visibility = View.VISIBLE
                    positionText.text = position
                } else if (rankName.isNotEmpty() && positionName.isEmpty()) {
                    positionLayout.visibility = View.VISIBLE
                    positionText.text = rankName
                } else if (rankName.isEmpty() && positionName.isNotEmpty()) {
                    positionLayout.visibility = View.VISIBLE
                    positionText.text = positionName
                } else {
                    positionLayout.visibility = View.GONE
                }

                // An entry with no emails gets one placeholder ProfileEmail, so the email list
                // always has a row 0 carrying the add button; the placeholder goes into the
                // model's own list and so also appears in getDataList.
                if (list[position].emailList.isEmpty()) {
                    list[position].emailList.add(ProfileEmail("F", "F", "004", "직장 이메일주소", "E", targetNo = list[position].employeeNo,
                        employeeNo = list[position].employeeNo))
                }

                emailRecyclerView.apply {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context)
                    adapter = EmailListAdapter(list[position])
                }

                // Empty contact, fax or task values clear the view's content.
                if (list[position].employeeContact.isNotEmpty()) {
                    companyContactView.setContent(list[position].employeeContact)
                } else {
                    companyContactView.setContent("")
                }

                if (list[position].employeeFax.isNotEmpty()) {
                    companyFaxView.setContent(list[position].employeeFax)
                } else {
                    companyFaxView.setContent("")
                }

                if (list[position].task.isNotEmpty()) {
                    companyTaskView.setContent(list[position].task)
                } else {
                    companyTaskView.setContent("")
                }

                addressSearchButton.setOnClickListener {
                    val intent = Intent(context, AddressWebViewActivity::class.java)
                    // The bind position travels with the intent and is read back in
                    // onActivityResult to find the entry to update; 5001 must match the case
                    // there.
                    intent.putExtra("PROFILE_SEARCH_ADDRESS_POSITION", position)
                    startActivityForResult(intent, 5001)
                }

                if (!holder.textWatchersAdded) {
                address2Edit.addTextChangedListener(object: TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // The row is looked up through holder.adapterPosition when the text
                        // changes, not captured at bind time, because the holder may since have
                        // been rebound to another entry.
                        list[holder.adapterPosition].employeeAddress2 = s.toString()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })

                // Contact, fax and task follow the same pattern as the second address line: the
                // final text replaces the matching field on the entry at the holder's current
                // position.
                companyContactView.getContentView().addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        list[holder.adapterPosition].employeeContact = s.toString()
                    }
                })

                companyFaxView.getContentView().addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        list[holder.adapterPosition].employeeFax = s.toString()
                    }
                })

                companyTaskView.getContentView().addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        list[holder.adapterPosition].task = s.toString()
                    }
                })
                // Set only after all four watchers are attached, so later binds of this holder
                // skip the whole block.
                holder.textWatchersAdded = true
                }
            }
        }
    }

    /**
     * Read-only rows: each sub-department path is shown beside a fixed title string.
     */
    inner class SubDepartmentAdapter(private val list: List<ProfileSubDepartment>) : RecyclerView.Adapter<SubDepartmentViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubDepartmentViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_text_view, parent, false)
            return SubDepartmentViewHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: SubDepartmentViewHolder, position: Int) {
            val binding = holder.binding
            binding?.rightButton?.text = getString(R.string.profile_sub_department_title)
            binding?.leftButton?.text = list[position].subDepartmentPath
        }
    }

    /**
     * Edits the email list of a single ProfileDetail; add and remove act on item.emailList
     * directly and then redraw every row.
     */
    inner class EmailListAdapter(private val item: ProfileDetail) : RecyclerView.Adapter<EmailViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_edit, parent, false)
            return EmailViewHolder(view)
        }

        override fun getItemCount(): Int {
            return item.emailList.size
        }

        override fun onBindViewHolder(holder: EmailViewHolder, position: Int) {
            holder.binding?.apply {
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                    // The clear icon shows only while the field has text; tapping it empties the
                    // field and keeps focus there.
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        if (s.isNotEmpty()) {
                            removeContentIcon.visibility = View.VISIBLE
                            removeContentIcon.setOnClickListener {
                                editText.setText("")
                                editText.requestFocus()
                            }
                        } else {
                            removeContentIcon.visibility = View.GONE
                        }
                    }

                    override fun afterTextChanged(s: Editable) {
                        // Writes the text into the email at the holder's current position, so the
                        // model follows typing as it happens.
                        item.emailList[holder.adapterPosition].email = s.toString()
                    }
                })

                // Checks run when focus leaves a non-empty field, and an invalid address shows the
                // alert. Gaining focus or leaving the field empty hides it, while leaving with a
                // valid address leaves the alert as it was.
                editText.setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus && editText.text.toString().isNotEmpty()) {
                        if (!EmailValidator.isValid(editText.text.toString())) {
                            editAlert.visibility = View.VISIBLE
                            editAlert.text = getString(R.string.profile_email_validation_alert)
                        }
                    } else {
                        editAlert.visibility = View.GONE
                    }
                }

                editTitle.text = getString(R.string.profile_company_email_title)
                // The watcher is already attached, so this setText triggers it and the same value
                // is written back into the model.
                editText.setText(item.emailList[position].email)
                editText.hint = getString(R.string.profile_hint_email)
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

                // Row 0 carries the add button and has no remove action; every later row gets a
                // remove button bound to its own position.
                if (position == 0) {
                    addRemoveIcon.setImageResource(R.drawable.btn_part_add)
                    addRemoveIcon.setOnClickListener {
                        onAddEmailClick(it)
                    }
                } else {
                    addRemoveIcon.setImageResource(R.drawable.btn_part_delect)
                    addRemoveIcon.setOnClickListener {
                        onRemoveEmailClick(position, it)
                    }
                }
            }
        }

        /**
         * emailListTemp is the same list object, not a copy. The new placeholder uses the same
         * fixed codes as the one made in onBindViewHolder and is tied to this entry's employeeNo.
         */
        private fun onAddEmailClick(v: View) {
            val emailListTemp = item.emailList
            emailListTemp.add(ProfileEmail("F", "F", "004", "직장 이메일주소", "E", targetNo = item.employeeNo,
                employeeNo = item.employeeNo))

            updateEmailList(item.emailList)
        }

        /**
         * An email with a non-empty emailNo is recorded in removedEmailList before it leaves the
         * list; one with an empty emailNo is only dropped.
         */
        private fun onRemoveEmailClick(position: Int, v: View) {
            if (item.emailList[position].emailNo.isNotEmpty()) {
                item.removedEmailList.add(item.emailList[position])
            }
            item.emailList.removeAt(position)

            updateEmailList(item.emailList)
        }

        /**
         * item.emailList is reassigned to the list it already holds. notifyDataSetChanged rebinds
         * every row so positions and icons match the new order; removing row 1 of 3 moves the old
         * row 2 to position 1 with a remove action for 1.
         */
        private fun updateEmailList(emailList: MutableList<ProfileEmail>) {
            item.emailList = emailList
            notifyDataSetChanged()
        }
    }

    /**
     * Acts only on RESULT_OK for request 5001; a missing bundle or a bundle without the position
     * key is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val bundle = data?.extras
            when (requestCode) {
                5001 -> {
                    bundle?.let {
                        if (bundle.containsKey("PROFILE_SEARCH_ADDRESS_POSITION")) {
                            val position = bundle.getInt("PROFILE_SEARCH_ADDRESS_POSITION")
                            // Absent zip code or address keys become empty strings, and
                            // notifyItemChanged then rebinds only that card so its views show the
                            // new values.
                            profileDetails[position].employeeZipCode = bundle.getString("PROFILE_ZIP_CODE", "")
                            profileDetails[position].employeeAddress1 = bundle.getString("PROFILE_ADDRESS", "")
                            binding.companyRecyclerView.adapter?.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }
}
