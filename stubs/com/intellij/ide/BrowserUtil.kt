// Stand-in for the platform's BrowserUtil: opens a link in the desktop's browser when there is one, else prints it.
package com.intellij.ide

import java.awt.Desktop
import java.net.URI

object BrowserUtil {
  @JvmStatic
  fun browse(url: String) {
    println("Browse: $url")
    if (!java.awt.GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()) runCatching { Desktop.getDesktop().browse(URI(url)) }
  }

  /** Whether the open command passes arguments on to the application (macOS's does). */
  @JvmStatic
  fun isOpenCommandSupportArgs(): Boolean = com.intellij.openapi.util.SystemInfo.isMac
}
