// Stand-in for the JavaScript plug-in's find usages settings: the options of a JavaScript search.
package com.intellij.lang.javascript.findUsages

import com.intellij.find.findUsages.FindUsagesOptions
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project

object JavaScriptFindUsagesConfiguration {
  @JvmStatic
  fun getFindUsagesOptions(project: Project, dataContext: DataContext?): FindUsagesOptions = FindUsagesOptions(project)
}
