/*
 * Hosts a profile editing screen. Profile details arrive as intent extras and are pushed into a
 * ProfileUpdateViewModel resolved through Koin. They come back through its profileDetails LiveData
 * to fill the header image and a three-tab ViewPager2 of edit fragments. The activity holds the
 * three fragment instances itself, so the done button can read the edited data straight from them
 * and hand it, with the current image path, to uploadProfile; a repositories event with resultCode
 * 200 then finishes with RESULT_OK. The photo path lives in imageUrl, which the bottom sheet,
 * onActivityResult and the permission callback all write to or act on. One confirmPopup field is
 * shared by the leave and permission dialogs, so the handlers can only dismiss whichever dialog
 * was shown last.
 */
package com.jalvenix.android.wedrive.profile.ui.me.edit.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import bottomsheet.ViewerBindingBase
import app.callback.StringCallback
import com.bumptech.glide.Glide
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.kotlin.core.BaseKotlinActivity
import com.jalvenix.android.wedrive.profile.domain.ProfileDetail
import com.jalvenix.android.wedrive.profile.domain.ProfileOtherInfo
import com.jalvenix.android.wedrive.profile.response.ProfileRepositoriesResponse
import com.jalvenix.android.wedrive.storage.activity.viewer.DZAttachmentViewerActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.theartofdev.edmodo.cropper.CropImage
import app.config.AppConfig
import app.databinding.ProfileEditBinding
import app.ui.Event
import app.ui.EventObserver
import app.file.FileUtils
import profile.ui2.CompanyInfoFragment
import profile.ui2.ProfileEditBasicFragment
import profile.ui2.ProfileOtherEditFragment
import app.helper.ActivityHelper
import app.cache.MediaCapture
import permission.DialogScreen
import permission.PermissionHelper
import ui.popup.AgreementDialog
import ui.popup.PermissionDialogFragment
import ui.popup.SelectionPopup
import profile.viewmodel.ProfileUpdateViewModel

import org.koin.android.ext.android.getKoinScope

@Suppress("PrivatePropertyName", "PropertyName", "UNUSED_PARAMETER", "MemberVisibilityCanBePrivate")
class ProfileEditActivity: BaseKotlinActivity<ProfileEditBinding>() , ProfileEditBasicFragment.OnEmailValidationListener {
    /**
     * Name written into userNameText when a MotionLayout transition completes; it is only
     * overwritten by a non-empty userName, so it stays empty until one arrives.
     */
    private var username="";
    /**
     * Current photo path. It holds the server-relative profileUrl after loading, a local file path
     * after cropping, or empty after delete. onDoneClick and onProfileImageClick both compare it
     * with profileUrl to tell an unchanged photo from a new or removed one.
     */
    private var imageUrl = "";
    private var mProfileDetail: ProfileDetail = ProfileDetail ();
    /**
     * Filled from the intent extras, then replaced on done by the company fragment's list.
     */
    private var mProfileDetailList: List<ProfileDetail> = mutableListOf ();
    private var mProfileOtherInfo: ProfileOtherInfo = ProfileOtherInfo ()
    /**
     * These are the objects ProfileTabAdapter hands to the pager and the objects onDoneClick reads
     * from, so both must stay in sync; onCreate reassigns them for that reason.
     */
    private var mBasicInfoFragment = ProfileEditBasicFragment();
    private var mCompanyInfoFragment  = CompanyInfoFragment()
    private var mOtherFragment = ProfileOtherEditFragment()
    /**
     * Shared by the bottom sheet, onActivityResult and the permission callback to start gallery
     * pick, camera capture and crop.
     */
    private val mMediaCapture = MediaCapture()

    /**
     * Starts as an unshown instance; each show method replaces it, and every cancel or confirm
     * handler dismisses whatever it holds at that moment.
     */
    private var confirmPopup = PermissionDialogFragment()

    // 프로필 수정 종료 팝업
    private fun showFinishEditPopup(view: View){
        // Reassigning the shared field is what lets onFinishPopupCancel and onFinishPopupConfirm
        // dismiss this particular dialog.
        confirmPopup = PermissionDialogFragment.newInstance(
            getString(R.string.shared_release_member_button),
            getString(R.string.profile_finish_edit),
            getString(R.string.revoke_button),
            getString(R.string.confirm_button)
        )

        // The gray button only closes the dialog and keeps the user editing; the blue one closes
        // it and leaves the screen.
        confirmPopup.setGrayClickListener(this::onFinishPopupCancel)
        confirmPopup.setBlueClickListener(this::onFinishPopupConfirm)
        confirmPopup.isCancelable = true
        confirmPopup.show(supportFragmentManager, "finishPopup")
    }

    // 수정 종료 팝업 -> 취소
    private fun onFinishPopupCancel(view: View){
        confirmPopup.dismiss()
    }

    private fun onFinishPopupConfirm(view: View){
        confirmPopup.dismiss()
        // No upload happens on this path, so unsaved edits are dropped.
        finish()
    }

    @LayoutRes
    override fun getLayoutResId() : Int = R.layout.activity_profile_edit

    // 로딩바
    private fun onLoadingChanged(isLoading: Boolean){
        if (isLoading){
            showLoading(this@ProfileEditActivity)
        }else{
            hideLoading()
        }
    }

    // 프로필 사진 클릭
    private fun onProfileImageClick(view: View){
        // With an empty imageUrl (no photo, or just deleted) the tap does nothing.
        if(imageUrl.isNotEmpty()){
            val intent = Intent(this, DZAttachmentViewerActivity::class.java)
            intent.putExtra("ATTACHMENT_TITLE", mProfileDetail.userName)
            intent.putExtra("ATTACHMENT_URL", if(imageUrl == mProfileDetail.profileUrl) AppConfig.webUrl + imageUrl else "file://" + imageUrl)

            intent.putExtra("ATTACHMENT_IS_NEED_ENCODE", false)
            intent.putExtra("FILE_UPLOAD_PREVIEW", true)
            startActivity(intent)
        }
    }

    // 사진 변경 아이콘 클릭
    private fun onEditImageClick(view: View){
        showImageSourceSheet();
    }

    // 완료 아이콘 클릭
    private fun onDoneClick(view: View){
        // Values are pulled from the fragments at click time, so they must be the instances
        // attached to the pager, not fresh ones.
        mProfileDetail = mBasicInfoFragment.profileData
        mProfileDetailList = mCompanyInfoFragment.getDataList()
        mProfileOtherInfo = mOtherFragment.getProfileInfo()
        // Compared with the profileUrl in the basic fragment's data: false when the photo is
        // untouched. After a crop it is true, and after a delete (empty imageUrl) it is true
        // unless profileUrl is empty too.
        val isImageChanged = mProfileDetail.profileUrl != imageUrl
        // If profileViewModel is null nothing is sent; success is handled by the repositories
        // observer set in onCreate.
        binding.profileViewModel?.uploadProfile(true, isImageChanged,  imageUrl,  mProfileDetail, mProfileDetailList, mProfileOtherInfo, mOtherFragment.getSkillList());
    }

    // 사진 권한 팝업
    private fun showNeedPermissionPopup(message: String){
        // Reuses confirmPopup in the same way as the leave dialog, but here the blue button leads
        // to the app's settings page.
        confirmPopup = PermissionDialogFragment.newInstance(
            getString(R.string.notification),
            message,
            getString(R.string.revoke_button),
            getString(R.string.confirm_button)
        )

        confirmPopup.setGrayClickListener(this::onPermissionPopupCancel)
        confirmPopup.setBlueClickListener(this::onPermissionSettingsClick)
        confirmPopup.isCancelable = true
        confirmPopup.show(supportFragmentManager, "needPermissionPopup")
    }

    // 설정으로 이동
    private fun onPermissionSettingsClick(view: View){
        confirmPopup.dismiss()

        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The settings page opened is for the package named in this literal URI.
        intent.data = Uri.parse("package:com.jalvenix.android.wedrive")
        startActivity(intent)
    }

    // 사진 권한 팝업 -> 취소
    private fun onPermissionPopupCancel(view: View){
        confirmPopup.dismiss()
    }

    // 사진 추가 bottom sheet
    private fun showImageSourceSheet() {
        // types and labels are parallel lists, each icon paired with the label at the same index:
        // gallery, camera, delete.
        val types: MutableList<Int> = ArrayList()
        val labels: MutableList<String> = ArrayList()
        types.add(R.drawable.ico_menu_photo)
        labels.add(getString(R.string.profile_photo_book))
        types.add(R.drawable.ico_menu_camera)
        labels.add(getString(R.string.profile_shoot_photo))
        types.add(R.drawable.ico_menu_delete)
        labels.add(getString(R.string.profile_delete))
        val sheet = ViewerBindingBase(this, types, labels)
        sheet.show(supportFragmentManager, "BOTTOM_SHEET")
        // The callback branches on the returned label string, not its position, so each comparison
        // must use the same getString value that built labels.
        sheet.setCallbacks(object : StringCallback {
            override fun onResult(string: String) {
                if (string == getString(R.string.profile_photo_book)) {
                    // 사진첩 열기
                    mMediaCapture.startPick(this@ProfileEditActivity)
                } else if (string == getString(R.string.profile_shoot_photo)) {
                    // 사진 찍기 -> 카메라 권한 체크
                    val permissions = arrayOf<String>(
                        Manifest.permission.CAMERA
                    )
                    // Built before the check but shown only in the UNDECIDED case.
                    val permissionPopup = AgreementDialog.newInstance(DialogScreen.OPTION, permissions)
                    val checkResult = PermissionHelper.instance.checkPermission(this@ProfileEditActivity, permissions)
                    StringBuilder().append("checkResult[").append(checkResult).append("]")
                    // UNDECIDED shows an explanation before requesting; GRANTED opens the camera
                    // at once; DENIED points the user to settings; any other result does nothing.
                    when (checkResult) {
                        DialogScreen.UNDECIDED -> {
                            permissionPopup.setClickListener { v ->
                                permissionPopup.dismiss()
                                // The user's answer arrives in onRequestPermissionsResult, which
                                // starts the camera when it is granted.
                                PermissionHelper.instance.requestPermission(this@ProfileEditActivity, permissions, DialogScreen.CAMERA_IMAGE)
                            }
                            permissionPopup.show(supportFragmentManager, "permissionPopup")
                        }
                        DialogScreen.GRANTED -> mMediaCapture.startCamera(this@ProfileEditActivity)
                        DialogScreen.DENIED -> {
                            // 설정으로 이동
                            // 허용해주세요
                            val permissMessage = getString(R.string.need_camera_permission)
                            showNeedPermissionPopup(permissMessage)
                        }
                        else -> {}
                    }


                    } else if (string == getString(R.string.profile_delete)) {
                    // Clearing the path marks the photo as removed: onDoneClick then reports a
                    // changed image, and onProfileImageClick stops opening the viewer.
                    imageUrl = ""
                    Glide.with(this@ProfileEditActivity)
                        .load(R.drawable.img_nophoto_m)
                        .into(binding.profileImage)
                }

                // Runs after every result, including a label that matches no branch, so the sheet
                // closes after any selection.
                sheet.dismiss();
            }
        }, BottomSheetDismissListener(sheet))
    }

    // 프로필 데이터 바인딩
    private fun bindProfileData(TAB_TITLES: Array<String>, profileDetailsEvent: Event<List<ProfileDetail>>){
        // Only the first detail is used; an empty list makes this index throw.
        mProfileDetail = profileDetailsEvent.content[0]
        binding.profileDetail = mProfileDetail
        // Resets imageUrl to the server path on every emission, replacing any local crop not yet
        // uploaded.
        imageUrl = mProfileDetail.profileUrl
        // 화면에 글라이드로 뿌리기
        if(mProfileDetail.profileUrl.isNotEmpty()){
            // profileUrl is joined onto the web base URL; the no-photo drawable shows while
            // loading and an empty profileUrl shows it directly.
            Glide.with(this).load(AppConfig.webUrl + mProfileDetail.profileUrl)
                .centerInside()
                .placeholder(R.drawable.img_nophoto_m)
                .into(binding.profileImage)
        }else{
            Glide.with(this).load(R.drawable.img_nophoto_m)
                .into(binding.profileImage)
        }

        // 스와이프뷰 설정
        val tabLayout: TabLayout = binding.tabLayout
        val viewPager: ViewPager2 = binding.viewPager
        if(mProfileDetail.userName.isNotEmpty()){
            username = mProfileDetail.userName
        }

        viewPager.isVisible = true
        // With three tabs, a limit of 2 keeps every page created whichever tab is current.
        viewPager.offscreenPageLimit = 2
        // Later emissions refresh only the header and name; the adapter and tab mediator are set
        // up once.
        if (viewPager.adapter != null) return
        viewPager.adapter = ProfileTabAdapter(supportFragmentManager, TAB_TITLES.size)
        // Titles are looked up by position, so TAB_TITLES order must match createFragment's 0, 1,
        // 2 mapping.
        TabLayoutMediator(tabLayout, viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                tab.text = TAB_TITLES[position]
            }).attach()
    }

    // validation 결과 - 완료 버튼 활성화 여부
    override fun onValidationChanged(result: Boolean) {
        // Callback from ProfileEditBasicFragment.OnEmailValidationListener; the done button can be
        // tapped only while the last reported result is true.
        if(result){
            // 완료 버튼 활성화 처리
            binding.doneButton.apply {
                setImageResource(R.drawable.selector_btn_tnavi_check)
                isClickable = true
                isEnabled = true
            }
        }else{
            binding.doneButton.apply {
                setImageResource(R.drawable.btn_tnavi_check_press)
                isClickable = false
                isEnabled = false
            }
        }
    }

    /**
     * Returns the activity's held fragments instead of creating new ones, so the pager and
     * onDoneClick work on the same objects; it is tied to the activity's lifecycle.
     */
    private inner class ProfileTabAdapter(fa: FragmentManager, private val tabCount: Int) : FragmentStateAdapter(fa, lifecycle) {
        override fun getItemCount(): Int {
            return tabCount
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    mBasicInfoFragment
                }
                1 -> {
                    mCompanyInfoFragment
                }
                2 -> {
                    mOtherFragment
                }
                else -> {
                    // The pager asks only for positions below tabCount, 3 here, so this fallback
                    // is not reached.
                    mBasicInfoFragment
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fragments restored by the pager replace the held instances.
        supportFragmentManager.fragments.forEach {
            when (it) {
                is ProfileEditBasicFragment -> mBasicInfoFragment = it
                is CompanyInfoFragment -> mCompanyInfoFragment = it
                is ProfileOtherEditFragment -> mOtherFragment = it
            }
        }
        ActivityHelper.init(this);


        // ViewModelLazy gets the activity's store from ViewModelStoreProvider and a Koin factory
        // from ViewModelFactoryProvider; reading value resolves it right away, before the bindings
        // and observers below use it.
        binding.profileViewModel = ViewModelLazy(
            ProfileUpdateViewModel::class,
            ViewModelStoreProvider(this),
            ViewModelFactoryProvider(this, null, null, getKoinScope())).value

        // Lets data-bound LiveData in the layout update with this activity's lifecycle.
        binding.setLifecycleOwner(this)

        val bundle = intent.extras;
        val RECEIVED_PROFILE_DETAIL = "PROFILE_DETAIL_DATA"
        // Both extras are read only when PROFILE_DETAIL_DATA is present; otherwise nothing is
        // pushed into the view model here.
        if(bundle != null && bundle.containsKey(RECEIVED_PROFILE_DETAIL)){
            // A null list from the extra becomes an empty list, and a missing PROFILE_OTHER_DATA
            // becomes an empty ProfileOtherInfo.
            mProfileDetailList = bundle.getParcelableArrayList(RECEIVED_PROFILE_DETAIL) ?: mutableListOf()
            binding.profileViewModel?.setProfileDetails(mProfileDetailList)

            mProfileOtherInfo = bundle.getParcelable("PROFILE_OTHER_DATA") ?: ProfileOtherInfo()
            binding.profileViewModel?.setOtherInfo(mProfileOtherInfo)
        }

        // Tab Layout
        val TAB_TITLES = arrayOf(
            getString(R.string.profile_tab_basic),
            getString(R.string.profile_tab_company),
            getString(R.string.profile_tab_other)
        )

        // observers
        binding.profileViewModel?.profileDetails?.observe(this, Observer {
            // Runs on every emission; bindProfileData itself keeps the pager adapter from being
            // rebuilt.
            bindProfileData(TAB_TITLES, it)
        })

        binding.backButton.setOnClickListener {
            showFinishEditPopup(it)
        }

        binding.profileViewModel?.loading?.observe(this, Observer {
            onLoadingChanged(it)
        })

        binding.profileImage.setOnClickListener {
            onProfileImageClick(it)
        }

        binding.rootLayout.setTransitionListener(object: MotionLayout.TransitionListener {
            override fun onTransitionStarted(p0: MotionLayout?, p1: Int, p2: Int) {}
            override fun onTransitionChange(p0: MotionLayout?, p1: Int, p2: Int, p3: Float) {}
            // The name text changes only when a transition finishes, showing whatever username
            // holds at that moment.
            override fun onTransitionCompleted(p0: MotionLayout?, p1: Int) {
                binding.userNameText.text = username
            }
            override fun onTransitionTrigger(p0: MotionLayout?, p1: Int, p2: Boolean, p3: Float) {}
        })

        binding.cameraButton.setOnClickListener {
            onEditImageClick(it)
        }

        binding.doneButton.setOnClickListener {
            onDoneClick(it)
        }

        // Only resultCode 200 returns RESULT_OK with the launching intent and closes the screen;
        // any other code leaves the user on the edit screen.
        binding.profileViewModel?.repositories?.observe(this, EventObserver<ProfileRepositoriesResponse>{
            if(it.resultCode == 200){
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        StringBuilder().append("requestCode[").append(requestCode).append("], resultCode[")
            .append(resultCode).append("], data[").append(data).append("]")
        // Results are routed by these request codes; anything that is not RESULT_OK, or has
        // another code, is ignored.
        val REQUEST_IMAGE_CAPTURE = 1
        val REQUEST_IMAGE_GALLERY = 2;
        val REQUEST_IMAGE_CROP = 203

        if (resultCode == Activity.RESULT_OK) {
            when(requestCode){
                REQUEST_IMAGE_CAPTURE -> {
                    // A camera result goes straight to cropping with a null uri.
                    mMediaCapture.startCrop(this, null);
                }

                REQUEST_IMAGE_GALLERY -> {
                    val imagePath =  FileUtils.getPath(this, data?.data)
                    // Files that are not bitmaps get a message popup and are not cropped.
                    if(!FileUtils.isBitmapFile(imagePath)){
                        val popup = SelectionPopup(0, this)
                        popup.setMessage(getString(R.string.profile_invalid_file))
                        popup.addConfirmButton(getString(R.string.confirm_button));
                        popup.showCentered();
                    }else{ // 이미지 확장자만 업로드 가능
                        // 사진이 가로, 세로중 어떤주로 큰 이미지인지 판별, 세로가 더 크면 세로사진, 가로가 더 크면 가로사진
                        val isForward = mMediaCapture.isWideImage(this, data?.data)
                        // A true result from isWideImage goes on to crop; false reopens the picker
                        // and shows a toast asking for another image.
                        if(isForward){
                            // 세로 크롭
                            mMediaCapture.startCrop(this, data?.data)
                        }else{
                            // 가로 크롭 불가 - 다시 택하도록
                            mMediaCapture.startPick(this)

                            Toast.makeText(this, getString(R.string.profile_edit_toast_change_image), Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                REQUEST_IMAGE_CROP -> {
                    val result = CropImage.getActivityResult(data);
                    if (result != null) {
                        // The cropped file's path becomes the new photo; a null path becomes
                        // empty, which the rest of the screen treats like a deleted photo.
                        imageUrl = result.uri.path ?: ""
                        Glide.with(this).load(imageUrl)
                            .centerInside()
                            .placeholder(R.drawable.img_nophoto_m)
                            .into(binding.profileImage)
                    }
                }
            }
        }
    }

    // 사진 권한 요청 팝업에 대한 요청 결과
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        StringBuilder().append("requestCode[").append(requestCode).append("], permissions[")
            .append(permissions).append("], grantResults[0][")
            .append(grantResults.getOrNull(0)).append("]")
        // Only request code 1002 is handled; the camera starts once for each CAMERA entry granted
        // in this result.
        if (requestCode == 1002) {
            for (i in permissions.indices) {
                if (Manifest.permission.CAMERA == permissions[i] && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mMediaCapture.startCamera(this)
                }
            }
        }
    }

}
