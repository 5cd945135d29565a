/*
 * Lists every company entry of the shared profile response in a vertical RecyclerView, one card
 * per ProfileDetail. Each time profileRepositories emits, bindCompanyList builds a new
 * CompanyAdapter over resultData, or hides the list when resultData is empty. CompanyAdapter binds
 * each card and, for each card, nests two more vertical lists, SubDepartmentAdapter and
 * EmailAdapter, which reuse one row layout and write a fixed title plus one value per row. The
 * adapters and view holders are inner classes so that they can call the fragment's getString.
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
import com.jalvenix.android.wedrive.R
import app.databinding.ItemProfileCompanyBinding
import app.databinding.ProfileCompanyBaseBinding
import app.databinding.ProfileFooterBinding
import app.profile.ProfileViewModel
import app.ui.BindingFragment
import app.ui.BindingViewHolder
import app.ui.Event
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail
import com.jalvenix.android.wedrive.profile.domain.ProfileEmail
import com.jalvenix.android.wedrive.profile.domain.ProfileSubDepartment
import com.jalvenix.android.wedrive.profile.response.ProfileRepositoriesResponse

class ProfileCompanyFragment : BindingFragment<ProfileCompanyBaseBinding>() {

    /**
     * This is the same activity-scoped instance that ProfileBasicFragment observes, so both
     * sections render from one response.
     */
    private val viewModel by activityViewModels<ProfileViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.profileRepositories.observe(viewLifecycleOwner) { refreshProfile ->
            bindCompanyList(refreshProfile)
        }
    }

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.fragment_profile_company

    /**
     * Every emission replaces the adapter with a new one over the new list, so no diffing or
     * notify calls are needed.
     */
    private fun bindCompanyList(refreshProfile: Event<ProfileRepositoriesResponse>) {
        val profileDetailList = refreshProfile.content.resultData
        if (profileDetailList.isNotEmpty()) {
            binding.companyRecyclerView.visibility = View.VISIBLE
            binding.companyRecyclerView.apply {
                // setHasFixedSize tells RecyclerView that adapter changes do not resize the list
                // itself, which lets it skip a relayout.
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = CompanyAdapter(profileDetailList)
            }
        } else {
            binding.companyRecyclerView.visibility = View.GONE
        }
    }

    inner class CompanyAdapter(private val companies: List<ProfileDetail>) : RecyclerView.Adapter<CompanyViewHolder>() {

        /**
         * Every optional block sets both branches of its visibility, because a recycled holder may
         * still carry the state of another company.
         */
        override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
            holder.binding?.run {
                detail = companies[position]
                // The company count header appears only on the first card and only when there is
                // more than one entry; with 3 companies, row 0 shows the count 3 and rows 1 and 2
                // hide it.
                if (companies.size > 1 && position == 0) {
                    countLayout.visibility = View.VISIBLE
                    countText.text = String.format(getString(R.string.profile_company_count), companies.size)
                } else {
                    countLayout.visibility = View.GONE
                }

                // 하위 부서 경로 표시
                if (companies[position].subDepartmentPathList.isNotEmpty()) {
                    // The sub-department list gets a new adapter on every bind, sized to that
                    // company's path list.
                    subDepartmentRecyclerView.visibility = View.VISIBLE
                    subDepartmentRecyclerView.apply {
                        setHasFixedSize(true)
                        layoutManager = LinearLayoutManager(context)
                        adapter = SubDepartmentAdapter(companies[position].subDepartmentPathList)
                    }
                } else {
                    subDepartmentRecyclerView.visibility = View.GONE
                }

                // 직급/직책 표시
                val rankName = companies[position].rankName
                val positionName = companies[position].positionName
                // The label joins whichever names are non-empty: "Manager" and "Lead" give
                // "Manager/Lead", a rank alone gives just the rank, and the row is hidden when
                // both are empty.
                if (rankName.isNotEmpty() && positionName.isNotEmpty()) {
                    rankPositionLayout.visibility = View.VISIBLE
                    rankPositionText.text = "$rankName/$positionName"
                } else if (rankName.isNotEmpty() && positionName.isEmpty()) {
                    rankPositionLayout.visibility = View.VISIBLE
                    rankPositionText.text = rankName
                } else if (rankName.isEmpty() && positionName.isNotEmpty()) {
                    rankPositionLayout.visibility = View.VISIBLE
                    rankPositionText.text = positionName
                } else {
                    rankPositionLayout.visibility = View.GONE
                }

                // 이메일 표시
                if (companies[position].emailList.isNotEmpty()) {
                    // Each company's emails are shown in their own nested list, one row per
                    // ProfileEmail.
                    emailRecyclerView.visibility = View.VISIBLE
                    emailRecyclerView.apply {
                        setHasFixedSize(true)
                        layoutManager = LinearLayoutManager(context)
                        adapter = EmailAdapter(companies[position].emailList)
                    }
                } else {
                    emailRecyclerView.visibility = View.GONE
                }

                // 주소 표시
                if (companies[position].employeeAddress1.isNotEmpty()) {
                    // The address row depends only on employeeAddress1, and an empty
                    // employeeAddress2 still leaves a trailing space.
                    addressLayout.visibility = View.VISIBLE
                    // The text is built as zip code, a comma, then the two address lines, for
                    // example "12345, Main St 5F".
                    addressText.text = "${companies[position].employeeZipCode}, ${companies[position].employeeAddress1} ${companies[position].employeeAddress2}"
                } else {
                    addressLayout.visibility = View.GONE
                }
            }
        }

        /**
         * Inflating with attachToRoot set to false lets RecyclerView attach the row itself while
         * parent still supplies the layout params.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
            return CompanyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_company, parent, false))
        }

        override fun getItemCount(): Int {
            return companies.size
        }
    }

    /**
     * The binding is nullable here, which is why every bind goes through safe calls.
     */
    inner class CompanyViewHolder(view: View) : BindingViewHolder<ItemProfileCompanyBinding>(view)

    /**
     * Each row puts the fixed profile_sub_department_title string in rightButton and one
     * subDepartmentPath in leftButton.
     */
    inner class SubDepartmentAdapter(private val subDepartments: List<ProfileSubDepartment>) : RecyclerView.Adapter<SubDepartmentViewHolder>() {
        override fun onBindViewHolder(holder: SubDepartmentViewHolder, position: Int) {
            holder.binding?.rightButton?.text = getString(R.string.profile_sub_department_title)
            holder.binding?.leftButton?.text = subDepartments[position].subDepartmentPath
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubDepartmentViewHolder {
            return SubDepartmentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_text_view, parent, false))
        }

        override fun getItemCount(): Int {
            return subDepartments.size
        }
    }

    /**
     * The sub-department and email rows share item_profile_text_view and ProfileFooterBinding, so
     * both adapters fill the same two views.
     */
    inner class SubDepartmentViewHolder(view: View) : BindingViewHolder<ProfileFooterBinding>(view)

    /**
     * This adapter mirrors SubDepartmentAdapter, with the company email title on the right and one
     * address per row on the left.
     */
    inner class EmailAdapter(private val emails: List<ProfileEmail>) : RecyclerView.Adapter<EmailViewHolder>() {
        override fun onBindViewHolder(holder: EmailViewHolder, position: Int) {
            holder.binding?.rightButton?.text = getString(R.string.profile_company_email_title)
            holder.binding?.leftButton?.text = emails[position].email
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailViewHolder {
            return EmailViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_text_view, parent, false))
        }

        override fun getItemCount(): Int {
            return emails.size
        }
    }

    inner class EmailViewHolder(view: View) : BindingViewHolder<ProfileFooterBinding>(view)
}
