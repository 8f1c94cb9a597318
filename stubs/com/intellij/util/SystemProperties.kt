// Stand-in for the platform's SystemProperties, Restarter and FlushingDaemon.
package com.intellij.util

import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.util.SystemInfo
import java.nio.file.Path
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

object SystemProperties {
  @JvmStatic
  fun getBooleanProperty(key: String, defaultValue: Boolean): Boolean = System.getProperty(key)?.toBoolean() ?: defaultValue

  @JvmStatic
  fun setProperty(key: String, value: String?): String? =
    if (value == null) System.clearProperty(key) else System.setProperty(key, value)

  @JvmStatic
  fun getUserHome(): String = System.getProperty("user.home")
}

object Restarter {
  /** The program's launch script in `<home>/bin` (`-Didea.home.path`). */
  @JvmStatic
  fun getIdeStarter(): Path? =
    Path.of(PathManager.getHomePath(), "bin", ApplicationNamesInfo.getInstance().scriptName + if (SystemInfo.isWindows) ".bat" else ".sh")
}

object FlushingDaemon {
  private val executor = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "flushing daemon").apply { isDaemon = true } }

  @JvmStatic
  fun everyFiveSeconds(r: Runnable): ScheduledFuture<*> = executor.scheduleWithFixedDelay(r, 5, 5, TimeUnit.SECONDS)
}
