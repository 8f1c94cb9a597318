// Stand-in for the platform's LSP client over lsp4j: starts the descriptor's server process, initializes it, keeps
// the files it is asked about open on the server (their document text, sent whole on change), keeps the diagnostics
// the server publishes, and asks for completion and hover.
package com.intellij.platform.lsp.impl

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.intellij.execution.process.OSProcessHandler
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServer
import com.intellij.platform.lsp.api.LspServerDescriptor
import com.intellij.platform.lsp.api.LspServerState
import com.intellij.platform.lsp.api.LspServerSupportProvider
import com.intellij.platform.lsp.impl.highlighting.DiagnosticAndQuickFixes
import org.eclipse.lsp4j.*
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageClient
import org.eclipse.lsp4j.services.LanguageServer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Runs one language server: start() launches a daemon thread that starts the process, wires lsp4j
 * to its streams, waits up to 60 seconds for initialize and then completes the initialized future,
 * or on any failure sets ShutdownUnexpectedly and fails that future. syncFile,
 * getDiagnosticsAndQuickFixes and the request executor all go through getLsp4jServer, which blocks
 * until that future is done, so they give null or nothing before a successful start. Diagnostics
 * are only what the Client last received per URI, and open files are tracked by URI with a version
 * that starts at 1 and rises by one on each whole-text change.
 */
class LspServerImpl(
  val project: Project,
  override val providerClass: Class<out LspServerSupportProvider>,
  override val descriptor: LspServerDescriptor,
) : LspServer {
  @Volatile override var state: LspServerState = LspServerState.Initializing
    private set
  @Volatile override var initializeResult: InitializeResult? = null
    private set
  private val initialized = CompletableFuture<LanguageServer>()
  private var handler: OSProcessHandler? = null
  private val diagnostics = ConcurrentHashMap<String, List<Diagnostic>>()
  private val openedFiles = ConcurrentHashMap<String, Pair<Int, String>>()

  val requestExecutor: LspServerRequestExecutor = LspServerRequestExecutor(this)

  /** The lsp4j proxy of the server once it is initialized (waits for that up to [timeoutMs]); null if it failed. */
  fun getLsp4jServer(timeoutMs: Long = 30_000): LanguageServer? =
    runCatching { initialized.get(timeoutMs, TimeUnit.MILLISECONDS) }.getOrNull()

  fun start() {
    Thread({ runCatching { doStart() }.onFailure { e ->
      LOG.warn("${descriptor.presentableName} did not start: ${e.message}", e)
      state = LspServerState.ShutdownUnexpectedly
      initialized.completeExceptionally(e)
    } }, "LSP ${descriptor.presentableName}").apply { isDaemon = true }.start()
  }

  private fun doStart() {
    val handler = descriptor.startServerProcess()
    this.handler = handler
    val process = handler.process
    Thread({ process.errorStream.bufferedReader().forEachLine { LOG.debug("${descriptor.presentableName} stderr: $it") } },
           "LSP stderr").apply { isDaemon = true }.start()
    @Suppress("UNCHECKED_CAST")
    val launcher = Launcher.Builder<LanguageServer>()
      .setLocalService(Client())
      .setRemoteInterface(descriptor.lsp4jServerClass as Class<LanguageServer>)
      .setInput(process.inputStream)
      .setOutput(process.outputStream)
      .create()
    launcher.startListening()
    val server = launcher.remoteProxy
    val params = InitializeParams().apply {
      processId = ProcessHandle.current().pid().toInt()
      val roots = descriptor.roots.map { WorkspaceFolder(descriptor.getFileUri(it), it.name) }
      rootUri = roots.firstOrNull()?.uri
      workspaceFolders = roots
      initializationOptions = descriptor.createInitializationOptions()?.let { toJson(it) }
      capabilities = ClientCapabilities().apply {
        textDocument = TextDocumentClientCapabilities().apply {
          completion = CompletionCapabilities(CompletionItemCapabilities(false))
          hover = HoverCapabilities(listOf(MarkupKind.MARKDOWN, MarkupKind.PLAINTEXT), false)
          publishDiagnostics = PublishDiagnosticsCapabilities()
          synchronization = SynchronizationCapabilities()
        }
        workspace = WorkspaceClientCapabilities().apply { configuration = true; workspaceFolders = true }
      }
    }
    val result = server.initialize(params).get(60, TimeUnit.SECONDS)
    initializeResult = result
    server.initialized(InitializedParams())
    state = LspServerState.Running
    descriptor.lspServerListener?.serverInitialized(result)
    initialized.complete(server)
  }

  /** Opens [file] on the server with its current text, or sends the whole text again when it changed since. */
  fun syncFile(file: VirtualFile): String? {
    val server = getLsp4jServer() ?: return null
    val uri = descriptor.getFileUri(file)
    val text = currentText(file)
    synchronized(openedFiles) {
      val opened = openedFiles[uri]
      if (opened == null) {
        server.textDocumentService.didOpen(DidOpenTextDocumentParams(TextDocumentItem(uri, descriptor.getLanguageId(file), 1, text)))
        openedFiles[uri] = 1 to text
      }
      else if (opened.second != text) {
        val version = opened.first + 1
        server.textDocumentService.didChange(DidChangeTextDocumentParams(VersionedTextDocumentIdentifier(uri, version),
                                                                         listOf(TextDocumentContentChangeEvent(text))))
        openedFiles[uri] = version to text
      }
    }
    return uri
  }

  fun currentText(file: VirtualFile): String =
    FileDocumentManager.getInstance().getDocument(file)?.text ?: String(file.contentsToByteArray(), file.charset)

  /** The diagnostics the server last published for [file]. */
  fun getDiagnosticsAndQuickFixes(file: VirtualFile): List<DiagnosticAndQuickFixes> {
    syncFile(file)
    return diagnostics[descriptor.getFileUri(file)].orEmpty().map { DiagnosticAndQuickFixes(it, emptyList()) }
  }

  fun stop() {
    val server = if (initialized.isDone && !initialized.isCompletedExceptionally) initialized.join() else null
    runCatching {
      server?.shutdown()?.get(5, TimeUnit.SECONDS)
      server?.exit()
    }
    handler?.process?.let { if (!it.waitFor(2, TimeUnit.SECONDS)) it.destroy() }
    if (state != LspServerState.ShutdownUnexpectedly) state = LspServerState.ShutdownNormally
    descriptor.lspServerListener?.serverStopped(true)
  }

  private inner class Client : LanguageClient {
    override fun telemetryEvent(`object`: Any?) {}
    override fun publishDiagnostics(params: PublishDiagnosticsParams) {
      diagnostics[params.uri] = params.diagnostics
    }
    override fun showMessage(params: MessageParams) = LOG.info("${descriptor.presentableName}: ${params.message}")
    override fun showMessageRequest(params: ShowMessageRequestParams): CompletableFuture<MessageActionItem?> = CompletableFuture.completedFuture(null)
    override fun logMessage(params: MessageParams) = LOG.debug("${descriptor.presentableName}: ${params.message}")
    override fun configuration(params: ConfigurationParams): CompletableFuture<List<Any?>> =
      CompletableFuture.completedFuture(params.items.map { descriptor.getWorkspaceConfiguration(it) })
    override fun registerCapability(params: RegistrationParams): CompletableFuture<Void?> = CompletableFuture.completedFuture(null)
    override fun unregisterCapability(params: UnregistrationParams): CompletableFuture<Void?> = CompletableFuture.completedFuture(null)
    override fun workspaceFolders(): CompletableFuture<List<WorkspaceFolder>> =
      CompletableFuture.completedFuture(descriptor.roots.map { WorkspaceFolder(descriptor.getFileUri(it), it.name) })
    override fun createProgress(params: WorkDoneProgressCreateParams): CompletableFuture<Void?> = CompletableFuture.completedFuture(null)
    override fun notifyProgress(params: ProgressParams) {}
  }

  companion object {
    private val LOG = Logger.getInstance(LspServerImpl::class.java)

    /** The initialization options as JSON; fields of any object (also anonymous ones) become properties. */
    fun toJson(value: Any?): JsonElement = when (value) {
      null -> JsonNull.INSTANCE
      is JsonElement -> value
      is String -> JsonPrimitive(value)
      is Number -> JsonPrimitive(value)
      is Boolean -> JsonPrimitive(value)
      is Map<*, *> -> JsonObject().also { o -> value.forEach { (k, v) -> o.add(k.toString(), toJson(v)) } }
      is Iterable<*> -> JsonArray().also { a -> value.forEach { a.add(toJson(it)) } }
      is Array<*> -> JsonArray().also { a -> value.forEach { a.add(toJson(it)) } }
      else -> JsonObject().also { o ->
        for (field in generateSequence<Class<*>>(value.javaClass) { it.superclass }.takeWhile { it != Any::class.java }.flatMap { it.declaredFields.asSequence() }) {
          if (field.isSynthetic || java.lang.reflect.Modifier.isStatic(field.modifiers) || field.name.startsWith("this$")) continue
          field.isAccessible = true
          o.add(field.name, toJson(field.get(value)))
        }
      }
    }
  }
}
