/*
 * Builds a plain-text problem report and opens an email chooser to send it. sendEmail first reads
 * the feedback address from ConfigLoader and the localized subject and hint strings. buildReport
 * then assembles labelled lines with the app name, version, the passed link and the user id,
 * followed by the hints. The send intent carries the address, subject and body, and a mailto
 * selector narrows the chooser to email apps. Any failure while building or launching is logged
 * and swallowed, so callers get no result or error back.
 */
package report

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.AppContext
import com.calrolin.common.utils.IoUtils
import com.calrolin.libs.stickerpackuser.R
import com.calrolin.uc.UserCenter
import app.config.ConfigLoader
import app.util2.Logger

object ReportEmailSender {

    /**
     * Each labelled line has the form "Label:\t" plus its value. If any lookup throws, the
     * exception is logged and whatever text was appended so far is returned, so the body can be
     * partial.
     */
    private fun buildReport(reportContent: String, emailHint: String, noteHint: String): String {
        val builder = StringBuilder()
        try {
            builder.append(formatLine("App")).append(getAppName()).append("\t").append(IoUtils.getVersionName(AppContext.getContext())).append("(").append(IoUtils.getVersionCode(AppContext.getContext())).append(")").append("\n")

            builder.append(formatLine("Content")).append("\t").append(reportContent).append("\n")
            builder.append(formatLine("UID")).append(UserCenter.getInstance().getUserId()).append("\n")
            // Two blank lines separate the data block from the hint text that follows.
            builder.append("\n")
            builder.append("\n")
            builder.append(emailHint).append("\n")
            // The note hint goes through formatLine, so it ends in a colon and tab and has no
            // trailing newline.
            builder.append(formatLine(noteHint))

        } catch (ex: Exception) {
            Logger.e("ReportSendEmail", ex)
        }

        return builder.toString()
    }

    @Synchronized
    fun getAppName(): String? {
        return try {
            val context = AppContext.getContext()
            context.resources.getString(
                context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                ).applicationInfo.labelRes
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @SuppressLint("IntentReset")
    fun sendEmail(context: Context, link: String) {
        try {
            val inbox = ConfigLoader.getInstance().getFeedbackEmail()
            val sub = "${context.resources.getString(R.string.report_subject_main)} - ${context.resources.getString(R.string.report_subject_detail)}"

            val emailHint = context.resources.getString(R.string.report_email_hint)
            val noteHint = context.resources.getString(R.string.report_note_hint)

            val reportDetails = buildReport(link, emailHint, noteHint)

            // The mailto intent is never started itself; it only serves as the selector for
            // shareIntent.
            val emailIntent = Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:$inbox"))
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(inbox))
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, sub)
            shareIntent.putExtra(Intent.EXTRA_TEXT, reportDetails)
            shareIntent.selector = emailIntent
            context.startActivity(Intent.createChooser(shareIntent, sub))

            // The full body and address are logged after the chooser is started.
            Logger.d("ReportSendEmail", "content = $reportDetails \nemail = $inbox")
        } catch (ex: Exception) {
            Logger.e("ReportSendEmail", ex)
        }
    }

    /**
     * For example, formatLine("UID") gives "UID:\t".
     */
    private fun formatLine(line: String) = "$line:\t"
}
