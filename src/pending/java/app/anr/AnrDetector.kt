/*
 * Polls the system on one background thread every 500 ms for processes in the not-responding
 * state. It sends a report when one of them belongs to this app and the main thread looks blocked.
 * start schedules the poll, and each tick gets the ActivityManager from the SDK context and passes
 * it to reportAnrStates. Every entry point first returns when CrashShieldHandler marks the class
 * shielded.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.FacebookSdk
import fensatix.CrashShieldHandler
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import report.ReportData
import report.ReportUtils

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrDetector {
  private val uid = Process.myUid()
  private val scheduler = Executors.newSingleThreadScheduledExecutor()
  /**
   * Holds the last main-thread dump that was sent, and is shared across poll ticks.
   */
  private var lastMessage = ""
  private val monitorTask = Runnable { checkProcessErrors() }

  @JvmStatic
  private fun checkProcessErrors() {
    if (CrashShieldHandler.isShielded(AnrDetector::class.java)) {
      return
    }
    // An Exception from a poll is dropped so the next poll still runs. Any other Throwable goes to
    // CrashShieldHandler.
    try {
      val am = FacebookSdk.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
      reportAnrStates(am)
    } catch (e: Exception) {
      // ignore
    } catch (t: Throwable) {
      CrashShieldHandler.handleCrash(t, AnrDetector::class.java)
    }
  }

  @VisibleForTesting
  @JvmStatic
  fun reportAnrStates(am: ActivityManager?) {
    if (CrashShieldHandler.isShielded(AnrDetector::class.java)) {
      return
    }
    try {
      // A null manager or a null error list makes this a no-op. Only entries that have this
      // process's uid and are in the not-responding condition go further.
      am?.processesInErrorState?.forEach { error ->
        if (error.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && error.uid == uid) {
          val mainThread = Looper.getMainLooper().thread
          val trace = ReportUtils.threadDump(mainThread)
          // While one stall lasts, later polls produce the same trace and skip it, so one freeze
          // gives one report. A different trace replaces lastMessage and is sent.
          if (trace != lastMessage && ReportUtils.isBlocked(mainThread)) {
            lastMessage = trace
            val report = ReportData.Factory.create(error.shortMsg, trace)
            report.send()
          }
        }
      }
    } catch (t: Throwable) {
      CrashShieldHandler.handleCrash(t, AnrDetector::class.java)
    }
  }

  @VisibleForTesting
  @JvmStatic
  fun start() {
    if (CrashShieldHandler.isShielded(AnrDetector::class.java)) {
      return
    }
    try {
      // Poll the process error states every 500 ms
      scheduler.scheduleAtFixedRate(monitorTask, 0, 500, TimeUnit.MILLISECONDS)
    } catch (t: Throwable) {
      CrashShieldHandler.handleCrash(t, AnrDetector::class.java)
    }
  }
}
