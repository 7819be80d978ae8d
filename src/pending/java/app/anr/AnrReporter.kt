/*
 * Starts ANR handling once per process. init uploads saved reports when automatic event logging is
 * on, then starts AnrDetector polling. sendReports loads the saved report files, keeps the valid
 * ones, sorts them with ReportData.compareWith and uploads them under "anr_reports". The reply
 * callback deletes the files on success. Each method returns early when the class is shielded and
 * passes thrown errors to CrashShieldHandler.
 */
package app.anr

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.FacebookSdk
import com.facebook.internal.r0_2
import fensatix.CrashShieldHandler
import graph.GraphResponse
import org.json.JSONArray
import org.json.JSONException
import report.ReportData
import report.ReportUtils
import java.util.concurrent.atomic.AtomicBoolean

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrReporter {
  private val started = AtomicBoolean(false)

  @Synchronized
  @JvmStatic
  fun init() {
    if (CrashShieldHandler.isShielded(AnrReporter::class.java)) {
      return
    }
    try {
      // getAndSet flips the flag atomically and before any other work. A second call returns here
      // even if the first call threw later, so AnrDetector is not scheduled twice.
      if (started.getAndSet(true)) {
        return
      }
      if (FacebookSdk.getAutoLogAppEventsEnabled()) {
        sendReports()
      }
      AnrDetector.start()
    } catch (t: Throwable) {
      CrashShieldHandler.handleCrash(t, AnrReporter::class.java)
    }
  }

  @VisibleForTesting
  @JvmStatic
  fun sendReports() {
    if (CrashShieldHandler.isShielded(AnrReporter::class.java)) {
      return
    }
    try {
      if (!r0_2.V()) {
        val reports = ReportUtils.listReportFiles().map(ReportData.Factory::from)
        val sortedReports =
            reports.filter { report -> report.isValid }.sortedWith { a, b -> compareReports(a, b) }
        val reportArray = JSONArray()
        // Upload at most five reports
        sortedReports.indices.take(5).forEach { i -> reportArray.put(sortedReports[i]) }
        ReportUtils.uploadReports("anr_reports", reportArray) { response ->
          handleUploadResponse(sortedReports, response)
        }
      }
    } catch (t: Throwable) {
      CrashShieldHandler.handleCrash(t, AnrReporter::class.java)
    }
  }

  private fun handleUploadResponse(sentReports: List<ReportData>, response: GraphResponse) {
    if (CrashShieldHandler.isShielded(AnrReporter::class.java)) {
      return
    }
    try {
      // Files are deleted only when there is no error and the body has success set to true. A null
      // body fails the comparison, and a missing key throws JSONException, which is ignored; both
      // cases keep the files for a later upload.
      if (response.error == null && response.jsonObject?.getBoolean("success") == true) {
        sentReports.forEach { report -> report.delete() }
      }
    } catch (e: JSONException) {
      // ignore
    } catch (t: Throwable) {
      CrashShieldHandler.handleCrash(t, AnrReporter::class.java)
    }
  }

  private fun compareReports(a: ReportData, b: ReportData): Int {
    if (CrashShieldHandler.isShielded(AnrReporter::class.java)) {
      return 0
    }
    try {
      return a.compareWith(b)
    } catch (t: Throwable) {
      CrashShieldHandler.handleCrash(t, AnrReporter::class.java)
    }
    // Reached when the comparison threw, so that pair sorts as equal.
    return 0
  }
}
