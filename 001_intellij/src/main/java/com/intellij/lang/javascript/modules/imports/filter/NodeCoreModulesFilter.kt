/*
 * Rejects an unprefixed module declaration when the same file also declares its prefixed
 * counterpart, so only the prefixed form is offered. The factory passes the TypeScriptModule
 * elements of every NodeImportCandidate to the filter. The filter maps each declaration's name,
 * with the NodeSecureImports.NODE_SCHEMA prefix removed, to the file that declares it.
 */
package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.modules.imports.providers.NodeImportCandidate
import com.intellij.lang.javascript.modules.imports.providers.NodeSecureImports
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.util.PsiUtilCore

/**
 *  Filters out 'unprefixed' module imports declared in the same file as their 'node:' alternatives.
 */
internal class NodeCoreModulesFilter(secureModules: List<TypeScriptModule>) : JSImportCandidatesFilter {

  /**
   * Names without the prefix are skipped by the takeIf check; if two prefixed declarations share a
   * name, toMap keeps the last file.
   */
  private val rejectedModuleMap = secureModules
    .mapNotNull { module ->
      val virtualFile = PsiUtilCore.getVirtualFile(module) ?: return@mapNotNull null
      val externalModuleText = module.externalModuleText ?: return@mapNotNull null
      val moduleName = StringUtil.unquoteString(externalModuleText) ?: return@mapNotNull null
      val nonSecureModuleName = moduleName
        .removePrefix(NodeSecureImports.NODE_SCHEMA)
        .takeIf { it != moduleName } ?: return@mapNotNull null

      nonSecureModuleName to virtualFile
    }
    .toMap()

  override fun accept(candidate: JSImportCandidate): Boolean {
    // NodeImportCandidate entries are the prefixed declarations themselves, so they always pass.
    if (candidate is NodeImportCandidate) return true

    val module = candidate.element as? TypeScriptModule ?: return true
    val externalModuleText = module.externalModuleText ?: return true
    val moduleName = StringUtil.unquoteString(externalModuleText) ?: return true
    val rejectedFile = rejectedModuleMap[moduleName] ?: return true
    val moduleFile = PsiUtilCore.getVirtualFile(module)

    // Only a declaration with the stripped name in that same file fails; the same name declared in
    // another file still passes.
    return rejectedFile != moduleFile
  }

  class Factory : JSImportCandidatesFilter.FilterFactory {
    override fun createFilter(candidates: List<JSImportCandidate>): JSImportCandidatesFilter? {
      val secureModules = candidates
        .asSequence()
        .filterIsInstance<NodeImportCandidate>()
        .mapNotNull { it.element as? TypeScriptModule }
        .toList()

      return if (secureModules.isNotEmpty()) NodeCoreModulesFilter(secureModules) else null
    }
  }
}
