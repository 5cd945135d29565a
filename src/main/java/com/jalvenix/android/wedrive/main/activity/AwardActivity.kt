/*
 * Shows the certification screen. The title bar's left button closes it, a button opens the
 * certification information page in an external browser, and the logo drawable is chosen from the
 * device's default language.
 */
package com.jalvenix.android.wedrive.main.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton
import androidx.annotation.LayoutRes
import app.databinding.ActivityAwardBinding
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar
import com.jalvenix.android.wedrive.common.kotlin.core.BaseKotlinActivity
import java.util.Locale

class AwardActivity : BaseKotlinActivity<ActivityAwardBinding>() {

  @LayoutRes
  override fun  getLayoutResId(): Int = R.layout.activity_award

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding.lifecycleOwner = this

    // The back button belongs to the DzCommonTitleBar view, so it is found through that view by
    // id, not through the binding.
    findViewById<DzCommonTitleBar>(R.id.tb_award_title_bar).findViewById<ImageButton>(R.id.btn_left).setOnClickListener {
      finish()
    }

    binding.csapLinkButton.setOnClickListener {
      val browserIntent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("https://isms.kisa.or.kr/main/csap/intro/")
      )
      startActivity(browserIntent)
    }

    binding.csapLogoImage.apply {
      // Only the language code "ja" selects the Japanese logo; every other locale gets logo_csap.
      if (Locale.getDefault().language == "ja") {
        setImageResource(R.drawable.logo_csap_ja)
      } else {
        setImageResource(R.drawable.logo_csap)
      }
    }
  }
}
