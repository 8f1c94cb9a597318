/*
 * Starts a Node.js-based LSP server for a project and translates file paths between the IDE and
 * the Node target. startServerProcess checks the interpreter, gets the server executable from the
 * activation rule's downloader and builds a "node [args] <executable> --stdio" command line. On
 * success it stores the Node target and the package version. Path conversion in both directions
 * uses the stored target. The version is later replaced by the version the server reports in its
 * initialize response, when that version can be parsed. File support is decided only by the
 * activation rule.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.OSProcessHandler
import com.intellij.javascript.nodejs.execution.NodeProgressUtil
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptions
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodeInterpreter
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.isNodeServicesProfilerEnabled
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServerListener
import com.intellij.platform.lsp.api.ProjectWideLspServerDescriptor
import com.intellij.util.text.SemVer
import org.eclipse.lsp4j.InitializeResult
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

private val LOG = logger<JSLspServerDescriptor>()

@ApiStatus.Experimental
abstract class JSLspServerDescriptor(
  project: Project,
  private val activationRule: LspServerActivationRule,
  presentableName: @Nls String
) : ProjectWideLspServerDescriptor(
  project = project,
  presentableName = presentableName
) {

  // Null until startServerProcess succeeds; the path conversions below depend on it.
  private var nodeTarget: NodeTargetRun? = null
  // Starts as the package version and is overwritten by the version the server reports.
  private var version: SemVer? = null

  protected open fun getActivationRule(): LspServerActivationRule = activationRule

  protected fun getNodeTarget(): NodeTargetRun? = nodeTarget
  protected fun setNodeTarget(newNodeTarget: NodeTargetRun?) {
    nodeTarget = newNodeTarget
  }

  fun getVersion(): SemVer? = version
  protected fun setVersion(newVersion: SemVer?) {
    version = newVersion
  }


  /**
   * DO NOT USE
   */
  final override fun createCommandLine(): GeneralCommandLine {
    // Always throws; startServerProcess builds its own command line through the Node target
    // instead.
    throw RuntimeException()
  }

  override fun startServerProcess(): OSProcessHandler {
    val interpreter = NodeJsInterpreterManager.getInstance(project).getInterpreter()
    // Only local and WSL Node interpreters are accepted; any other interpreter type stops the
    // start with a user-facing error.
    if (interpreter !is NodeJsLocalInterpreter && interpreter !is WslNodeInterpreter) {
      throw ExecutionException(JavaScriptBundle.message("lsp.interpreter.error"))
    }

    val downloader = getActivationRule().lspServerDownloader
    val packageRef = downloader.getSelectedPackageRef(project)
    // A package reference without a constant package cannot be started, and the error names the
    // server.
    val nodePackage = packageRef.constantPackage ?: throw ExecutionException(
      JavaScriptBundle.message("lsp.executable.error", presentableName))

    val executable = downloader.getExecutable(project) ?: throw ExecutionException(
      JavaScriptBundle.message("lsp.executable.error", nodePackage.name))

    val nodeTarget = NodeTargetRun(interpreter, project, null, NodeTargetRunOptions.of(false))
    val commandLine = nodeTarget.commandLineBuilder

    // Registry arguments go before the executable path, so Node treats them as its own options,
    // not the server's.
    JSLanguageServiceUtil.addNodeProcessArgumentsFromRegistry(commandLine, presentableName, this::getCommandLineArgsFromRegistry)

    // The project directory is converted to the target's path form; a project without a base path
    // keeps the default working directory.
    project.basePath?.let { commandLine.setWorkingDirectory(nodeTarget.path(it)) }

    if (isNodeServicesProfilerEnabled(project)) {
      // Must precede the script path so that Node, not the server, reads the flag.
      commandLine.addParameter("--prof")
    }
    commandLine.addParameter(nodeTarget.path(executable))
    commandLine.addParameter("--stdio")
    commandLine.setCharset(Charsets.UTF_8)

    LOG.info("Starting ${javaClass.getName()} LSP server. Node.js version ${interpreter.getCachedVersion()}, path: ${interpreter.getPresentableName()}")

    val processWithCmd = NodeProgressUtil.withInvisibleProgress { nodeTarget.startProcessEx() }

    // Stored only after the process has started, so a failed start leaves the earlier target and
    // version unchanged.
    this.nodeTarget = nodeTarget
    version = nodePackage.version
    return processWithCmd.getProcessHandler() as OSProcessHandler
  }

  protected open fun getCommandLineArgsFromRegistry(): String? = null

  override fun getFilePath(file: VirtualFile): String =
    try {
      // Before the server starts, the target is null and the default path is used; a path that
      // cannot be converted is logged and also falls back to the default.
      nodeTarget?.convertLocalPathToTargetPath(file.path) ?: super.getFilePath(file)
    }
    catch (e: IllegalArgumentException) {
      LOG.error(e)
      super.getFilePath(file)
    }

  override fun findLocalFileByPath(path: String): VirtualFile? =
    try {
      // Expects startServerProcess to have set the target; only IllegalArgumentException from the
      // conversion is caught, in which case the unconverted server path is looked up.
      super.findLocalFileByPath(nodeTarget!!.convertTargetPathToLocalPath(path))
    }
    catch (e: IllegalArgumentException) {
      LOG.error(e)
      super.findLocalFileByPath(path)
    }

  final override fun isSupportedFile(file: VirtualFile): Boolean =
    getActivationRule().isFileAcceptableForLspServer(file)

  override val lspServerListener: LspServerListener = object : LspServerListener {
    override fun serverInitialized(params: InitializeResult) {
      // A missing or unparseable server version leaves the package version in place.
      SemVer.parseFromText(params.getServerInfo()?.getVersion())?.let { version = it }
    }
  }
}

/** The server's version, read as a property (callers ask it in both forms). */
val JSLspServerDescriptor.version: SemVer? get() = getVersion()
