/*
 * Collects information on the processes that share this app's uid and on the current process,
 * returning values made through the f0_2.e_2.d_2.a_2.c_2 call chain. getSameUidProcesses reads
 * ActivityManager's running processes and marks the one whose name equals the application's
 * process name. getCurrentProcess searches that list and, when nothing matches, builds an entry
 * itself from currentProcessName and the pid.
 */
package process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import w7.f0_2

object ProcessUtils {
    /**
     * 获取当前进程名：Android 13 及以上使用 Process.myProcessName，Android 9 及以上使用 Application.getProcessName，否则返回空字符串
     */
    private fun currentProcessName(): String {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
            // On versions below Android 9, or when getProcessName returns null, the name is empty.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
            else -> ""
        }
    }

    /**
     * Callers that omit them get pid 0, importance 0 and false for the flag.
     */
    fun buildProcessInfo(processName: String, pid: Int = 0, importance: Int = 0, isDefaultProcess: Boolean = false) =
        f0_2.e_2.d_2.a_2.c_2.a()
            .e(processName)
            .d(pid)
            .c(importance)
            .b(isDefaultProcess)
            .a()

    /**
     * 创建 ProcessInfo 对象，传入 processName、pid 和 importance 即可
     */
    fun createProcessInfo(processName: String, pid: Int, importance: Int) =
        buildProcessInfo(processName, pid, importance)

    /**
     * 获取所有与当前进程uid相同的进程
     */
    fun getSameUidProcesses(context: Context): List<f0_2.e_2.d_2.a_2.c_2> {
        val uid = context.applicationInfo.uid
        val currentProcessName = context.applicationInfo.processName
        // A missing ActivityManager or a null process list gives an empty result rather than an
        // exception.
        val am = context.getSystemService("activity") as? ActivityManager
        val processess = am?.runningAppProcesses ?: emptyList()
        return processess
            .filterNotNull()
            .filter { it.uid == uid }
            .map {
                f0_2.e_2.d_2.a_2.c_2.a()
                    .e(it.processName)
                    .d(it.pid)
                    .c(it.importance)
                    .b(it.processName == currentProcessName)
                    .a()
            }
    }

    /**
     * 获取当前自己的进程信息，通过 getSameUidProcesses 方法获取，获取不到时自行构建
     */
    fun getCurrentProcess(context: Context): f0_2.e_2.d_2.a_2.c_2 {
        val currentPid = Process.myPid()
        // The fallback entry keeps importance 0 and the flag false.
        return getSameUidProcesses(context).find { it.c() == currentPid } ?:
        buildProcessInfo(currentProcessName(), currentPid)
    }
}
