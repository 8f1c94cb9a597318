/*
 * Collects a project's specification models on demand. Each query lists the indexed specification
 * files of a scope, loads their PSI and takes the model read from each file; the authority and
 * scheme queries then flatten those models. Nothing is cached, so every call repeats the index
 * lookup and the model building.
 */
package com.intellij.swagger.core.model

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.swagger.core.index.getAllOpenApiIndexedFiles
import com.intellij.swagger.core.model.specification.SwSpecificationFile
import com.intellij.swagger.core.traverser.SwTreeUtil
import com.intellij.swagger.model.api.SwAuthority
import com.intellij.swagger.model.api.SwModelBase
import com.intellij.swagger.model.api.SwScheme

/**
 * The models of all specifications of a project, found through the specification content index.
 */
@Service(Service.Level.PROJECT)
class SwaggerMergedModel(private val project: Project) {
  /** The model of each specification file of [scope], in the index's file order. */
  fun getBaseModelElements(scope: GlobalSearchScope): List<SwModelBase> {
    val psiManager = PsiManager.getInstance(project)
    // A file with no PSI, or whose PSI yields no model (a YAML file, or one of type NONE), is
    // dropped by the two mapNotNull steps. Strict is true, but a file is the top of its own model,
    // so the walk still starts at the file.
    return getAllOpenApiIndexedFiles(scope)
      .mapNotNull { psiManager.findFile(it) }
      .mapNotNull { SwTreeUtil.getParentOfType(it, SwSpecificationFile::class.java, true) }
      .toList()
  }

  /**
   * Authorities are concatenated in file order, with duplicates kept.
   */
  fun getAuthorities(scope: GlobalSearchScope): List<SwAuthority> = getBaseModelElements(scope).flatMap { it.authorities }

  fun getSchemes(scope: GlobalSearchScope): List<SwScheme> = getBaseModelElements(scope).flatMap { it.schemes }

  /**
   * Only asks the index whether any project file qualifies, without loading PSI or building
   * models.
   */
  fun hasSpecifications(): Boolean = getAllOpenApiIndexedFiles(GlobalSearchScope.projectScope(project)).any()

  companion object {
    fun getInstance(project: Project): SwaggerMergedModel = project.service<SwaggerMergedModel>()
  }
}
