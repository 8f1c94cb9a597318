// Stand-in for the platform's LSP client: the language services widget's row for a running server (no status bar here).
package com.intellij.platform.lsp.api.lsWidget

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lang.lsWidget.LanguageServiceWidgetItem
import com.intellij.platform.lsp.api.LspServer
import javax.swing.Icon

open class LspServerWidgetItem(
  val lspServer: LspServer,
  val currentFile: VirtualFile?,
  val itemIcon: Icon? = null,
  val settingsPageClass: Class<out Configurable?>? = null,
) : LanguageServiceWidgetItem() {
  /** The version the server reported when it was initialized, after a space; empty when it reported none. */
  open fun getVersionPostfix(): String = lspServer.initializeResult?.serverInfo?.version?.let { " $it" } ?: ""

  open val widgetActionText: String get() = lspServer.descriptor.presentableName + getVersionPostfix()
}
