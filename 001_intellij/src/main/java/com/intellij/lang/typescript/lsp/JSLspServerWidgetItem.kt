/*
 * A status-bar widget entry for a JS framework LSP server. When the base widget supplies no
 * version text, it shows the descriptor's server version instead.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServer
import com.intellij.platform.lsp.api.lsWidget.LspServerWidgetItem
import com.intellij.util.text.nullize
import org.jetbrains.annotations.ApiStatus
import javax.swing.Icon

@ApiStatus.Internal
internal class JSLspServerWidgetItem(
  lspServer: LspServer,
  currentFile: VirtualFile?,
  itemIcon: Icon,
  override val statusBarIcon: Icon,
  settingsPageClass: Class<out Configurable?>?
) : LspServerWidgetItem(
  lspServer = lspServer,
  currentFile = currentFile,
  itemIcon = itemIcon,
  settingsPageClass = settingsPageClass
) {

  /**
   * The cast requires the server to use a JSFrameworkLspServerDescriptor, otherwise construction
   * throws ClassCastException.
   */
  private val descriptor: JSFrameworkLspServerDescriptor = lspServer.descriptor as JSFrameworkLspServerDescriptor

  /**
   * nullize turns an empty base postfix into null; for example, "" with version 5.2.0 gives "
   * 5.2.0", while any non-empty base postfix is kept unchanged.
   */
  override fun getVersionPostfix(): String =
    super.getVersionPostfix().nullize()
    ?: " ${descriptor.getVersion()}"

}
