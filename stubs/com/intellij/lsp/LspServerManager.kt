// Stand-in for the platform's older LSP client API: the running language servers that take an element's file.
package com.intellij.lsp

import com.intellij.platform.lsp.api.LspServerManager as ProjectLspServerManager
import com.intellij.platform.lsp.api.LspServerSupportProvider
import com.intellij.platform.lsp.impl.LspServerImpl
import com.intellij.psi.PsiElement

object LspServerManager {
  @JvmStatic
  fun getServerDescriptors(element: PsiElement): List<LspServerDescriptor> {
    val file = element.containingFile?.virtualFile ?: return emptyList()
    val manager = ProjectLspServerManager.getInstance(element.project)
    return LspServerSupportProvider.EP_NAME.extensionList
      .flatMap { manager.getServersForProvider(it.javaClass) }
      .filterIsInstance<LspServerImpl>()
      .filter { it.descriptor.isSupportedFile(file) }
      .map { LspServerDescriptor(it) }
  }
}
