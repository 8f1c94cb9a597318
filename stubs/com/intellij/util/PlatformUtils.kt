// Stand-in for the platform's PlatformUtils: the product is named by -Didea.platform.prefix.
package com.intellij.util

object PlatformUtils {
  private val prefix: String get() = System.getProperty("idea.platform.prefix", "idea")
  @JvmStatic fun isDataSpell(): Boolean = prefix == "DataSpell"
  @JvmStatic fun isDataGrip(): Boolean = prefix == "DataGrip"
  @JvmStatic fun isRider(): Boolean = prefix == "Rider"
  @JvmStatic fun isWebStorm(): Boolean = prefix == "WebStorm"
}
