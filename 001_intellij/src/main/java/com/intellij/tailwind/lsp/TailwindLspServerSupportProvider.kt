/*
 * Decides when the Tailwind language server starts for an opened file and what the
 * language-services widget shows. A server starts only when a Node.js interpreter is configured
 * and a file on a WSL path is paired with a WSL interpreter. The file type must also be supported,
 * and the file's base directory must equal that of some valid package.json that TailwindUtil marks
 * as Tailwind. Once any server for this provider runs, the widget uses the default items. Before
 * that, it reports a missing interpreter or a WSL mismatch with a link to Node settings, or shows
 * nothing.
 */
package com.intellij.tailwind.lsp

import com.intellij.execution.wsl.WslPath
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodeInterpreter
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.javascript.nodejs.settings.NodeSettingsConfigurable
import com.intellij.openapi.project.BaseProjectDirectories
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lang.lsWidget.LanguageServicePopupSection
import com.intellij.platform.lang.lsWidget.LanguageServiceWidgetItem
import com.intellij.platform.lsp.api.LspServer
import com.intellij.platform.lsp.api.LspServerManager
import com.intellij.platform.lsp.api.LspServerSupportProvider
import com.intellij.platform.lsp.api.lsWidget.LspServerWidgetItem
import com.intellij.tailwind.TailwindCssBundle
import com.intellij.tailwind.settings.TailwindConfigurable
import com.intellij.tailwind.util.TailwindUtil

import icons.TailwindcssIcons

class TailwindLspServerSupportProvider : LspServerSupportProvider {
  override fun fileOpened(
    project: Project,
    file: VirtualFile,
    serverStarter: LspServerSupportProvider.LspServerStarter,
  ) {
    // The interpreter checks return silently here, while createLspWidgetItems reports the same two
    // cases as visible problems.
    val interpreter = NodeJsInterpreterManager.getInstance(project).interpreter ?: return
    val isFileOnWsl = WslPath.isWslUncPath(file.path)
    // A file under a WSL UNC path needs a WSL interpreter. A file elsewhere accepts any
    // interpreter kind.
    if (isFileOnWsl && interpreter !is WslNodeInterpreter) return

    if (!TailwindUtil.isSupportedFile(project, file)) return
    // A file outside every base directory yields no root and so never starts a server.
    val projectRoot = BaseProjectDirectories.getInstance(project).getBaseDirectoryFor(file) ?: return
    if (isTailwindProjectRoot(project, projectRoot)) {
      serverStarter.ensureServerStarted(TailwindLspServerDescriptor(project, projectRoot))
    }
  }

  /**
   * Only base directories are compared. For example, with root /app, a Tailwind
   * /app/web/package.json also matches, because its base directory is /app too.
   */
  private fun isTailwindProjectRoot(project: Project, rootDir: VirtualFile): Boolean =
    PackageJsonFileManager.getInstance(project).validPackageJsonFiles.any {
      rootDir == BaseProjectDirectories.getInstance(project).getBaseDirectoryFor(it) && TailwindUtil.isTailwindProject(project, it)
    }

  override fun createLspWidgetItems(project: Project, currentFile: VirtualFile?): List<LanguageServiceWidgetItem> {
    // Once a server for this provider is registered, the default server items replace the problem
    // reporting below.
    if (LspServerManager.getInstance(project).getServersForProvider(javaClass).isNotEmpty()) {
      return super.createLspWidgetItems(project, currentFile)
    }
    if (currentFile == null) return emptyList()
    if (!TailwindUtil.isSupportedFile(project, currentFile)) return emptyList()
    val projectRoot = BaseProjectDirectories.getInstance(project).getBaseDirectoryFor(currentFile) ?: return emptyList()
    if (!isTailwindProjectRoot(project, projectRoot)) return emptyList()

    val interpreter = NodeJsInterpreterManager.getInstance(project).interpreter
    val isFileOnWsl = WslPath.isWslUncPath(currentFile.path)
    // Only the two interpreter problems produce an item. With a usable interpreter, the else
    // branch returns an empty list from the whole function.
    val problem = when {
      interpreter == null ->
        TailwindCssBundle.message("widget.item.problem.no.node")
      isFileOnWsl && interpreter !is WslNodeInterpreter ->
        TailwindCssBundle.message("widget.item.problem.wsl.project.not.wsl.node", interpreter.presentableName)
      else ->
        return emptyList()
    }
    // The item opens the Node.js settings page, where the interpreter can be set or changed.
    return listOf(
      TailwindProblemWidgetItem(
        problemText = problem,
        popupSection = LanguageServicePopupSection.ForCurrentFile,
        customConfigurableClass = NodeSettingsConfigurable::class.java
      )
    )
  }

  /**
   * Items for running servers carry the Tailwind icon and open the Tailwind settings page.
   */
  override fun createLspServerWidgetItem(lspServer: LspServer, currentFile: VirtualFile?): LspServerWidgetItem =
    LspServerWidgetItem(lspServer, currentFile, TailwindcssIcons.Tailwind_16, TailwindConfigurable::class.java)
}
