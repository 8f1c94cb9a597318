/*
 * Activation rule for servers that can also run through a TypeScript plugin. The plugin check
 * reuses the base context and settings checks, and the environment check requires the TypeScript
 * service to be on.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.lang.typescript.library.TypeScriptLibraryProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
abstract class JSServiceSetActivationRule(lspServerDownloader: LspServerDownloader, val tsPluginDownloader: TSPluginDownloader?) : LspServerActivationRule(lspServerDownloader) {
  fun isTypeScriptPluginEnabledAndAvailable(project: Project, context: VirtualFile): Boolean {
    if (tsPluginDownloader == null) {
      // Subclasses built without a plugin downloader must not call this.
      throw NotImplementedError("${javaClass.simpleName} doesn't support TS Plugin")
    }
    return isEnabledByContextAndSettings(project, context) && tsPluginDownloader.getExecutableOrRefresh(project) != null
  }

  final override fun isEnabledByEnvironment(project: Project, context: VirtualFile): Boolean {
    // Overrides the base unit-test-mode check, and library or bundled library files never activate
    // the server.
    return TypeScriptLanguageServiceUtil.isServiceEnabled(project) && !TypeScriptLibraryProvider.isLibraryOrBundledLibraryFile(project, context)
  }
}
