// Stand-in for the database tools' contributor to the platform's Services view, which is not in the repository:
// there is no Services view here, so there is nothing to refresh.
package com.intellij.database.console

import com.intellij.openapi.project.Project

object DatabaseServiceViewContributor {
  @JvmStatic
  fun refreshView(project: Project) {}
}
