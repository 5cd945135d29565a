/*
 * Callbacks for USB debugging being enabled or disabled; each call receives a Context.
 */
package p2

import android.content.Context

interface UsbDebugListener {
    fun onUsbDebugEnabled(context: Context)
    fun onUsbDebugDisabled(context: Context)
}
