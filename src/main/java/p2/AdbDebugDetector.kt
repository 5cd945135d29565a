/*
 * Checks whether ADB debugging is switched on and USB is connected, and registers a receiver for
 * USB state broadcasts. UsbDebugDetectReceiver is given the listener.
 */
package p2

import android.annotation.TargetApi
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings
import com.jalvenix.android.wedrive.common.kotlin.util.UsbDebugDetectReceiver

class AdbDebugDetector(private val mContext: Context) {
    private fun isUsbConnected(): Boolean {
        val filter = IntentFilter().also {
            it.addAction("android.hardware.usb.action.USB_STATE")
        }
        // Registering a null receiver registers nothing and returns the last sticky USB_STATE
        // intent, or null if none exists. The connected extra must be true for a true result.
        mContext.registerReceiver(null, filter).apply {
            return (this != null &&
                    extras?.getBoolean("connected") == true)
        }
    }

    fun isAdbEnabledAndConnected(): Boolean {
        // The non-short-circuit "and" calls isUsbConnected even when ADB is off.
        return isAdbEnabled() and isUsbConnected()
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun isAdbEnabled(): Boolean {
        // A missing setting reads as 0, which counts as disabled.
        return Settings.Secure.getInt(
            mContext.contentResolver,
            Settings.Global.ADB_ENABLED, 0
        ) != 0
    }

    fun registerListener(listener: UsbDebugListener?) {
        val filter = IntentFilter()
        filter.addAction("android.hardware.usb.action.USB_STATE")

        UsbDebugDetectReceiver(listener).also { receiver->
            mContext.registerReceiver(receiver, filter)
            // The receiver is kept in the companion object, shared by every instance, so a later
            // call replaces the reference to an earlier one.
            usbDebugReceiver = receiver
        }
    }

    companion object {
        private var usbDebugReceiver: UsbDebugDetectReceiver? = null
    }

}
