package com.intellij.httpClient.http.request.environment

import com.intellij.json.psi.JsonFile
import com.intellij.json.psi.JsonObject
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope

/** What the environment files of a scope declare. */
object HttpRequestIndex {
  /** The names of the environments the public and private environment files in [scope] declare. */
  @JvmStatic
  fun getAllEnvironments(project: Project, scope: GlobalSearchScope): Collection<String> {
    val manager = PsiManager.getInstance(project)
    // Names from both files count. The LinkedHashSet keeps one copy of a name declared in several
    // files, in first-seen order. Non-object properties are skipped.
    return scope.files().filter { HttpRequestEnvironmentFileNames.isEnvFile(it.name) }
      .mapNotNull { ((manager.findFile(it) as? JsonFile)?.topLevelValue as? JsonObject)?.propertyList }
      .flatMap { properties -> properties.filter { it.value is JsonObject }.map { it.name } }
      .toCollection(LinkedHashSet())
  }
}
