// Stand-in for the platform's LSP client: what a language server is (how it starts, which files it takes, its
// initialization options and the features the client asks it for).
package com.intellij.platform.lsp.api

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.OSProcessHandler
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.customization.LspCompletionSupport
import com.intellij.platform.lsp.api.customization.LspDiagnosticsSupport
import com.intellij.platform.lsp.api.customization.LspFindReferencesSupport
import com.intellij.platform.lsp.api.customization.LspFormattingSupport
import org.eclipse.lsp4j.services.LanguageServer
import java.io.File

abstract class LspServerDescriptor(val project: Project, val presentableName: String, vararg val roots: VirtualFile) {
  abstract fun isSupportedFile(file: VirtualFile): Boolean

  abstract fun createCommandLine(): GeneralCommandLine

  open fun startServerProcess(): OSProcessHandler = OSProcessHandler(createCommandLine())

  /** The LSP language id of a file: by its extension. */
  open fun getLanguageId(file: VirtualFile): String = when (val ext = file.extension) {
    "ts", "mts", "cts" -> "typescript"
    "tsx" -> "typescriptreact"
    "js", "mjs", "cjs" -> "javascript"
    "jsx" -> "javascriptreact"
    null -> "plaintext"
    else -> ext
  }

  open fun getFilePath(file: VirtualFile): String = file.path

  open fun findLocalFileByPath(path: String): VirtualFile? = LocalFileSystem.getInstance().findFileByPath(path)

  open fun getFileUri(file: VirtualFile): String = "file://" + File(getFilePath(file)).toURI().rawPath

  open fun createInitializationOptions(): Any? = null

  /** The server's settings of a `workspace/configuration` item; none by default. */
  open fun getWorkspaceConfiguration(item: org.eclipse.lsp4j.ConfigurationItem): Any? = null

  open val lspServerListener: LspServerListener? = null

  open val lsp4jServerClass: Class<out LanguageServer> = LanguageServer::class.java

  open val lspGoToDefinitionSupport: Boolean = true
  open val lspHoverSupport: Boolean = true
  open val lspCompletionSupport: LspCompletionSupport? = LspCompletionSupport()
  open val lspDiagnosticsSupport: LspDiagnosticsSupport? = LspDiagnosticsSupport()
  open val lspFormattingSupport: LspFormattingSupport? = LspFormattingSupport()
  open val lspFindReferencesSupport: LspFindReferencesSupport? = LspFindReferencesSupport()

  override fun toString(): String = presentableName
}

/** A server for the whole project: its root is the project's folder. */
abstract class ProjectWideLspServerDescriptor(project: Project, presentableName: String)
  : LspServerDescriptor(project, presentableName, *listOfNotNull(project.baseDir).toTypedArray())
