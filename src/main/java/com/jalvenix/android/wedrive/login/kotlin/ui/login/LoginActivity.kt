/*
 * Entry screen for signing in, with two routes: hand sign-in to a separately installed portal app
 * through a deep link, or open the in-app form login. AppConfig.isWehagoV decides which package is
 * checked, which deep-link scheme is sent and which description text is shown, so those branches
 * must stay in step.
 */
package com.jalvenix.android.wedrive.login.kotlin.ui.login

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import app.config.AppConfig
import app.databinding.LoginNewBaseBinding
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.kotlin.core.BaseKotlinActivity
import com.jalvenix.android.wedrive.login.activity.NativeLoginActivity

class LoginActivity : BaseKotlinActivity<LoginNewBaseBinding>() {

  @LayoutRes
  override fun getLayoutResId(): Int = R.layout.activity_login

  /**
   * Takes the launch intent for AppConfig.packageNamePortal. If the package checked for the
   * current mode is installed, it attaches a login deep link and starts that intent. Otherwise it
   * shows an install prompt for that package.
   */
  private fun launchWehagoApp() {
    val intent = packageManager.getLaunchIntentForPackage(AppConfig.packageNamePortal)
    if (AppConfig.isWehagoV) {
      if (isPackageInstalled("com.jalvenix.android.wehagov")) {
        intent?.data = Uri.parse("wehagov://app?name=WeDriveLogin")
        // These flags start the target in a new, cleared task. The finish() that follows drops
        // this chooser, so Back does not return to it.
        intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
      } else {
        showInstallDialog(getString(R.string.drawer_app_wehago_gov), "com.jalvenix.android.wehagov")
      }
    } else if (isPackageInstalled("com.duzon.android.lulubizpotal")) {
      intent?.data = Uri.parse("wehago://app?name=WeDriveLogin")
      intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
      startActivity(intent)
      finish()
    } else {
      showInstallDialog("WEHAGO", "com.duzon.android.lulubizpotal")
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Clearing translucent status and using a transparent status bar with fullscreen-stable layout
    // flags lets the content draw behind the status bar.
    this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    this.window.statusBarColor = Color.TRANSPARENT
    this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    binding.wehagoLoginButton.setOnClickListener {
      launchWehagoApp()
    }
    binding.typingLoginButton.setOnClickListener {
      val intent = Intent(this, NativeLoginActivity::class.java)
      this.startActivity(intent)
      // Finishing here means Back from the form login does not come back to this chooser.
      finish()
    }
    if (!AppConfig.isWehagoV) {
      binding.appDescription.text = getString(R.string.login_new_description)
    } else {
      binding.appDescription.text = getString(R.string.login_v_description)
    }
  }
}
