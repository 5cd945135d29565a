/*
 * Implements the dismiss callback by closing the wrapped bottom sheet whenever the callback fires.
 */
package com.jalvenix.android.wedrive.profile.ui.me.edit.activity

import bottomsheet.ViewerBindingBase
import callback.DismissCallback

class BottomSheetDismissListener(private val sheet: ViewerBindingBase) : DismissCallback {
    override fun onDismiss() {
        sheet.dismiss()
    }
}
