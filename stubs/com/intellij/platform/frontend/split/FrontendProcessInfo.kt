// Stand-in for the platform's split-mode frontend description: this process is a controller with -Dfrontend.controller=true.
package com.intellij.platform.frontend.split

object FrontendProcessInfo {
  @JvmStatic fun isController(): Boolean = java.lang.Boolean.getBoolean("frontend.controller")
}
