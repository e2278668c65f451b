/*
 * Decides whether the app runs in its main process by comparing the current process name with the
 * package name. On API 28 and later the platform supplies the name. Earlier versions match the pid
 * against running app processes, then running services, and finally ask ActivityThread by
 * reflection.
 */
package app.lifecycle3

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

fun Application.isMainProcess(): Boolean = resolveProcessName(this) == packageName

private fun resolveProcessName(application: Application): String? =
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName()
  else findProcessNameByActivityManager(application) ?: currentProcessNameReflective()

private fun findProcessNameByActivityManager(application: Application): String? {
  val pid = Process.myPid()
  val am = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
  am?.runningAppProcesses?.firstOrNull { it?.pid == pid }?.let { return it.processName }
  am?.getRunningServices(Integer.MAX_VALUE)?.firstOrNull { it?.pid == pid }?.let { return it.process }

  return null
}

@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
private fun currentProcessNameReflective(): String? =
  runCatching {
    Class
      .forName("android.app.ActivityThread")
      .getDeclaredMethod("currentProcessName")
      .invoke(null)
  }
    .getOrNull() as? String
