/*
 * Shows and edits a profile's extra details: personal e-mails, phone contacts, home addresses, the
 * birthday with its lunar or solar type, and skill tags. Each time the activity-scoped view
 * model's otherInfo LiveData emits, the event's ProfileOtherInfo is stored in data, and three
 * RecyclerView adapters are built over that object's own mutable lists, so typing, adding and
 * removing rows change data in place. The date picker, the birth-type popup and the address search
 * result also write into data. The host reads the edited state back through getProfileInfo, and
 * the skill tags separately through getSkillList.
 */
package profile.ui2

import app.databinding.EditAddressBindingBase
import app.databinding.EditContentBaseBinding
import app.databinding.ProfileOtherEditBinding
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helper.EmailValidator
import app.prefs.CompanyStateStore
import app.ui.BindingFragment
import app.ui.BindingViewHolder
import app.ui.Event
import app.ui2.ListPopup
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.component.view.AddressWebViewActivity
import com.jalvenix.android.wedrive.organize.data.EmployeeInfo
import com.jalvenix.android.wedrive.profile.domain.ProfileAddress
import com.jalvenix.android.wedrive.profile.domain.ProfileContact
import com.jalvenix.android.wedrive.profile.domain.ProfileEmail
import com.jalvenix.android.wedrive.profile.domain.ProfileOtherInfo
import app.media.ProfileTagListener
import profile.viewmodel.ProfileUpdateViewModel
import java.util.Calendar
import androidx.fragment.app.activityViewModels

/**
 * 프로필 기타정보 수정 화면
 */
class ProfileOtherEditFragment : BindingFragment<ProfileOtherEditBinding>() {

    /**
     * Scoped to the activity, so this fragment and the host share one instance and one otherInfo
     * stream.
     */
    private val viewModel: ProfileUpdateViewModel by activityViewModels()
    /**
     * Set only in onProfileLoaded; every adapter, the date listener, the popup and
     * onActivityResult read or mutate it, so touching it before the first emission throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var data: ProfileOtherInfo

    /** -------------------------------------------------------------------------------------------------------------
     * SYSTEM CALLBACK METHODS
     * ------------------------------------------------------------------------------------------------------------- */
    @LayoutRes
    override fun getLayoutId() = R.layout.fragment_profile_other_edit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle; each emission rebuilds all three adapters and the birthday
        // and skill views from the delivered object.
        viewModel.otherInfo.observe(viewLifecycleOwner) { onProfileLoaded(it) }
        // Runs once per view creation and only configures the token view; tokens themselves are
        // added later in onProfileLoaded.
        setupSkillTags()
    }

    /**
     * Receives the address search result launched from AddressAdapter and writes it into the row
     * it was opened from.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        "requestCode[$requestCode], resultCode[$resultCode], intent[$intent]"
        // A cancelled or failed search leaves data and the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            val extras = intent?.extras
            when (requestCode) {
                // Matches the request code passed to startActivityForResult in the address row's
                // search click.
                5001 -> {
                    if (extras == null) return
                    // The position is the one put into the outgoing intent, expected back in the
                    // result extras; without it nothing is updated.
                    if (extras.containsKey("PROFILE_SEARCH_ADDRESS_POSITION")) {
                        val position = extras.getInt("PROFILE_SEARCH_ADDRESS_POSITION")
                        // A missing extra becomes an empty string, so the field is cleared rather
                        // than kept.
                        data.addressList[position].zipCode = extras.getString("PROFILE_ZIP_CODE") ?: ""
                        data.addressList[position].address = extras.getString("PROFILE_ADDRESS") ?: ""
                        // Rebinds only that row, so its zip code and address fields show the new
                        // values.
                        binding.addressRecyclerView.adapter?.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    /** -------------------------------------------------------------------------------------------------------------
     * CLASS FUNCTIONS
     * ------------------------------------------------------------------------------------------------------------- */
    /** 프로필 기타정보 데이터 Event 콜백 */
    private fun onProfileLoaded(event: Event<ProfileOtherInfo>) {
        // The payload is read directly from the Event wrapper.
        val otherInfo = event.content
        binding.otherInfo = otherInfo
        // The same instance goes to the layout binding and to data, so later edits are visible to
        // both and to getProfileInfo.
        data = otherInfo

        // E-mail
        if(data.emailList.isEmpty()) {
            data.emailList.add(ProfileEmail("F", "F", "003", "개인 이메일주소", "U", targetNo = CompanyStateStore.getUserNo(), employeeNo = CompanyStateStore.getSelectedEmployeeNo()))
        }
        binding.emailRecyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The adapter holds the very list inside data, so its add and remove clicks change
            // data.emailList directly.
            adapter = EmailAdapter(data.emailList)
        }

        // Contact
        if(data.contactList.isEmpty()) {
            // Same placeholder rule as for e-mails, so the contact add button on row 0 is
            // reachable.
            data.contactList.add(ProfileContact(
                "003", "F", "F", targetType = "U", targetNo = CompanyStateStore.getUserNo(), employeeNo = CompanyStateStore.getSelectedEmployeeNo(), contactLabel = "집 전화번호"))
        }
        binding.contactRecyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // Backed by data.contactList itself, as with the e-mail list.
            adapter = ContactAdapter(data.contactList)
        }

        // Address
        if(data.addressList.isEmpty()) {
            // Same placeholder rule, giving the address list a first row with its add button.
            data.addressList.add(
                ProfileAddress(addressType = "001", isDeleted = "F", isPrimary = "F", targetType = "U", targetNo = CompanyStateStore.getUserNo(), employeeNo = CompanyStateStore.getSelectedEmployeeNo(), addressLabel = "집 주소"))
        }
        binding.addressRecyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // Backed by data.addressList itself, so search results and detail edits land in data.
            adapter = AddressAdapter(data.addressList)
        }

        // Birthday
        if (data.birthDay.isNotEmpty()) {
            // Year, month and day are parsed with Integer.parseInt, which throws
            // NumberFormatException if any of them is not a whole number.
            binding.birthdayText.text = getString(R.string.profile_birthday_format_number).format(Integer.parseInt(data.year), Integer.parseInt(data.month), Integer.parseInt(data.day))
            binding.birthdayText.setOnClickListener {
                // DatePickerDialog takes a zero-based month, so a stored month "3" opens the
                // picker on index 2, which is March.
                val datePicker = DatePickerDialog(it.context, dateSetListener, Integer.parseInt(data.year), Integer.parseInt(data.month) - 1, Integer.parseInt(data.day))
                datePicker.show()
            }
        } else {
            binding.birthdayText.setOnClickListener {
                val calendar = Calendar.getInstance()
                // With no stored birthday the picker opens on today; Calendar.MONTH is already
                // zero-based, so it is passed unchanged.
                val datePicker = DatePickerDialog(it.context, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                datePicker.show()
            }
        }
        // Only "0" shows the lunar label; any other value, including an empty one, shows solar.
        // data.birthType itself changes only when the user picks from the popup.
        binding.birthdayTypeText.text = if(data.birthType == "0") getString(R.string.profile_birth_type_lunar) else getString(R.string.profile_birth_type_solar)
        binding.birthdayTypeButtonLayout.setOnClickListener {
            val popup = ListPopup(0, context)

            // Each entry carries a display name and a value key; the value is what onSelected maps
            // back to a birth type code.
            val popupList = ArrayList<HashMap<String, String>>()
            for (i in arrayOf("LUNAR", "SOLAR")) {
                val param = HashMap<String, String>()

                when (i) {
                    "LUNAR" -> param["POPUP_MENU_NAME"] = getString(R.string.profile_birth_type_lunar)
                    "SOLAR" -> param["POPUP_MENU_NAME"] = getString(R.string.profile_birth_type_solar)
                }

                param["POPUP_MENU_VALUE"] = i
                popupList.add(param)
            }

            if (popupList.size == 0) return@setOnClickListener

            popup.setItems(popupList)
            popup.setSelectionListener(object : ListPopup.SelectionHandler {
                override fun onSelected(handleId: Int, `object`: ArrayList<ListPopup.PopupItem>?, editTarget: EditText?): String? {
                    // An empty or null selection leaves birthType and the label as they are.
                    if (`object` == null || `object`.size == 0) {
                        return null
                    }

                    // Reverses the mapping used for the label: LUNAR stores "0", SOLAR stores "1".
                    when (`object`[0].getValue()) {
                        "LUNAR" -> data.birthType = "0"
                        "SOLAR" -> data.birthType = "1"
                    }

                    binding.birthdayTypeText.text = `object`[0].getName()
                    // Recolors the label after a choice is made.
                    binding.birthdayTypeText.setTextColor(ContextCompat.getColor(binding.birthdayTypeText.context, R.color.textcol4))
                    return null
                }
            })
            popup.showWithOffset(context, binding.birthdayTypeButtonLayout, 0.3f, 0, 0)
        }

        // Skill
        if(data.skill.isNotEmpty()) {
            // Clearing first keeps a repeated emission from adding the same tags twice.
            binding.skillTokenView.clearTokens()
            when {
                data.skill.contains(",") -> { data.skill.split(",").forEach { binding.skillTokenView.addToken(EmployeeInfo(it.trim())) } }
                else -> { binding.skillTokenView.addToken(EmployeeInfo(data.skill)) }
            }
        }
    }

    /** 스킬 태그 세팅 */
    private fun setupSkillTags() {
        binding.skillTokenView.run {
            // Comma and space both end a token while typing.
            setSplitChar(charArrayOf(',', ' '))
            // The token view calls onTagCountExceeded, which shows the count alert.
            setTokenLimit(20) // 태그 갯수 제한
            setOnProfileTagListener(object : ProfileTagListener {
                override fun onTagCountExceeded() {
                    binding.skillAlertText.visibility = View.VISIBLE
                    binding.skillAlertText.text = getString(R.string.profile_tag_alert_count)
                }
            })
            // Drives the clear button, the length alert and the input length filter from the text
            // as it changes.
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.isNotEmpty()) {
                        // The clear button empties the typed text and all collected tokens, then
                        // hides itself.
                        binding.removeSkillButton.run {
                            visibility = View.VISIBLE
                            setOnClickListener {
                                setText("")
                                objects.clear()
                                binding.removeSkillButton.visibility = View.GONE
                            }
                        }

                        // Under the limit the filter allows calcMaxLength(20) + 1 characters, so
                        // text can grow one character past the limit; that is what makes this
                        // branch run, show the alert and tighten the filter to exactly the limit.
                        if (s.length > calcMaxLength(20)) {
                            binding.skillAlertText.run {
                                visibility = View.VISIBLE
                                text = getString(R.string.profile_tag_alert_excess)
                            }

                            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(calcMaxLength(20)))
                            // Replaces the Done handler while over the limit: Done re-checks
                            // isTokenLengthExceeded and shows or hides the alert.
                            setOnEditorActionListener { _, actionId, _ ->
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    if (isTokenLengthExceeded()) {
                                        binding.skillAlertText.run {
                                            visibility = View.VISIBLE
                                            text = getString(R.string.profile_tag_alert_excess)
                                        }
                                    } else {
                                        binding.skillAlertText.visibility = View.GONE
                                    }
                                    true
                                } else {
                                    false
                                }
                            }
                        } else {
                            binding.skillAlertText.visibility = View.GONE
                            // The one-character slack here is what lets the over-limit branch
                            // above be reached.
                            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(calcMaxLength(20) + 1))
                            // Under the limit, Done only checks isInclude and shows the duplicate
                            // alert when it is set.
                            setOnEditorActionListener { _, actionId, _ ->
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    binding.skillAlertText.run {
                                        if (isInclude) {
                                            visibility = View.VISIBLE
                                            text = getString(R.string.profile_tag_alert_same)
                                        } else {
                                            visibility = View.GONE
                                        }
                                    }
                                    true
                                } else {
                                    false
                                }
                            }
                        }
                    } else {
                        binding.removeSkillButton.visibility = View.GONE
                    }
                }

                override fun afterTextChanged(s: Editable) = Unit
            })
            // Done handler in effect before any typing; the text watcher replaces it on the first
            // non-empty change.
            setOnEditorActionListener { _, actionId, _ ->
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    if(isInclude) {
                        binding.skillAlertText.run {
                            visibility = View.VISIBLE
                            text = getString(R.string.profile_tag_alert_same)
                        }
                    } else {
                        binding.skillAlertText.visibility = View.GONE
                    }
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }
    }

    /** 스킬 리스트 가져오기 */
    fun getSkillList(): List<String> {
        // Collects user_name from each EmployeeInfo token in view order; tokens of any other type
        // are skipped. map is used only to walk the list.
        val skillTagList = mutableListOf<String>()
        binding.skillTokenView.objects.map {
            if(it is EmployeeInfo) {
                skillTagList.add(it.user_name)
            }
        }
        return skillTagList
    }

    /** 프로필 기타정보 정보 가져오기 */
    fun getProfileInfo(): ProfileOtherInfo {
        // Returns the same object the adapters, date picker and popup mutated; skill tags are not
        // written into it here and are read through getSkillList.
        return data
    }

    /** 생년월일 선택 */
    private val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
        binding.birthdayText.text = getString(R.string.profile_birthday_format_number).format(year, month + 1, dayOfMonth)
        // Values are stored as unpadded decimal strings, for example "3", not "03".
        data.year = year.toString()
        data.month = (month + 1).toString()
        data.day = dayOfMonth.toString()
    }

    /** -------------------------------------------------------------------------------------------------------------
     * INNER CLASS
     * ------------------------------------------------------------------------------------------------------------- */
    /** 이메일 리스트 어댑터 */
    inner class EmailAdapter(private var emails: MutableList<ProfileEmail>) : RecyclerView.Adapter<EmailViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailViewHolder {
            // Same row layout as contacts; only title, hint and input type differ.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_edit, parent, false)
            return EmailViewHolder(view)
        }

        override fun getItemCount(): Int {
            return emails.size
        }

        /**
         * A new TextWatcher and focus listener are attached on every bind of the holder.
         */
        override fun onBindViewHolder(holder: EmailViewHolder, position: Int) {
            val itemBinding = holder.binding
            itemBinding?.let {
                itemBinding.editText.run {
                    // Shows the clear icon while the field has text; tapping it empties the field
                    // and keeps focus there.
                    this.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                            if (s.isNotEmpty()) {
                                itemBinding.removeContentIcon.run {
                                    visibility = View.VISIBLE
                                    setOnClickListener {
                                        itemBinding.editText.run {
                                            this.setText("")
                                            requestFocus()
                                        }
                                    }
                                }
                            } else {
                                itemBinding.removeContentIcon.visibility = View.GONE
                            }
                        }
                        override fun afterTextChanged(s: Editable) {
                            // Uses the holder's current adapter position rather than the bound
                            // position, so the text is written to the row the holder shows now.
                            emails[holder.adapterPosition].email = s.toString()
                        }
                    })
                    // When focus leaves a non-empty field that EmailValidator rejects, the alert
                    // is shown; gaining focus or leaving an empty field hides it.
                    setOnFocusChangeListener { _, hasFocus ->
                        if(!hasFocus && this.text.toString().isNotEmpty()) {
                            if(!EmailValidator.isValid(this.text.toString())) {
                                itemBinding.editAlert.run {
                                    visibility = View.VISIBLE
                                    text = getString(R.string.profile_email_validation_alert)
                                }
                            }
                        } else {
                            itemBinding.editAlert.visibility = View.GONE
                        }
                    }
                }
                itemBinding.editTitle.text = getString(R.string.profile_personal_email_title)
                // setText fires the watcher above, which writes the same value back into the list.
                itemBinding.editText.setText(emails[position].email)
                itemBinding.editText.hint = getString(R.string.profile_hint_email)
                // E-mail variation of the text input type.
                itemBinding.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                // Only row 0 gets the add icon; every other row gets a delete icon.
                if (position == 0) {
                    itemBinding.addRemoveIcon.setImageResource(R.drawable.btn_part_add)
                    itemBinding.addRemoveIcon.setOnClickListener {
                        // Appends a fresh placeholder entry, then rebinds all rows through
                        // setEmails.
                        emails.add( ProfileEmail("F", "F", "003", "개인 이메일주소", "U", targetNo = CompanyStateStore.getUserNo(), employeeNo = CompanyStateStore.getSelectedEmployeeNo()))
                        setEmails(emails)
                    }
                } else {
                    itemBinding.addRemoveIcon.setImageResource(R.drawable.btn_part_delect)
                    itemBinding.addRemoveIcon.setOnClickListener {
                        // Only entries with a non-empty emailNo go to removedEmailList; entries
                        // added in this screen are just dropped from the list.
                        if (emails[position].emailNo.isNotEmpty()) {
                            data.removedEmailList.add(emails[position])
                        }
                        // position is the one captured at bind time; notifyDataSetChanged
                        // afterwards rebinds every row so the captured positions match again.
                        emails.removeAt(position)
                        setEmails(emails)
                    }
                }
            }
        }

        /**
         * Reassigns the same list and redraws every row.
         */
        private fun setEmails(emailList: MutableList<ProfileEmail>) {
            emails = emailList
            notifyDataSetChanged()
        }
    }

    /** 이메일 뷰홀더 */
    inner class EmailViewHolder(view: View): BindingViewHolder<EditContentBaseBinding>(view)

    /** 연락처 리스트 어댑터 */
    inner class ContactAdapter(private var contacts: MutableList<ProfileContact>) : RecyclerView.Adapter<ContactViewHolder>() {

        override fun getItemCount(): Int {
            return contacts.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_edit, parent, false)
            return ContactViewHolder(view)
        }

        override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
            val itemBinding = holder.binding
            itemBinding?.let {
                // Toggles the clear icon and writes the typed number into the entry at the
                // holder's current position.
                itemBinding.editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        if (s.isNotEmpty()) {
                            itemBinding.removeContentIcon.run {
                                visibility = View.VISIBLE
                                setOnClickListener {
                                    itemBinding.editText.run {
                                        setText("")
                                        requestFocus()
                                    }
                                }
                            }
                        } else {
                            itemBinding.removeContentIcon.visibility = View.GONE
                        }
                    }
                    override fun afterTextChanged(s: Editable) {
                        contacts[holder.adapterPosition].contact = s.toString()
                    }
                })
                itemBinding.editTitle.text = getString(R.string.profile_personal_contact_title)
                // setText fires the watcher, which writes the same value back into the list.
                itemBinding.editText.setText(contacts[position].contact)
                itemBinding.editText.hint = getString(R.string.profile_hint_contact)
                // Phone input type; no format check is done for contacts.
                itemBinding.editText.inputType = InputType.TYPE_CLASS_PHONE
                if (position == 0) {
                    itemBinding.addRemoveIcon.run {
                        setImageResource(R.drawable.btn_part_add)
                        setOnClickListener {
                            // Appends a fresh placeholder contact, then rebinds all rows.
                            contacts.add( ProfileContact("003", "F", "F", targetType = "U", targetNo = CompanyStateStore.getUserNo(), employeeNo = CompanyStateStore.getSelectedEmployeeNo(), contactLabel = "집 전화번호"))
                            setContacts(contacts)
                        }
                    }
                } else {
                    itemBinding.addRemoveIcon.run {
                        setImageResource(R.drawable.btn_part_delect)
                        setOnClickListener {
                            // Only entries with a non-empty contactNo are put into
                            // removedContactList before removal.
                            if (contacts[position].contactNo.isNotEmpty()) {
                                data.removedContactList.add(contacts[position])
                            }
                            contacts.removeAt(position)
                            setContacts(contacts)
                        }
                    }
                }
            }
        }

        /**
         * Reassigns the same list and redraws every row.
         */
        private fun setContacts(contactList: MutableList<ProfileContact>) {
            contacts = contactList
            notifyDataSetChanged()
        }
    }

    /** 연락처 뷰홀더 */
    inner class ContactViewHolder(view: View): BindingViewHolder<EditContentBaseBinding>(view)

    /** 주소 리스트 어댑터 */
    inner class AddressAdapter(private var addresses: MutableList<ProfileAddress>) : RecyclerView.Adapter<AddressViewHolder>() {

        override fun getItemCount(): Int {
            return addresses.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_edit_address, parent, false)
            return AddressViewHolder(view)
        }

        override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
            val itemBinding = holder.binding
            itemBinding?.let {
                // Only the detail field writes back on typing; zip code and address are filled in
                // by onActivityResult.
                itemBinding.etAddressDetail.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
                    override fun afterTextChanged(s: Editable) {
                        addresses[holder.adapterPosition].addressDetail = s.toString()
                    }
                })
                itemBinding.tvTitle.text = getString(R.string.profile_personal_address_title)
                itemBinding.etZipCode.setText(addresses[position].zipCode)
                // Trailing whitespace is trimmed for display; the stored address keeps it until
                // changed.
                itemBinding.etAddress.setText(addresses[position].address.trimEnd())
                itemBinding.etAddressDetail.setText(addresses[position].addressDetail)
                if (position == 0) {
                    itemBinding.ivAddRemove.setImageResource(R.drawable.btn_part_add)
                    itemBinding.ivAddRemove.setOnClickListener {
                        // Appends a fresh placeholder address, then rebinds all rows.
                        addresses.add(ProfileAddress(addressType = "001", isDeleted = "F", isPrimary = "F", targetType = "U", targetNo = CompanyStateStore.getUserNo(), employeeNo = CompanyStateStore.getSelectedEmployeeNo(), addressLabel = "집 주소"))
                        setAddresses(addresses)
                    }
                } else {
                    itemBinding.ivAddRemove.setImageResource(R.drawable.btn_part_delect)
                    itemBinding.ivAddRemove.setOnClickListener {
                        // Only entries with a non-empty addressNo are put into removedAddressList
                        // before removal.
                        if (addresses[position].addressNo.isNotEmpty()) {
                            data.removedAddressList.add(addresses[position])
                        }
                        addresses.removeAt(position)
                        setAddresses(addresses)
                    }
                }
                // Opens AddressWebViewActivity with this row's position and request code 5001,
                // which onActivityResult uses to route the result back to the row.
                itemBinding.tvSearch.setOnClickListener {
                    val intent = Intent(context, AddressWebViewActivity::class.java)
                    intent.putExtra("PROFILE_SEARCH_ADDRESS_POSITION", position)
                    startActivityForResult(intent, 5001)
                }
            }
        }

        /**
         * Reassigns the same list and redraws every row.
         */
        private fun setAddresses(addressList: MutableList<ProfileAddress>) {
            addresses = addressList
            notifyDataSetChanged()
        }
    }

    /** 주소 뷰홀더 */
    inner class AddressViewHolder(view: View): BindingViewHolder<EditAddressBindingBase>(view)

}
