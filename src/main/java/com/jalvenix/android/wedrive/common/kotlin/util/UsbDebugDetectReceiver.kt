/*
 * Reacts to a broadcast by checking whether ADB debugging is enabled and connected, and reports
 * each change once through a UsbDebugListener. The shared flag in the companion object remembers
 * whether the warning state is active, so repeated broadcasts don't fire the same callback again.
 * When no listener is passed in, a default one warns the user with a toast and a notification and
 * then ends the whole process.
 */
package com.jalvenix.android.wedrive.common.kotlin.util

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Process
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import p2.AdbDebugDetector
import p2.UsbDebugListener
import com.jalvenix.android.wedrive.R
import android.app.NotificationManager
import kotlin.system.exitProcess

class UsbDebugDetectReceiver @JvmOverloads constructor(private val listener: UsbDebugListener? = null) : BroadcastReceiver() {

    companion object {
        /**
         * This flag lives in the companion object, so it is shared by every receiver instance in
         * the process and keeps its value until the process dies.
         */
        private var debugWarningShown = false
    }

    /**
     * Used as the notification channel id for the warning.
     */
    private val wedriveId = "[WEDRIVEID]"

    private fun createDefaultListener() = object : UsbDebugListener {
        override fun onUsbDebugEnabled(context: Context) {
            Toast.makeText(context, context.getString(R.string.debug_detect_noti_text), Toast.LENGTH_LONG).show()
            val nom = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationBuilder = NotificationCompat.Builder(context, wedriveId)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ico_storage_v))
                .setContentTitle(context.getString(R.string.debug_detect_noti_title, context.getString(R.string.web_storage_gov)))
                .setContentText(context.getString(R.string.debug_detect_noti_text))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.noti)
                .setColor(ContextCompat.getColor(context, R.color.common_noti_blue))

            // Posting again with the same id replaces the earlier notification instead of stacking
            // a second one.
            nom.notify(8988, notificationBuilder.build())
            // The 500 ms delay gives the toast and notification time to be posted before the
            // process is killed; Handler() binds to the calling thread's looper, which is the main
            // thread in onReceive.
            Handler().postDelayed({
                Process.killProcess(Process.myPid())
                exitProcess(-1)
            }, 500)
        }

        override fun onUsbDebugDisabled(context: Context) {
            // Do nothing here
        }
    }

    override fun onReceive(context: Context, intent: Intent) {

        // The detector result and the intent's "connected" extra must both be true before the
        // enabled case is taken.
        val enabled = AdbDebugDetector(context).isAdbEnabledAndConnected()
        // A broadcast without extras is ignored and does not change the flag.
        intent.extras?.let {
            if (it.getBoolean("connected") && enabled) {
                // Adb enabled
                if (!debugWarningShown) {
                    // Disable application usage
                    debugWarningShown = true
                    (listener ?: createDefaultListener()).onUsbDebugEnabled(context)
                }
            } else {
                // Adb disabled
                if (debugWarningShown) {
                    // Enable application usage
                    debugWarningShown = false
                    (listener ?: createDefaultListener()).onUsbDebugDisabled(context)
                }
            }
        }


    }
}
