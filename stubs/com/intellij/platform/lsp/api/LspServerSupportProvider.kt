// Stand-in for the platform's LSP client entry point: a provider, registered under
// com.intellij.platform.lsp.serverSupportProvider, is told of each opened file and starts the language servers it needs.
package com.intellij.platform.lsp.api

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lang.lsWidget.LanguageServiceWidgetItem
import com.intellij.platform.lsp.api.lsWidget.LspServerWidgetItem

interface LspServerSupportProvider {
  fun fileOpened(project: Project, file: VirtualFile, serverStarter: LspServerStarter)

  /** One item for each server of this provider. */
  fun createLspWidgetItems(project: Project, currentFile: VirtualFile?): List<LanguageServiceWidgetItem> =
    LspServerManager.getInstance(project).getServersForProvider(javaClass).mapNotNull { createLspServerWidgetItem(it, currentFile) }

  fun createLspServerWidgetItem(lspServer: LspServer, currentFile: VirtualFile?): LspServerWidgetItem? = null

  interface LspServerStarter {
    /** Starts a server for the descriptor, unless one with an equal descriptor class and roots already runs. */
    fun ensureServerStarted(descriptor: LspServerDescriptor)
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<LspServerSupportProvider> = ExtensionPointName("com.intellij.platform.lsp.serverSupportProvider")
  }
}
