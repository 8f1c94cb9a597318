// Stand-in for the platform's old project components (`<project-components>`): made by the launcher with each project it
// opens, initialised then, told when the project closes.
package com.intellij.openapi.components

import com.intellij.openapi.project.Project

interface ProjectComponent {
  fun initComponent() {}
  fun projectClosed() {}
  fun getComponentName(): String = javaClass.name
}

abstract class AbstractProjectComponent(@JvmField protected val myProject: Project) : ProjectComponent
