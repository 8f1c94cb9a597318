// Stand-in for the platform's dependency analysis on a target: the data key of the target's scope.
package com.intellij.packageDependencies.actions

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.psi.search.GlobalSearchScope

object AnalyzeDependenciesOnSpecifiedTargetAction {
  @JvmField val TARGET_SCOPE_KEY: DataKey<GlobalSearchScope> = DataKey.create("MODULE_DEPENDENCIES_TARGET_SCOPE")
}
