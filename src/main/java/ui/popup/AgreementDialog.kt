/*
 * Shows a permission notice dialog that the user cannot dismiss by back press or outside touch,
 * and whose rows depend on a DialogScreen type. MAIN shows the camera and storage rows, and OPTION
 * hides the necessary section and shows a row for each matching permission string. The factory
 * methods put the type into the arguments, and for OPTION also the permission array. onCreate
 * reads these from the arguments on first creation, or from the saved state after recreation.
 * onCreateView then inflates the layout, sets the texts and applies the rows through initDisplay,
 * and the confirm button forwards its click to whatever listener setClickListener stored.
 */
package ui.popup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.config.AppConfig
import app.databinding.ViewPermissionPopupBinding
import com.jalvenix.android.wedrive.R
import permission.DialogScreen

/**
 * 권한 부여 팝업 dialog
 */
class AgreementDialog : DialogFragment() {
    lateinit var binding: ViewPermissionPopupBinding
        private set
    private lateinit var mContext: Context
    /**
     * Read at click time rather than bound in onCreateView, so it may be set before or after the
     * view exists; while it is null, a button click does nothing.
     */
    private var clickListener: View.OnClickListener? = null

    // Need to know which popup to display
    private var popupType = DialogScreen.MAIN
    /**
     * Stays empty for MAIN, because readArguments and restoreState fill it only when the type is
     * OPTION.
     */
    private var permissions: Array<String> = arrayOf()

    companion object {
        /**
         * @param type DialogScreen.MAIN: 기본 popup
         */
        fun newInstance(type: DialogScreen): AgreementDialog {
            val bundle = Bundle()
            bundle.putSerializable("POPUP_TYPE", type)
            val fragment = AgreementDialog()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * @param type DialogScreen.OPTION: 선택 권한 check
         * @param permissions 표시할 권한 목록
         */
        fun newInstance(type: DialogScreen, permissions: Array<String>): AgreementDialog {
            val bundle = Bundle()
            bundle.putSerializable("POPUP_TYPE", type)
            bundle.putSerializable("PERMISSION_ARRAY", permissions)
            val fragment = AgreementDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this off, back press and touches outside the dialog do not close it.
        isCancelable = false
        if (savedInstanceState == null) {
            val bundle = arguments
            bundle?.let { readArguments(it) }
        } else {
            restoreState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ViewPermissionPopupBinding.inflate(inflater, container, false).apply {
            // AppConfig.isWehagoV selects which app-name string goes into the permission_title
            // format, and the next statement makes the same choice for the change-method text.
            val titleText = if(!AppConfig.isWehagoV) mContext.getString(R.string.permission_title, mContext.getString(R.string.app_name_we_drive))
                            else mContext.getString(R.string.permission_title, mContext.getString(R.string.web_storage_gov))
            tvTitle.text = titleText
            tvChangeMethod.text = if(!AppConfig.isWehagoV) getString(R.string.permission_popup_change_way_two_text)
                                    else getString(R.string.permission_popup_change_way_gov_two_text)
            tvConfirmButtom.setOnClickListener{ view: View-> handleButtonClick(view)}
        }
        initDisplay()
        return binding.root
    }

    private fun handleButtonClick(view: View) {
        clickListener?.onClick(view)
    }

    private fun initDisplay(){
        if(popupType==DialogScreen.MAIN) {
            //필수권한 뷰 display
            binding.clCameraLayout.visibility = View.VISIBLE
            binding.clStorageLayout.visibility = View.VISIBLE
        }else {
            //선택권한 뷰 display
            binding.llNecessaryLayout.visibility = View.GONE
            // Matching is by substring, so a full name such as android.permission.CAMERA shows the
            // camera row. Either storage permission shows the single storage row, and a repeated
            // or second storage entry only sets the same visibility again.
            for(i in permissions.indices){
                //알람 권한
                if(permissions[i].contains("SET_ALARM")) binding.clAlarmLayout.visibility = View.VISIBLE

                //카메라 권한
                if(permissions[i].contains("CAMERA")) binding.clCameraLayout.visibility = View.VISIBLE

                //외부 파일 저장 권한
                if(permissions[i].contains("READ_EXTERNAL_STORAGE")
                        || permissions[i].contains("WRITE_EXTERNAL_STORAGE"))
                    binding.clStorageLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Set the button's click listener.
     */
    fun setClickListener(clickListener: View.OnClickListener) {
        this.clickListener = clickListener
    }

    private fun readArguments(bundle: Bundle) {
        popupType = bundle.getSerializable("POPUP_TYPE") as DialogScreen
        if(popupType==DialogScreen.OPTION)
            permissions = bundle.getStringArray("PERMISSION_ARRAY") as Array<String>

    }

    private fun restoreState(bundle: Bundle) {
        popupType = bundle.getSerializable("POPUP_TYPE") as DialogScreen
        if(popupType==DialogScreen.OPTION)
            permissions = bundle.getStringArray("PERMISSION_ARRAY") as Array<String>
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("POPUP_TYPE", popupType)
        // Written even for MAIN, where it is the empty array.
        outState.putSerializable("PERMISSION_ARRAY", permissions)
    }
}
