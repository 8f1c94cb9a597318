/*
 * Tells the LSP platform how to launch the Tailwind CSS server for one root folder and which files
 * it covers. createCommandLine first needs a local Node.js interpreter, then asks
 * findServerPackage for the package named by the project's TailwindSettings and runs that
 * package's bin file; a missing interpreter, package or bin file each ends in an
 * ExecutionException. Workspace configuration requests are answered from the same settings.
 */
package com.intellij.tailwind.lsp

import com.google.gson.JsonParser
import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServerDescriptor
import com.intellij.tailwind.TailwindCssBundle
import com.intellij.tailwind.settings.TailwindSettings
import com.intellij.tailwind.util.TailwindUtil
import org.eclipse.lsp4j.ConfigurationItem

/**
 * The Tailwind CSS language server of one package root: `node <server> --stdio`, the server being the package the
 * settings name (a folder, or the package name found installed from the root up or globally).
 */
class TailwindLspServerDescriptor(project: Project, val root: VirtualFile) :
  LspServerDescriptor(project, TailwindCssBundle.message("lsp.server.name"), root) {
  /**
   * A file counts when it is root or lies under it and has a supported extension; root itself then
   * fails the second check as a directory.
   */
  override fun isSupportedFile(file: VirtualFile): Boolean =
    VfsUtilCore.isAncestor(root, file, false) && TailwindUtil.isSupportedFile(project, file)

  override fun createCommandLine(): GeneralCommandLine {
    // Only a local interpreter is accepted, so a remote interpreter or none at all ends with the
    // no-Node message.
    val interpreter = NodeJsInterpreterManager.getInstance(project).interpreter as? NodeJsLocalInterpreter
                      ?: throw ExecutionException(TailwindCssBundle.message("widget.item.problem.no.node"))
    val server = findServerPackage(interpreter)?.findBinFile(SERVER_COMMAND, null)
                 ?: throw ExecutionException("Cannot find the Tailwind CSS language server ($SERVER_COMMAND)")
    return GeneralCommandLine(interpreter.interpreterSystemDependentPath, server.path, "--stdio").withWorkDirectory(root.path)
  }

  private fun findServerPackage(interpreter: NodeJsLocalInterpreter): NodePackage? {
    val ref = TailwindSettings.getInstance(project).lspServerPackageRef
    ref.constantPackage?.let { return it }
    val text = ref.toString()
    // `&&` binds before `||`, so text is a folder path when it has a slash without a leading `@`,
    // or has any backslash. For example, "/opt/server" and "C:\srv" are paths.
    // "@tailwindcss/language-server" is looked up by name from root, and the first package found
    // is used.
    return if (text.contains('/') && !text.startsWith("@") || text.contains('\\')) NodePackage(text)
    else NodePackageDescriptor(text).listAvailable(project, interpreter, root).firstOrNull()
  }

  /** The `tailwindCSS` section is the settings' configuration; other sections are not known. */
  override fun getWorkspaceConfiguration(item: ConfigurationItem): Any? =
    if (item.section == null || item.section == "tailwindCSS") JsonParser.parseString(TailwindSettings.getInstance(project).lspConfiguration)
    else null

  private companion object {
    const val SERVER_COMMAND = "tailwindcss-language-server"
  }
}
