// Stand-in for the Rider client's solution of a project: one per project.
package com.jetbrains.rider.projectView

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.jetbrains.rd.ide.model.Solution

private val SOLUTION = Key.create<Solution>("rider.solution")

val Project.solution: Solution
  get() = synchronized(this) { getUserData(SOLUTION) ?: Solution().also { putUserData(SOLUTION, it) } }
