// Stand-in for the platform's extended application interface: saving switch and exit, over the launcher's application.
package com.intellij.openapi.application.ex

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import kotlin.system.exitProcess

interface ApplicationEx : Application {
  var isSaveAllowed: Boolean
  fun exit(force: Boolean, exitConfirmed: Boolean, restart: Boolean)

  /** The light edit mode (single files, no project index) is not run here. */
  val isLightEditMode: Boolean get() = false
}

object ApplicationManagerEx {
  private val instance by lazy {
    val app = ApplicationManager.getApplication()
    object : ApplicationEx, Application by app {
      override var isSaveAllowed: Boolean = true
      // Always exits with status 0, ignoring all three flags.
      override fun exit(force: Boolean, exitConfirmed: Boolean, restart: Boolean) = exitProcess(0)
    }
  }

  @JvmStatic
  fun getApplicationEx(): ApplicationEx = instance

  /** Integration tests drive a whole built product; none runs here. */
  @JvmStatic
  fun isInIntegrationTest(): Boolean = false
}
