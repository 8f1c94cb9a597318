// Stand-in for the platform's inspection profile manager: one profile, of the registered inspections.
package com.intellij.profile.codeInspection

import com.intellij.codeInspection.ex.InspectionProfileImpl
import com.intellij.openapi.project.Project

class InspectionProfileManager private constructor() {
  val currentProfile: InspectionProfileImpl = InspectionProfileImpl()

  companion object {
    private val instance = InspectionProfileManager()

    // The project is ignored: all projects share one manager and profile, unlike the platform's
    // per-project ones.
    @JvmStatic
    fun getInstance(project: Project): InspectionProfileManager = instance
  }
}
