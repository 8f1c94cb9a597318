// Stand-in for the web symbols framework's context: the names of the package managers whose packages set a context, and
// the name of a context kind at a location, from the context rules the descriptors register (a rule's name applies where
// one of its Node.js packages is nearest).
package com.intellij.webSymbols.context

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.webSymbols.context.WebSymbolsContextSourceProximityProvider.SourceKind

interface WebSymbolsContext {
  companion object {
    const val PKG_MANAGER_NODE_PACKAGES: String = "node-packages"

    /** The name of the context of [kind] at [location]: the rule of that kind whose packages are nearest its folder; null if none is. */
    @JvmStatic
    fun get(kind: String, location: PsiElement?): String? {
      val file = location?.containingFile?.virtualFile ?: return null
      return get(kind, file, location.project)
    }

    /** The name of the context of [kind] at [file] (a file or a folder). */
    @JvmStatic
    fun get(kind: String, file: VirtualFile, project: Project): String? {
      val folder = (if (file.isDirectory) file else file.parent) ?: return null
      // Only Node.js package rules decide here; the platform's rules also weigh other sources such
      // as file extensions and script URLs.
      val rules = PluginRegistry.extensions<WebSymbolsContextRule>("com.intellij.webSymbols.contextRule").filter { it.kind == kind }
      return rules.mapNotNull { rule ->
        val packages = rule.nodePackages.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        WebSymbolsContextSourceProximityProvider.calculateProximity(project, folder, packages,
                                                                     SourceKind.PackageManagerDependency(PKG_MANAGER_NODE_PACKAGES))
          .values.minOrNull()?.let { rule.name to it }
      }.minByOrNull { it.second }?.first
    }
  }
}

/** A context rule: the context [name] of [kind] applies where one of [nodePackages] (comma-separated) is a dependency. */
class WebSymbolsContextRule {
  var kind: String = ""
  var name: String = ""
  var nodePackages: String = ""
}
