/*
 * Provides a TypeScript language service on top of an LSP server that LspServerManager holds for
 * the given provider class. Every server-backed operation starts with getServer, which takes the
 * first matching server and, once one exists, touches lazyInit so that the first start is reported
 * once. Completion, quick info and highlighting turn IDE calls into calls on the server's request
 * executor or its diagnostics, and wrap the results in futures. Type-evaluation calls go through
 * an inner support class, which sends them as tasks through a shared priority queue. Several
 * TypeScriptService methods are no-ops or return empty results.
 */
package com.intellij.lang.typescript.lsp

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatorCheckerProvider
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.resolve.JSEvaluationStatisticsCollector
import com.intellij.lang.javascript.service.JSLanguageServiceUsagesCollector
import com.intellij.lang.parameterInfo.CreateParameterInfoContext
import com.intellij.lang.typescript.compiler.PrioritySuspendingTaskQueueFactory
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService
import com.intellij.lang.typescript.compiler.TypeScriptLanguageServiceAnnotatorCheckerProvider
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.TypeScriptServiceEvaluationSupport
import com.intellij.lang.typescript.compiler.TypeScriptServiceRequest
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.lang.typescript.compiler.languageService.TypeScriptMessageBus
import com.intellij.lang.typescript.compiler.languageService.ide.decorateTypeScriptServiceLookupElement
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetSymbolTypeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetTypePropertiesRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptQuickInfoResponse
import com.intellij.lang.typescript.tsc.TypeScriptServiceEvaluationSupportBase
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServerManager
import com.intellij.platform.lsp.api.LspServerState
import com.intellij.platform.lsp.api.LspServerSupportProvider
import com.intellij.platform.lsp.impl.LspServerImpl
import com.intellij.platform.lsp.impl.completion.processCompletionItemsImpl
import com.intellij.platform.lsp.impl.documentation.LspDocumentationData
import com.intellij.platform.lsp.impl.documentation.createLspDocumentationData
import com.intellij.platform.lsp.impl.highlighting.DiagnosticAndQuickFixes
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.application
import com.intellij.util.asSafely
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.text.SemVer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import java.util.stream.Stream
import kotlinx.coroutines.currentCoroutineContext
import org.eclipse.lsp4j.MarkupContent
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/**
 * Subclasses pass the provider class that selects their servers, and they implement the remaining
 * TypeScriptService members, such as name.
 */
abstract class BaseLspTypeScriptService(
  protected val project: Project,
  private val providerClass: Class<out LspServerSupportProvider>,
) : TypeScriptService, Disposable {

  /**
   * The default prefix is the service name; createAnnotationError passes it to each
   * LspAnnotationError.
   */
  open fun getPrefix(): String = name

  /**
   * One application-level queue per service instance, shared by the element type, symbol type and
   * type properties requests of the evaluation support; each request yields a JsonObject.
   */
  private val requestQueue = application.service<PrioritySuspendingTaskQueueFactory>().createQueue<TypeScriptServiceRequest<*>, JsonObject>()

  override fun getTypeEvaluationSupport(): TypeScriptServiceEvaluationSupport = typeEvaluationSupport

  /**
   * A version is known only when the server's descriptor is a JSFrameworkLspServerDescriptor; with
   * no server or another descriptor type the result is null.
   */
  override fun getServiceVersion(): SemVer? {
    return getServer()?.descriptor.asSafely<JSFrameworkLspServerDescriptor>()?.version
  }

  /**
   * Only the first server for the provider is used, and a server that is not an LspServerImpl
   * counts as absent, so callers get null.
   */
  protected fun getServer(): LspServerImpl? {
    val server = LspServerManager.getInstance(project).getServersForProvider(providerClass).firstOrNull() as? LspServerImpl
    if (server != null) {
      // Reading lazyInit for the first time runs its initializer and reports the first start;
      // later calls only invoke the empty lambda it holds.
      lazyInit()
    }
    return server
  }

  override fun isDisabledByContext(context: VirtualFile): Boolean = false

  /**
   * Calls getServer, so this check can also trigger the first-start report.
   */
  override fun isServiceCreated(): Boolean = getServer() != null

  /**
   * recreateToolWindow is ignored. After the server restart, listeners on the message bus are told
   * of the change, and cached evaluation results from the old server are dropped.
   */
  override fun restart(recreateToolWindow: Boolean) {
    LspServerManager.getInstance(project).stopAndRestartIfNeeded(providerClass)
    TypeScriptMessageBus.get(project).changed()
    getTypeEvaluationSupport().dropCaches()
  }

  /**
   * Opening and closing editors needs nothing from this service.
   */
  override fun openEditor(file: VirtualFile) {
  }

  override fun closeLastEditor(file: VirtualFile) {
  }

  override fun getCompletionMergeStrategy(parameters: CompletionParameters, file: PsiFile, context: PsiElement): TypeScriptService.CompletionMergeStrategy =
    TypeScriptLanguageServiceUtil.getCompletionMergeStrategy(parameters, file, context)

  /**
   * Highlighting is offered only when the file's annotator checker provider is the
   * language-service one.
   */
  override fun canHighlight(file: PsiFile): Boolean {
    val checkerProvider = TypeScriptAnnotatorCheckerProvider.getCheckerProvider(file)
    return checkerProvider is TypeScriptLanguageServiceAnnotatorCheckerProvider
  }

  /**
   * Returns null when there is no server, or when the descriptor's completion support is not
   * BaseLspTypeScriptServiceCompletionSupport, in which case a warning is logged. Otherwise each
   * returned item is wrapped in an LspCompletionEntry, and a null list becomes an empty one.
   */
  override fun getCompletionItems(virtualFile: VirtualFile, document: Document, offset: Int, parameters: CompletionParameters): Future<List<TypeScriptService.CompletionEntry>>? {
    val server = getServer() ?: return null
    val completionSupport = server.descriptor.lspCompletionSupport as? BaseLspTypeScriptServiceCompletionSupport
    val fut = if (completionSupport == null) {
      Logger.getInstance(BaseLspTypeScriptService::class.java)
        .warn("Unsupported LspCompletionSupport instance. Make sure that your LspServerDescriptor uses BaseLspTypeScriptServiceCompletionSupport.")
      return null
    }
    else {
      val fut: Future<List<TypeScriptService.CompletionEntry>> = server.requestExecutor.getCompletionListAsync(virtualFile, offset, parameters.isAutoPopup).thenApply { l ->
        (l?.items ?: listOf()).map { LspCompletionEntry(completionSupport, parameters, it) }
      }
      fut
    }
    return fut
  }

  /**
   * Always throws, because details are resolved per item rather than through this batch call.
   */
  override fun getDetailedCompletionItems(virtualFile: VirtualFile, completionEntries: List<TypeScriptService.CompletionEntry>, document: Document, positionInFileOffset: Int): Future<List<TypeScriptService.CompletionEntry>>? {
    throw NotImplementedError("use LspCompletionObject.resolveCompletionItem")
  }

  /**
   * Entries go to the platform's completion processing, and each lookup element is decorated as a
   * TypeScript service element. With no server nothing is added.
   */
  override fun processCompletionEntries(document: Document, offset: Int, resultSet: CompletionResultSet, completionEntries: List<TypeScriptService.CompletionEntry>) {
    val server = getServer() ?: return
    processCompletionItemsImpl(server, document, offset, resultSet, completionEntries) {
      decorateTypeScriptServiceLookupElement(it.createLookupElement())
    }
  }

  /**
   * This service provides neither navigation targets nor signature help.
   */
  override fun getNavigationFor(document: Document, sourceElement: PsiElement): Array<PsiElement> = emptyArray()

  override fun getSignatureHelp(file: PsiFile, context: CreateParameterInfoContext): Future<Stream<JSFunctionType>>? = null

  @RequiresReadLock
  override fun getQuickInfoAt(usageElement: PsiElement, originalFile: VirtualFile): CompletableFuture<TypeScriptQuickInfoResponse?> {
    val server = getServer() ?: run {
      return CompletableFuture.completedFuture(null)
    }

    val adjusted = TypeScriptCompilerService.adjustIntoIdentifier(usageElement)
    val localOffset = adjusted.textRange?.startOffset ?: return CompletableFuture.completedFuture(null)
    // The identifier offset is relative to a possibly injected fragment, and the server needs the
    // host file offset. For example, offset 3 in a fragment whose text starts at host offset 100
    // maps to 103.
    val offset = InjectedLanguageManager.getInstance(project).injectedToHost(usageElement, localOffset)
    val result = server.requestExecutor.getHoverInformation(originalFile, offset, 500)
                 ?: return CompletableFuture.completedFuture(null)
    return CompletableFuture.completedFuture(createQuickInfoResponse(result.markupContent))
  }

  @RequiresReadLock
  protected open fun createQuickInfoResponse(markupContent: MarkupContent): TypeScriptQuickInfoResponse {
    val response = TypeScriptQuickInfoResponse()
    val hoverData = createLspDocumentationData(markupContent)
    // A definition language other than typescript, or a description markup other than Markdown, is
    // only logged; the content is used unchanged.
    if (hoverData.definitionLanguage != "typescript") {
      Logger.getInstance(TypeScriptQuickInfoResponse::class.java).warn("Unexpected definition language: ${hoverData.definitionLanguage}, treating as TypeScript")
    }
    if (hoverData.descriptionMarkup != LspDocumentationData.DescriptionMarkup.MARKDOWN) {
      Logger.getInstance(TypeScriptQuickInfoResponse::class.java).warn("Unexpected description markup: ${hoverData.descriptionMarkup}, treating as Markdown")
    }
    response.displayString = hoverData.definitionCodeBlock
    response.documentation = hoverData.description
    return response
  }

  /**
   * Returns null for this pass when saveChangedConfigs reports that configs were saved, and also
   * when there is no server. The file must have a VirtualFile.
   */
  override fun highlight(file: PsiFile): CompletableFuture<List<JSAnnotationError>>? {
    if (TypeScriptLanguageServiceUtil.saveChangedConfigs(file)) return null

    val server = getServer() ?: return null
    val virtualFile = file.virtualFile!!
    // Diagnostics are read at once and each becomes an error tagged with the file's canonical path
    // and the service prefix, inside a completed future.
    return server.getDiagnosticsAndQuickFixes(virtualFile).map { createAnnotationError(it, virtualFile) }.let { CompletableFuture.completedFuture(it) }
  }

  private fun createAnnotationError(diagnosticAndQuickFixes: DiagnosticAndQuickFixes, virtualFile: VirtualFile): LspAnnotationError {
    return LspAnnotationError(project, diagnosticAndQuickFixes, virtualFile.canonicalPath, getPrefix())
  }

  @Deprecated("TypeScriptWidgetItemsProvider uses getWidgetItem(), other usages not expected", ReplaceWith("//not needed"))
  override fun showStatusBar(): Boolean {
    // Shown only when the registry widget flag is off and the server is starting or running.
    return !Registry.`is`("language.service.status.bar.widget") && getServer()?.state in arrayOf(LspServerState.Initializing, LspServerState.Running)
  }

  @Deprecated("TypeScriptWidgetItemsProvider uses getWidgetItem(), other usages not expected", ReplaceWith("//not needed"))
  override fun getStatusText(): @Nls String? =
    when (getServer()?.state) {
      null -> null
      LspServerState.Initializing, LspServerState.Running -> "$name ${getServiceVersion()}"
      LspServerState.ShutdownNormally,
      LspServerState.ShutdownUnexpectedly -> "$name \u26A0"
    }

  /**
   * Answers type-evaluation queries for the enclosing service through its server and request
   * queue.
   */
  private inner class BaseLspTypeScriptServiceEvaluationSupport(project: Project) : TypeScriptServiceEvaluationSupportBase(project) {
    override fun getService(): TypeScriptService = this@BaseLspTypeScriptService

    /**
     * Documents are not committed before an element type is requested.
     */
    override fun commitDocumentsBeforeGetElementType(element: PsiElement, virtualFile: VirtualFile) {
    }

    /**
     * The path is the server descriptor's URI for the file, or null with no server.
     */
    override fun getFilePath(virtualFile: VirtualFile): String? = getServer()?.descriptor?.getFileUri(virtualFile)

    /**
     * The task carries the caller's coroutine context and waits in the shared queue for its
     * response.
     */
    override suspend fun getElementType(args: TypeScriptGetElementTypeRequestArgs): JsonObject? {
      val task = LspTypeScriptGetElementTypeRequest(args, this@BaseLspTypeScriptService, this@BaseLspTypeScriptService.project, currentCoroutineContext())
      val response = requestQueue.request(task)

      // When statistics are on, this records whether the response came without the task itself
      // being executed.
      if (JSEvaluationStatisticsCollector.State.isEnabled()) {
        application.service<JSEvaluationStatisticsCollector>().responseReady(!task.wasExecuted)
      }

      return response
    }

    override suspend fun getSymbolType(args: TypeScriptGetSymbolTypeRequestArgs): JsonObject? {
      return requestQueue.request(LspTypeScriptGetSymbolTypeRequest(args, this@BaseLspTypeScriptService, this@BaseLspTypeScriptService.project, currentCoroutineContext()))
    }

    override suspend fun getTypeProperties(args: TypeScriptGetTypePropertiesRequestArgs): JsonObject? {
      return requestQueue.request(LspTypeScriptGetTypePropertiesRequest(args, this@BaseLspTypeScriptService, this@BaseLspTypeScriptService.project, currentCoroutineContext()))
    }
  }

  // Reports the first start of the service once, the first time a server is found.
  val lazyInit by lazy {
    // The runtime class is reported, so each subclass is counted separately.
    JSLanguageServiceUsagesCollector.triggerServiceFirstStart(project, this::class.java)
    // The lazy value is an empty action, so invoking it in getServer costs nothing after the first
    // access.
    val initAction: () -> Unit = {}
    initAction
  }

  /**
   * The single evaluation support returned by getTypeEvaluationSupport, whose caches restart
   * drops.
   */
  private val typeEvaluationSupport = BaseLspTypeScriptServiceEvaluationSupport(project)

  /**
   * There are no resources to release.
   */
  override fun dispose() {

  }

  @Deprecated("use getServer()", ReplaceWith("(getServer())?.action()"))
  protected inline fun <T> withServer(action: LspServerImpl.() -> T): T? {
    return getServer()?.action()
  }

  @ApiStatus.Internal
  @ApiStatus.Experimental
  open suspend fun getIdeType(args: TypeScriptGetElementTypeRequestArgs): JsonElement? {
    return null
  }

  @ApiStatus.Internal
  @ApiStatus.Experimental
  open suspend fun getIdeSymbolType(args: TypeScriptGetSymbolTypeRequestArgs): JsonElement? {
    return null
  }

  @ApiStatus.Internal
  @ApiStatus.Experimental
  open suspend fun getIdeTypeProperties(args: TypeScriptGetTypePropertiesRequestArgs): JsonElement? {
    return null
  }
}
