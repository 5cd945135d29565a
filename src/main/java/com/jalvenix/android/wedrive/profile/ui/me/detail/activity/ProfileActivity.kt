/*
 * Shows a profile screen with a header image, a user name and three tabs that are filled in once
 * the view model delivers profile data. onCreate binds the view model, wires the buttons and
 * registers observers. Each successful profile response updates the binding and the image, then
 * attaches a fresh tab adapter. Edit passes the cached profile list and extra info to the edit
 * screen. An OK result triggers a refetch that flows back through the same observer. The private
 * fields at the bottom hold the state that the observers, click handlers and transition listener
 * share.
 */
package com.jalvenix.android.wedrive.profile.ui.me.detail.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.annotation.LayoutRes
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.config.AppConfig
import app.databinding.ProfileBinding
import app.helper.ActivityHelper
import app.profile.ProfileViewModel
import app.ui.EventObserver
import com.bumptech.glide.Glide
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.kotlin.core.BaseKotlinActivity
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail
import com.jalvenix.android.wedrive.profile.domain.ProfileOtherInfo
import com.jalvenix.android.wedrive.profile.response.ProfileRepositoriesResponse
import com.jalvenix.android.wedrive.profile.ui.me.edit.activity.ProfileEditActivity
import com.jalvenix.android.wedrive.storage.activity.viewer.DZAttachmentViewerActivity
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.viewModel
import profile.ui.ProfileBasicFragment
import profile.ui.ProfileCompanyFragment
import profile.ui.ProfileOtherFragment

class ProfileActivity : BaseKotlinActivity<ProfileBinding>() {

    @LayoutRes
    override fun getLayoutResId(): Int = R.layout.activity_profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityHelper.init(this)

        // The Koin lazy delegate is resolved at once and stored on the binding. Every observer
        // below reaches the view model through binding.viewModel, so this assignment must come
        // first.
        binding.viewModel = viewModel<ProfileViewModel>().value
        binding.lifecycleOwner = this

        val tabTitles = arrayOf(
            getString(R.string.profile_tab_basic),
            getString(R.string.profile_tab_company),
            getString(R.string.profile_tab_other))


        binding.backButton.setOnClickListener {
            onBackClick(it)
        }

        binding.editButton.setOnClickListener {
            onEditClick(it)
        }

        binding.viewModel?.loading?.observe(this ) { loading ->
            onLoadingChanged(loading)
        }

        // The request is made before the observers below attach. LiveData hands the latest value
        // to an observer once the activity is started, so an early response is still delivered.
        binding.viewModel?.fetchProfile(true)
        //사용자 프로파일 정보
        binding.viewModel?.profileRepositories?.observe(this, EventObserver<ProfileRepositoriesResponse> { response ->
            if(response.resultCode == 200) {
                // The list must hold at least one entry here. Its first entry drives the header,
                // the image and the name, and the whole list is kept for the edit screen.
                profileDetailList = response.resultData
                profileDetail = response.resultData[0]

                binding.profile = profileDetail
                //프로파일 이미지 작업

                val profileImage = binding.ivProfileImage
                val defaultImage = R.drawable.img_nophoto_m
                val profileUrl = profileDetail.profileUrl

                if (profileUrl.isNotEmpty()) {
                    // The server-relative profileUrl is appended directly to AppConfig.webUrl, so
                    // the stored URL must fit that prefix without an extra separator.
                    val path = "${AppConfig.webUrl}${profileUrl}"
                    Glide.with(this)
                        .load(path)
                        .centerInside()
                        .placeholder(defaultImage)
                        .into(profileImage)

                    // The listener captures this response's path. A later response with an empty
                    // URL clears it.
                    profileImage.setOnClickListener {
                        // The viewer receives the already-built full URL with encoding turned off
                        // and preview mode on.
                        val i = Intent(this, DZAttachmentViewerActivity::class.java)
                        i.putExtra("ATTACHMENT_IS_NEED_ENCODE", false)
                        i.putExtra("ATTACHMENT_TITLE", profileDetail.userName)
                        i.putExtra("ATTACHMENT_URL", path)
                        i.putExtra("FILE_UPLOAD_PREVIEW", true)
                        startActivity(i)
                    }
                }
                else {
                    Glide.with(this)
                        .load(defaultImage)
                        .into(profileImage)
                    profileImage.setOnClickListener(null)
                }

                val tabLayout = binding.tlProfileTabLayout
                val viewPager = binding.vpProfileViewPager

                // An empty name keeps the previous userName, so a refetch with a blank name does
                // not blank the header.
                if(profileDetail.userName.isNotEmpty())
                    userName = profileDetail.userName

                viewPager.visibility = View.VISIBLE
                // A new adapter is attached on every successful response, so the tabs are rebuilt
                // after an edit and refetch. The count is tabTitles.size, which is 3.
                viewPager.adapter = ProfileFragmentAdapter(supportFragmentManager, tabTitles.size)
                TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                    tab.text = tabTitles[position]
                }.attach()

            }
        })

        //사용자 부가 정보
        binding.viewModel?.otherInfo?.observe(this, EventObserver<ProfileOtherInfo> { info ->
            profileOtherInfo = info
        })

        binding.rootLayout.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionCompleted(p0: MotionLayout?, p1: Int) {
                // The name text is written only when a motion transition finishes, so it shows the
                // latest userName as of that moment.
                binding.userNameText.text = userName
            }

            override fun onTransitionChange(p0: MotionLayout?, p1: Int, p2: Int, p3: Float) {
            }

            override fun onTransitionStarted(p0: MotionLayout?, p1: Int, p2: Int) {
            }

            override fun onTransitionTrigger(
                p0: MotionLayout?,
                p1: Int,
                p2: Boolean,
                p3: Float
            ) {
            }
        })
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onEditClick(view: View) {
        val intent = Intent(this, ProfileEditActivity::class.java)
        // The cast requires the list to be a real ArrayList. The initial empty ArrayList satisfies
        // this, and the response list must too.
        intent.putParcelableArrayListExtra("PROFILE_DETAIL_DATA", profileDetailList as ArrayList<out Parcelable>)
        intent.putExtra("PROFILE_OTHER_DATA", profileOtherInfo)
        startActivityForResult(intent, PROFILE_EDIT_REQUEST_CODE)

    }

    private fun onLoadingChanged(loading: Boolean) {
        if (loading) showLoading(this) else hideLoading()
    }

    //프로파일 정보 수정 후 업데이트
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        StringBuilder().also {
            it.append("requestCode[")
            it.append(requestCode)
            it.append("], resultCode[")
            it.append(resultCode)
            it.append("], data[")
            it.append(data)
            it.append("]")
        }

        // Both checks are required, so a cancelled edit or any other request code leaves the shown
        // data untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == PROFILE_EDIT_REQUEST_CODE) {
            // The refreshed data arrives through the profileRepositories observer, which reloads
            // the header and image and rebuilds the tabs.
            binding.viewModel?.fetchProfile(true, true)
        }
    }

    /**
     * These defaults apply until the first response. Tapping edit before then sends an empty list
     * and a default ProfileOtherInfo.
     */
    private var profileDetail = ProfileDetail()
    private var profileDetailList: List<ProfileDetail> = ArrayList()
    private var profileOtherInfo = ProfileOtherInfo()
    private var userName = ""

    /**
     * The adapter uses the activity's lifecycle through the inner class. Any position outside the
     * three constants falls back to the basic tab.
     */
    private inner class ProfileFragmentAdapter(
        fragmentManager: FragmentManager,
        private val tabCount: Int
    ) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                PROFILE_BASIC -> ProfileBasicFragment()
                PROFILE_COMPANY -> ProfileCompanyFragment()
                PROFILE_OTHER -> ProfileOtherFragment()
                else -> ProfileBasicFragment()
            }
        }

        override fun getItemCount(): Int {
            return tabCount
        }
    }

    /**
     * The tab positions must match the order of tabTitles in onCreate. PROFILE_EDIT_REQUEST_CODE
     * pairs startActivityForResult with onActivityResult.
     */
    companion object {
        const val PROFILE_BASIC = 0
        const val PROFILE_COMPANY = 1
        const val PROFILE_OTHER = 2

        const val PROFILE_EDIT_REQUEST_CODE = 5000
    }
}
