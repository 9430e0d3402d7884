package com.teltevex.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.teltevex.app.App
import com.teltevex.app.utilities.PermissionUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.posttask.RuleInfoActivity

object SystemUtils {

    /**
     * Permission checks of the screen in front; MainActivity and BasicActivity set it when they
     * resume.
     */
    var permissionRequest: PermissionRequest? = null

    /**
     * Copies the text to the clipboard; false when the clipboard can't be reached.
     */
    fun copyText(context: Context, text: String): Boolean = runCatching { Utils.copyToClipboard(context, text) }.isSuccess

    /**
     * Opens a mail app (through a chooser) with the subject and body filled in. A mail app gives
     * nothing back, so onResult is not called.
     */
    fun onSendClickEmail(context: Context, subject: String, body: String, onResult: (String) -> Unit) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        context.startActivity(Intent.createChooser(intent, subject))
    }

    fun getAppDetailSettingIntent(): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", App.instance().packageName, null))

    fun openUserAgreement(context: Context) {
        context.startActivity(Intent(context, RuleInfoActivity::class.java).putExtra(RuleInfoActivity.KEY_RULE_ID, RuleInfoActivity.ID_USER))
    }

    fun openPrivacyPolicy(context: Context) {
        context.startActivity(Intent(context, RuleInfoActivity::class.java).putExtra(RuleInfoActivity.KEY_RULE_ID, RuleInfoActivity.ID_PRIVACY))
    }
}

class PermissionRequest(private val activity: Activity) {
    /**
     * True when every permission is granted. Otherwise it asks for them now (only the lacking ones,
     * or all) or, when not asking now, opens the app's settings page; the caller tries again later.
     */
    fun checkStoreCallPhonePermission(
        vararg permissions: String,
        switchToSetting: Boolean,
        onlyLackListToForceRequest: Boolean,
        requestNow: Boolean
    ): Boolean {
        val lack = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (lack.isEmpty()) return true
        if (requestNow) {
            val list = if (onlyLackListToForceRequest) lack else permissions.toList()
            ActivityCompat.requestPermissions(activity, list.toTypedArray(), PermissionUtils.REQUEST_SAVE_FILE)
        } else if (switchToSetting) {
            activity.startActivity(SystemUtils.getAppDetailSettingIntent())
        }
        return false
    }
}
