// Stand-in for the platform's inspection profile entries: an inspection's short name from its class name.
package com.intellij.codeInspection

object InspectionProfileEntry {
  /** The class's simple name without an `Inspection` ending. */
  @JvmStatic
  fun getShortName(className: String): String = className.removeSuffix("Inspection")
}
