/*
 * Runs the find-ID and find-password flow: a name or ID plus a phone number earns an SMS code, and
 * the code is then checked to fetch the result. onCreate labels the input from the LOGIN_FIND_TYPE
 * extra, binds LoginViewModel and observes its three result streams. A sent code starts a
 * three-minute countdown and enables the verification field and find button. A successful lookup
 * hands off to LoginConfirmActivity or LoginSetPwActivity and closes this screen. Each error is
 * shown in a single PermissionDialogFragment popup that is replaced every time a new one is shown.
 */
package com.jalvenix.android.wedrive.login.kotlin.ui.find

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageButton
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import app.databinding.LoginFindBinding
import app.helper.ActivityHelper
import app.helper.DebouncedClickListener
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.component.view.DzTextView
import com.jalvenix.android.wedrive.common.kotlin.core.BaseKotlinActivity
import com.jalvenix.android.wedrive.login.activity.LoginSetPwActivity
import com.jalvenix.android.wedrive.login.kotlin.domain.LoginFindRepositoriesResponse
import com.jalvenix.android.wedrive.login.kotlin.domain.LoginRepositoriesResponse
import com.jalvenix.android.wedrive.login.kotlin.ui.confirm.LoginConfirmActivity
import login.viewmodel.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.popup.PermissionDialogFragment
import java.util.Locale

class LoginFindActivity : BaseKotlinActivity<LoginFindBinding>() {

    @LayoutRes
    override fun getLayoutResId() = R.layout.activity_login_find

    /**
     * Only one countdown runs at a time: it is cancelled before each new code request, on a
     * successful lookup and in onDestroy.
     */
    private var timer: CountDownTimer? = null
    /**
     * Compared against "FIND_ID" and "FIND_PASSWORD"; any other value leaves the default labels,
     * and a null value makes both buttons send nothing.
     */
    private var findType: String? = ""
    /**
     * 3 * 60 * 1000 = 180000 ms, which is 03:00 on the countdown.
     */
    private val timeout = 3 * 60 * 1000L
    /**
     * Passed to showPopup as clickEvent; popups shown with 0 take no extra action when confirmed.
     */
    private val isTimeOver = 1
    /**
     * Starts as an unshown instance, so the first isVisible check in showPopup is false.
     */
    private var popup = PermissionDialogFragment()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.init(this);
        intent.extras?.let { bundle ->
            if (bundle.containsKey("LOGIN_FIND_TYPE")) {
                findType = bundle.getString("LOGIN_FIND_TYPE")
                if(findType=="FIND_ID") {
                    binding.nameIdTitle.text = getString(R.string.tv_common_name)
                    binding.nameIdEdit.hint = getString(R.string.login_hint_name)
                }else if(findType=="FIND_PASSWORD"){
                    binding.nameIdTitle.text = getString(R.string.tv_common_id)
                    binding.nameIdEdit.hint = getString(R.string.login_hint_id)
                }
            }
            if(bundle.containsKey("LOGIN_FIND_TITLE")){
                binding.titleBar.findViewById<DzTextView>(R.id.tv_mainTitle)!!.text =
                    bundle.getString("LOGIN_FIND_TITLE")
                binding.findButton.text =
                    bundle.getString("LOGIN_FIND_TITLE")
            }
        }
        // The binding's viewModel is what both buttons and the observers below reach through, so
        // it has to be set before they are wired.
        binding.viewModel = viewModel<LoginViewModel>().value
        binding.lifecycleOwner = this

        binding.titleBar.findViewById<ImageButton>(R.id.btn_left)!!.let {
            it.setOnClickListener{ view: View -> this.onBackButtonClick(view) }
        }

        // The find button stays disabled until a code is sent successfully.
        setFindButton(false)
        binding.timeText.visibility = View.GONE

        binding.requestCodeButton.setOnClickListener(object :DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                // Because of the anchors, containsMatchIn matches only an input made entirely of
                // digits, such as "12345" but not "a123".
                val pattern = Regex("^[0-9]+$")
                if (findType =="FIND_PASSWORD") {
                    val result = pattern.containsMatchIn(binding.nameIdEdit.text.toString())
                    "비밀번호 찾기 아이디 숫자로만 구성 결과[$result]"
                    // For password recovery an all-digit ID is rejected with a popup and no SMS
                    // request is sent.
                    if (pattern.containsMatchIn(binding.nameIdEdit.text.toString())) {
                        val title = getString(R.string.notification)
                        val msg = getString(R.string.login_find_id_error)
                        showPopup(title,msg,0)
                        return
                    }
                }
                // Cancelling first stops an older countdown from expiring over the new code; the
                // countdown is only restarted when the response comes back with 200.
                timer?.cancel()
                findType?.let { type ->
                    binding.viewModel?.requestSmsCode(type,binding.nameIdEdit.text.toString(),binding.phoneEdit.text.toString())
                }

            }
        })
        binding.findButton.setOnClickListener(object :DebouncedClickListener(){
            override fun onDebouncedClick(v: View?) {
                findType?.let { type ->
                    binding.viewModel?.requestFindCode(type,binding.nameIdEdit.text.toString(),binding.phoneEdit.text.toString(),binding.verificationEdit.text.toString())
                }
            }
        })
        // Responses with resultCode -1 are ignored by each of the three handlers, so only real
        // results open popups or screens.
        binding.viewModel?.smsSendResult?.observe(this){ res -> showVerificationCodeSentPopup(res)
        }
        binding.viewModel?.findIdResult?.observe(this){ res -> showFindIdPopup(res)
        }
        binding.viewModel?.findPasswordResult?.observe(this){ res -> showFindPasswordPopup(res)
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks, which would otherwise keep writing to the views and opening popups
        // after the screen is gone.
        timer?.run { cancel() }
    }

    private fun stopTimer() {
        timer?.cancel()
        binding.timeText.visibility = View.GONE
    }

    private fun onBackButtonClick(view: View) {
        finish()
    }

    private fun showVerificationCodeSentPopup(it: LoginFindRepositoriesResponse) {
        it.run {
            // Code 200 starts the countdown and unlocks verification; 412 and 400 show fixed
            // messages, with 400 worded by findType; any other code shows the server's resultMsg.
            if (resultCode != -1) {
                when (resultCode) {
                    200 -> {
                        "아이디/비밀번호 찾기 인증번호 전송 API 결과[$it]"
                        // The timer is started before the popup so the countdown runs while the
                        // popup is open.
                        startCountdown()
                        binding.verificationEdit.isEnabled = true
                        binding.verificationEdit.requestFocus()
                        setFindButton(true)
                        val title = getString(R.string.login_find_popup_head)
                        val msg = getString(R.string.login_find_popup)
                        showPopup(title,msg,0)
                    }
                    412 -> {

                        val title = getString(R.string.notification)
                        val msg = getString(R.string.login_find_popup_error)
                        showPopup(title,msg,0)
                    }
                    400 -> {
                        if (findType == "FIND_ID") {
                            val title = getString(R.string.notification)
                            val msg = getString(R.string.login_find_id_null_error)
                            showPopup(title,msg,0)
                        } else {
                            val title = getString(R.string.notification)
                            val msg = getString(R.string.login_find_pw_null_error)
                            showPopup(title,msg,0)
                        }
                    }
                    else ->{
                        val title = getString(R.string.notification)
                        showPopup(title,resultMsg,0)
                    }
                }
            }
        }
    }

    private fun showFindIdPopup(it: LoginFindRepositoriesResponse) {
        it.run {
            if (resultCode != -1) {
                when (resultCode) {
                    200 -> {
                        stopTimer()
                        "아이디 찾기 API 결과[$it]"
                        // This replaces the activity's own intent property rather than a local
                        // variable, then passes the typed name, the code and resultData as the ID
                        // list.
                        intent = Intent(this@LoginFindActivity, LoginConfirmActivity::class.java)
                        intent.putExtra("LOGIN_FIND_ID_CONFIRM_NAME", binding.nameIdEdit.text.toString())
                        intent.putExtra("LOGIN_FIND_ID_RESULT_CODE", resultCode)
                        intent.putExtra("LOGIN_FIND_ID_CONFIRM_ID", resultData)
                        startActivity(intent)
                        finish()
                    }
                    // No ID extra is sent for 204, so LoginConfirmActivity shows its "none found"
                    // text for the name alone.
                    204 ->{
                        stopTimer()
                        val confirmIntent = Intent(this@LoginFindActivity, LoginConfirmActivity::class.java)
                        confirmIntent.putExtra("LOGIN_FIND_ID_CONFIRM_NAME", binding.nameIdEdit.text.toString())
                        confirmIntent.putExtra("LOGIN_FIND_ID_RESULT_CODE", resultCode)
                        startActivity(confirmIntent)
                        finish()
                    }
                    // 403 leaves the timer running, so the user can still correct the code before
                    // it expires.
                    403 ->{
                        val title = getString(R.string.notification)
                        val msg = getString(R.string.login_find_popup_fail)
                        showPopup(title,msg,0)
                    }
                    else ->{
                        val title = getString(R.string.notification)
                        showPopup(title,resultMsg,0)
                    }
                }
            }
        }
    }

    private fun showFindPasswordPopup(it : LoginRepositoriesResponse) {
        it.run {
            if (resultCode != -1) {
                when (resultCode) {
                    200 -> {
                        stopTimer()
                        "비밀번호 찾기 API 결과[$it]"
                        intent = Intent(this@LoginFindActivity, LoginSetPwActivity::class.java)
                        intent.putExtra("LOGIN_FIND_PW_CONFIRM_ID", binding.nameIdEdit.text.toString())
                        // The password token from the response goes to LoginSetPwActivity together
                        // with the typed ID.
                        intent.putExtra("LOGIN_FIND_PW_CONFIRM_TOKEN", resultData.passwordToken)
                        startActivity(intent)
                        finish()
                    }
                    403 -> {
                        val title = getString(R.string.notification)
                        val msg = getString(R.string.login_find_popup_fail)
                        showPopup(title,msg,0)
                    }
                    else ->{
                        val title = getString(R.string.notification)
                        showPopup(title,resultMsg,0)
                    }
                }
            }
        }
    }
    /**
     * A visible popup is dismissed first, so only the newest message stays on screen.
     */
    private fun showPopup(title: String, msg: String, clickEvent: Int) {
        if(popup.isVisible){
            popup.dismissAllowingStateLoss()
        }
        val fragmentManager = supportFragmentManager
        val positiveText = getString(R.string.confirm_button)

        popup = PermissionDialogFragment.newInstance(title, msg, "", positiveText)
        // 팝업 버튼 클릭시
        popup.setBlueClickListener {
            // clickEvent is captured here and passed through unchanged to onPopupConfirmClick.
            onPopupConfirmClick(clickEvent, it)

        }
        popup.setCancelable(false)

        // After state is saved, show() would fail, so the popup is added with
        // commitAllowingStateLoss instead.
        if (fragmentManager.isStateSaved) {
            fragmentManager.beginTransaction().add(popup, "confirmButtonPopup").commitAllowingStateLoss()
        } else {
            popup.show(fragmentManager,"confirmButtonPopup")
        }
    }

    private fun onPopupConfirmClick(clickEvent: Int, view: View) {
        // Every confirm closes the popup; only isTimeOver also clears the code field and locks it.
        popup.dismiss()
        when(clickEvent){
            isTimeOver -> {
                binding.timeText.visibility = View.GONE
                binding.verificationEdit.setText("")
                binding.verificationEdit.isEnabled=false
            }
        }
    }

    /**
     * Background, text colour and both clickable and enabled flags are changed together, so the
     * button looks and acts the same way in each state.
     */
    private fun setFindButton(isBtnActive: Boolean) {
        binding.findButton.let{
            if(isBtnActive){
                it.background = ContextCompat.getDrawable(this, R.drawable.selector_long_button_blue)
                it.setTextColor(ContextCompat.getColor(this, R.color.textcol1))
                it.isClickable = true
                it.isEnabled = true
            }else{
                it.background = ContextCompat.getDrawable(this, R.drawable.long_button_gray_disa)
                it.setTextColor(ContextCompat.getColor(this, R.color.text_c5c7c9))
                it.isClickable = false
                it.isEnabled = false
            }
        }
    }
    private fun startCountdown() {
        binding.timeText.visibility = View.VISIBLE
        // Ticks come every 1000 ms from 180000 down; onTick both shows the time and checks for
        // expiry.
        timer = object : CountDownTimer(timeout, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                showRemainingTime(millisUntilFinished)

                // Expiry is handled on the tick with 1000 ms or less remaining: red text, the
                // time-over popup, a locked find button and a cancelled timer. onFinish runs the
                // same handling when that last tick is skipped.
                if (millisUntilFinished > 1000) {
                    binding.timeText.setTextColor(
                        ContextCompat.getColor(
                            this@LoginFindActivity,
                            R.color.text_1c90fb
                        )
                    );
                } else {
                    binding.timeText.setTextColor(
                        ContextCompat.getColor(
                            this@LoginFindActivity,
                            R.color.text_fc4c60
                        )
                    );
                    val title = getString(R.string.notification)
                    val msg = getString(R.string.verification_code_time_over_description)
                    showPopup(title,msg,isTimeOver)
                    setFindButton(false)
                    timer?.cancel()
                }
            }

            // Calling onTick(0) takes the else branch, so expiry still happens if the last tick
            // was skipped.
            override fun onFinish() { onTick(0) }
        }
        timer?.start()
    }

    private fun showRemainingTime(millisUntilFinished: Long) {

        // Integer division drops the partial second: 179500 ms gives 179 s, 2 minutes and 59
        // seconds, shown as "02:59".
        val seconds = (millisUntilFinished / 1000).toInt()
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        val timeString = String.format(Locale.getDefault(), "%02d:%02d", minutes, remainingSeconds)

        binding.timeText.text = timeString
    }
}
