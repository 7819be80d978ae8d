/*
 * Builds and launches prefilled email intents for contacting support and for sending user
 * feedback. Both entry points put the recipient, subject and body on an ACTION_SEND intent, attach
 * a mailto ACTION_SENDTO intent as its selector, and start a chooser. Recipients come from
 * ConfigLoader: artistEmail for support and feedbackEmail for feedback. The app label, version
 * name and version code feed both the one-line summary in contactSupport's template and the
 * multi-line header that buildSupportInfo puts before the feedback text.
 */
package app.feedback

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import app.config.ConfigLoader
import app.AppContext
import app.util2.Logger
import com.calrolin.common.utils.IoUtils
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import java.util.Locale

object BannerNavigator {

    /**
     * Resolves the label through the resource id stored in the package's ApplicationInfo, holding
     * the object's lock while it does so. Any exception, such as a missing resource or package, is
     * printed and null is returned.
     */
    fun getAppLabel(): String? {
        synchronized(this) {
            try {
                val context: Context = AppContext.getContext()
                val packageManager: PackageManager = context.getPackageManager()
                val packageName: String = context.getPackageName()
                val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
                val labelRes: Int = packageInfo.applicationInfo.labelRes
                return context.getResources().getString(labelRes)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Joins the label, a tab, the version name and the version code in parentheses. For example, a
     * label of Stickers with version 1.2.0 and code 34 gives "Stickers\t1.2.0(34)".
     */
    private fun getAppLabelWithVersion(): String {
        return getAppLabel() + "\t" + getVersionName(AppContext.getContext()) + "(" + IoUtils.getVersionCode(
            AppContext.getContext()
        ) + ")"
    }

    /**
     * Returns "unknown" only when the own package lookup throws NameNotFoundException; otherwise
     * it returns versionName as stored.
     */
    private fun getVersionName(context: Context): String? {
        val manager = context.packageManager
        try {
            val info = manager.getPackageInfo(context.packageName, 0)
            return info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            return "unknown"
        }
    }

    /**
     * android 提供用户反馈选择邮箱功能
     *
     */
    fun contactSupport(context: Context) {
        val email = ConfigLoader.getInstance().artistEmail
        // The mailto URI is used only by the selector intent; the actual recipient travels in
        // EXTRA_EMAIL.
        val uri = Uri.parse("mailto:$email")
        val emailIntent: Intent = Intent(Intent.ACTION_SENDTO).setData(uri)

        ConfigLoader.getInstance().contentLang2
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.emailSubject))

        // The template is filled in this order: the label with version, then language/country such
        // as "en/US", then the user id. The template's placeholders must follow the same order.
        val body =
            String.format(
                context.getString(R.string.emailTemplate),
                getAppLabelWithVersion(),
                Locale.getDefault().language + "/" + Locale.getDefault().country,
                UserCenter.getInstance().getUserId()
            )
        intent.putExtra(Intent.EXTRA_TEXT, body)
        // The selector limits the chooser to apps that handle mailto SENDTO, while the ACTION_SEND
        // intent still supplies the extras.
        intent.selector = (emailIntent)
        context.startActivity(
            Intent.createChooser(
                intent,
                context.getString(R.string.emailSubject)
            )
        )
    }

    /**
     * 反馈：用户反馈时，选择邮箱写报文。
     *
     * @param emailContent 邮件内容.
     */
    fun sendFeedback(context: Context, emailContent: String) {
        // Any exception thrown while building or starting the intent is logged under the
        // EmailHelper tag and is not rethrown.
        try {
            val toMail = ConfigLoader.getInstance().feedbackEmail

            // The feedback string serves as both the subject and the chooser title.
            val appName: String = context.getResources().getString(R.string.feedback)

            // The device and app header comes first, and the user's text follows the blank lines
            // that end the header.
            val builder = StringBuilder(buildSupportInfo())
            builder.append(emailContent)
            val appendContent = builder.toString()
            val emailIntent: Intent =
                Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:${toMail}"))
            val intent: Intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(toMail))
            intent.putExtra(Intent.EXTRA_SUBJECT, appName)
            intent.putExtra(Intent.EXTRA_TEXT, appendContent)
            intent.setSelector(emailIntent)
            context.startActivity(Intent.createChooser(intent, appName))
            Logger.d(
                "EmailHelper",
                "content = $appendContent \nemail = $toMail"
            )
        } catch (e: Exception) {
            Logger.e("EmailHelper", e)
        }
    }

    /**
     * Turns "App" into "App:\t".
     */
    private fun formatLabel(label: String?): String {
        return "$label:\t"
    }

    /**
     * Produces one line each for App, OS, Device and UID, then a ContentLang line that uses a
     * plain colon. If an exception occurs partway, the lines built so far are still returned.
     */
    private fun buildSupportInfo(): String {
        val builder = StringBuilder()
        try {
            builder.append(formatLabel("App")).append(getAppLabel()).append("\t")
                .append(getVersionName(AppContext.getContext())).append("(")
                .append(IoUtils.getVersionCode(AppContext.getContext())).append(")").append("\n")
            builder.append(formatLabel("OS")).append("Android").append("\t")
                .append(Build.VERSION.RELEASE).append("\n")
            builder.append(formatLabel("Device")).append(Build.BRAND).append("\t")
                .append(Build.MODEL).append("\n")
            builder.append(formatLabel("UID")).append(UserCenter.getInstance().getUserId())
                .append("\n")
            builder.append("ContentLang").append(":")
                .append(Locale.getDefault().language + "/" + Locale.getDefault().country)
                .append("\n")
            // Seven newlines separate the header from the user's text.
            builder.append("\n\n\n").append("\n\n\n\n")
        } catch (e: Exception) {
            Logger.e("EmailHelper", e)
        }
        return builder.toString()
    }
}
