// Stand-in for the platform's project trust: a folder the user opened here is trusted unless marked otherwise for the run.
package com.intellij.ide.trustedProjects

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

object TrustedProjects {
  private val TRUSTED = Key.create<Boolean>("TrustedProjects.trusted")

  @JvmStatic
  fun isProjectTrusted(project: Project): Boolean = project.getUserData(TRUSTED) ?: true

}
