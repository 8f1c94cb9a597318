/*
 * Runs a TypeScript language service client that turns a document position into protocol request
 * arguments, sends commands, and decodes the JSON answers with Gson into PSI elements, completion
 * entries, function types, quick info or inlay hints. Navigation and completion can first call
 * update with an update context built for the file, so the service gets the editor's current
 * content. Inlay hint requests send a configure command only when the derived preferences differ
 * from the last ones sent; that record lives in myLastSentUserPreferences and resetState clears
 * it. Type evaluation requests go through a priority suspending queue from an inner support class.
 * Companion functions route VFS changes and clean commands to the services that own the files.
 */
package com.intellij.lang.typescript.compiler

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.lang.javascript.JSTargetElementEvaluator
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.documentation.JSDocumentationUtils
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSThisExpression
import com.intellij.lang.javascript.psi.resolve.JSEvaluationStatisticsCollector
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser
import com.intellij.lang.javascript.service.JSLanguageServiceBase
import com.intellij.lang.javascript.service.JSLanguageServiceProvider
import com.intellij.lang.javascript.service.JSLanguageServiceResultContainer
import com.intellij.lang.javascript.service.JSLanguageServiceUpdateContext
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.parameterInfo.CreateParameterInfoContext
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceResponseParser
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceCompletionEntry
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.CompletionDetailsRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.ConfigureRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.ConfigureRequestArguments
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.QuickInfoCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompletionsCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompletionsRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptDefinitionAndBoundSpanCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileLocationRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetSymbolTypeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetTypePropertiesRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptInlayHintsCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptInlayHintsRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptServiceCommandClean
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptSignatureHelpCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.UserPreferences
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.InlayHintItem
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDefinitionAndBoundSpanResponse
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptQuickInfoResponse
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptResponseCommon
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptSignatureHelpResponse
import com.intellij.lang.typescript.compiler.ui.TypeScriptServerServiceSettings
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil
import com.intellij.lang.typescript.tsc.TypeScriptServiceEvaluationSupportBase
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.psi.xml.XmlChildRole
import com.intellij.psi.xml.XmlTag
import com.intellij.util.ObjectUtils
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.containers.MultiMap
import org.jetbrains.annotations.Nls

import java.util.concurrent.Future
import java.util.function.Consumer
import java.util.stream.Stream

import kotlinx.coroutines.currentCoroutineContext

/**
 * Subclasses supply process handling: flushing, compiling, update contexts and VFS processing.
 * This class builds the requests and reads the responses on top of them. consoleId defaults to
 * "Console" and is passed to the base unchanged.
 */
abstract class TypeScriptCompilerService protected constructor(
  project: Project,
  consoleId: String = "Console",
) : JSLanguageServiceBase(
  project,
  consoleId
), TypeScriptService {

  /**
   * This queue is shared by the element type, symbol type and type properties requests of the
   * evaluation support, and each of them answers with a JsonObject. It is created once per service
   * instance from an application-level factory service.
   */
  protected val requestQueue: PrioritySuspendingTaskQueue<TypeScriptCompilerServiceRequest<*>, JsonObject> = service<PrioritySuspendingTaskQueueFactory>().createQueue()

  @get:JvmName("typeEvaluationSupportValue")
  val typeEvaluationSupport: TypeScriptServiceEvaluationSupport = TypeScriptCompilerServiceEvaluationSupport(project)

  override fun getTypeEvaluationSupport(): TypeScriptServiceEvaluationSupport = typeEvaluationSupport

  /** Whether the service runs, and its version, read as properties (callers ask them in both forms). */
  val isServiceCreated: Boolean @JvmName("isServiceCreatedProperty") get() = isServiceCreated()

  val serviceVersion: com.intellij.util.text.SemVer? @JvmName("serviceVersionProperty") get() = getServiceVersion()

  /**
   * This is the last preferences object sent in a configure request. maybeReconfigure reads and
   * writes it under synchronized(this). Null means nothing has been sent yet, so the first inlay
   * hint request always configures.
   */
  private var myLastSentUserPreferences: UserPreferences? = null

  override val name: @Nls String get() = JavaScriptBundle.message("typescript.language.service.name")

  /**
   * The Gson instance is fetched from JSLanguageServiceUtil on every access and is not cached in
   * this class.
   */
  protected val gson: Gson
    get() = JSLanguageServiceUtil.getGson(this)

  /**
   * These abstract members are the process-side operations that subclasses implement. The request
   * methods below rely on update and createUpdateContext to push file content before they query.
   */
  abstract fun flushCommandQueue()
  abstract fun getServiceSettings(): TypeScriptServerServiceSettings?
  abstract fun sendCleanCommandToCompiler(command: TypeScriptServiceCommandClean)
  abstract fun compileFile(file: VirtualFile, explicit: Boolean): Future<JSLanguageServiceResultContainer>?
  abstract fun compileProject(config: VirtualFile): Future<JSLanguageServiceResultContainer>?
  protected abstract fun processVfsChangesForFiles(contentChanged: Collection<UpdateFileInfo>)
  /**
   * Callers in this class ignore the returned future and never wait for the update to finish.
   */
  abstract fun update(context: JSLanguageServiceUpdateContext): Future<Boolean>?
  abstract fun createUpdateContext(contextFile: VirtualFile?): JSLanguageServiceUpdateContext

  /**
   * This is open so subclasses can narrow navigation further. By default it requires the
   * project-level service switch and the base checkCanUseService().
   */
  protected open fun canUseServiceForNavigation(place: PsiElement): Boolean {
    return TypeScriptLanguageServiceUtil.isServiceEnabled(place.project) && checkCanUseService()
  }

  /**
   * The public entry point always pushes an update for the source file before it asks for
   * definitions.
   */
  override fun getElementDefinitions(document: Document, sourceElement: PsiElement): Array<PsiElement>? {
    return getElementDefinitions(document, sourceElement, true)
  }

  /**
   * Navigation skips the update step and is also gated by the overridable
   * canUseServiceForNavigation. The private method then repeats the basic enablement check.
   */
  override fun getNavigationFor(document: Document, sourceElement: PsiElement): Array<PsiElement>? {
    if (!canUseServiceForNavigation(sourceElement)) {
      return null
    }
    return getElementDefinitions(document, sourceElement, false)
  }

  /**
   * The method asks the service for definition spans at the element's start offset and waits for
   * them. It then maps each span back to a PSI element through the local file system, the PSI
   * manager and the document manager. It returns null when the service is unusable or the wait
   * yields nothing, and an array, possibly empty, otherwise.
   */
  private fun getElementDefinitions(
    document: Document,
    sourceElement: PsiElement,
    withUpdate: Boolean,
  ): Array<PsiElement>? {
    if (!TypeScriptLanguageServiceUtil.isServiceEnabled(sourceElement.project) || !checkCanUseService()) {
      return null
    }
    if (withUpdate) {
      // Without a running process (process is null) no update can be sent, so the lookup is
      // abandoned.
      process ?: return null
      val virtualFile = sourceElement.containingFile.virtualFile
      val context = createUpdateContext(virtualFile)
      // The update future is not awaited; the definition command is sent right after it.
      update(context)
    }
    // getDeclaration gives null when the element has no virtual file or the service is not
    // created.
    val declaration = getDeclaration(sourceElement, document) ?: return null
    // A null result from the wait, such as a timeout, ends the method with null rather than an
    // empty array.
    val spans: Array<TypeScriptResponseCommon.FileSpan> = JSLanguageServiceUtil.awaitFuture(declaration, 700, 5, null) ?: return null
    val psiManager = PsiManager.getInstance(myProject)
    val docManager = PsiDocumentManager.getInstance(myProject)
    val lfs = LocalFileSystem.getInstance()
    // Any span whose path, virtual file, PSI file, document or element info cannot be found is
    // dropped, not reported. For example, three spans where one path is missing from the local
    // file system give at most two elements.
    return spans.asSequence()
      .map { spanItem ->
        val file = lfs.findFileByPath(spanItem.file?.path ?: return@map null) ?: return@map null
        val psiFile = psiManager.findFile(file) ?: return@map null
        val newDocument = docManager.getDocument(psiFile) ?: return@map null
        val info = TypeScriptLanguageServiceUtil.getPsiElementInfo(
          psiFile, newDocument, spanItem.start, spanItem.end
        ) ?: return@map null
        // The element from the info object is preferred; only when it is null is the text range
        // resolved against the PSI file.
        info.element ?: info.range?.let { TypeScriptPsiUtil.getPsiElementByRange(psiFile, it) }
      }
      .filterNotNull()
      .map { JSTargetElementEvaluator.adjustTargetElement(it) }
      .filterNotNull()
      .map { JSDocumentationUtils.getOriginalElementOrParentIfLeaf(it) }
      .toList().toTypedArray()
  }

  /**
   * The position is the start offset of the source element, converted by fillFilePosition into the
   * protocol's file position. The answer's body.definitions becomes the future's value, which is
   * null when the body is absent.
   */
  private fun getDeclaration(
    sourceElement: PsiElement,
    document: Document,
  ): Future<Array<TypeScriptResponseCommon.FileSpan>>? {
    val file = sourceElement.containingFile.virtualFile
    if (file == null || !isServiceCreated) {
      return null
    }
    val args = TypeScriptFileLocationRequestArgs()
    val offset = sourceElement.textRange.startOffset
    TypeScriptLanguageServiceUtil.fillFilePosition(args, file, document, offset)
    return sendCommand(TypeScriptDefinitionAndBoundSpanCommand(args)) { _, answer ->
      val gson = JSLanguageServiceUtil.getGson(this)
      val response = gson.fromJson(answer.element, TypeScriptDefinitionAndBoundSpanResponse::class.java)
      response.body?.definitions
    }
  }

  /**
   * The order is: check for a process, build the context and arguments, issue the update, then
   * execute the completion command on the same process. A missing response body yields an empty
   * list, not null.
   */
  override fun getCompletionItems(
    virtualFile: VirtualFile,
    document: Document,
    offset: Int,
    parameters: CompletionParameters,
  ): Future<List<TypeScriptService.CompletionEntry>>? {
    val queue = process ?: return null
    val context = createUpdateContext(virtualFile)
    val args = TypeScriptCompletionsRequestArgs()
    TypeScriptLanguageServiceUtil.fillFilePosition(args, virtualFile, document, offset)
    val completionCommand = TypeScriptCompletionsCommand(args)
    update(context)
    return queue.execute(completionCommand) { _, answer ->
      val response = gson.fromJson(answer.element, TypeScriptCompletionResponse::class.java)
      response.body?.map { entry ->
        TypeScriptServerServiceCompletionEntry(this, virtualFile, document, offset, entry)
      } ?: emptyList()
    }
  }

  /**
   * This asks for details of a single entry by name and blocks on the result. It returns the first
   * detail entry, or null when the body is empty, absent or the wait gives nothing.
   */
  fun resolveCompletionItem(
    virtualFile: VirtualFile,
    document: Document,
    offset: Int,
    completionEntry: TypeScriptCompletionResponse.CompletionEntryDetails,
  ): TypeScriptCompletionResponse.CompletionEntryDetails? {
    val queue = process ?: return null
    val request = CompletionDetailsRequest(listOf(completionEntry.name))
    TypeScriptLanguageServiceUtil.fillFilePosition(request.arguments, virtualFile, document, offset)
    val future = queue.execute(request) { _, answer ->
      val response = gson.fromJson(answer.element, TypeScriptCompletionResponse::class.java)
      response.body?.firstOrNull()
    }
    // This is the same bounded wait used for definitions; a null here is returned directly to the
    // caller.
    return JSLanguageServiceUtil.awaitFuture(future, 700, 5, null)
  }

  /**
   * All entry names go in one details request and no update is sent first. Each returned detail is
   * wrapped into a completion entry bound to the same file, document and offset.
   */
  override fun getDetailedCompletionItems(
    virtualFile: VirtualFile,
    completionEntries: List<TypeScriptService.CompletionEntry>,
    document: Document,
    positionInFileOffset: Int,
  ): Future<List<TypeScriptService.CompletionEntry>>? {
    val queue = process ?: return null
    val request = CompletionDetailsRequest(completionEntries.map { it.name })
    TypeScriptLanguageServiceUtil.fillFilePosition(request.arguments, virtualFile, document, positionInFileOffset)
    return queue.execute(request) { _, answer ->
      val response = gson.fromJson(answer.element, TypeScriptCompletionResponse::class.java)
      response.body?.map { entry ->
        TypeScriptServerServiceCompletionEntry(this, virtualFile, document, positionInFileOffset, entry)
      } ?: emptyList()
    }
  }

  /**
   * Unlike completion, this sends no update and does not check the process. A response without a
   * "body" object resolves to null. Otherwise the parsed signatures become a stream of function
   * types.
   */
  override fun getSignatureHelp(
    file: PsiFile,
    context: CreateParameterInfoContext,
  ): Future<Stream<JSFunctionType>>? {
    val args = TypeScriptFileLocationRequestArgs()
    TypeScriptLanguageServiceUtil.fillFilePosition(args, file.virtualFile, context.editor.document, context.offset)
    return sendCommand(TypeScriptSignatureHelpCommand(args)) { _, answer ->
      val body = answer.element.getAsJsonObject("body") ?: return@sendCommand null
      val gson = JSLanguageServiceUtil.getGson(this)
      val response = gson.fromJson(body, TypeScriptSignatureHelpResponse::class.java)
      val items = TypeScriptLanguageServiceResponseParser.parseFunctions(response, file)
      items.stream().map { TypeScriptTypeParser.buildFunctionType(it) }
    }
  }

  /**
   * Quick info is gated by both the service setting and the quick-navigate setting. The element is
   * first narrowed to its identifier so the offset points at the name. For `function foo()` the
   * declaration's range starts at `function`, but after adjustIntoIdentifier it starts at `foo`.
   */
  @RequiresReadLock
  override fun getQuickInfoAt(
    usageElement: PsiElement,
    originalFile: VirtualFile,
  ): Future<TypeScriptQuickInfoResponse?>? {
    var usageElement = usageElement
    if (!usageElement.isValid()) {
      return null
    }
    val project = usageElement.getProject()
    val settings = TypeScriptCompilerSettings.getSettings(project)
    if (!settings.useService() || !settings.isUseServiceQuickNavigate()) {
      return null
    }
    usageElement = adjustIntoIdentifier(usageElement)
    val range = usageElement.getTextRange() ?: return null
    val offset = range.getStartOffset()
    val location = TypeScriptFileLocationRequestArgs()
    val document = PsiDocumentManager.getInstance(project).getDocument(usageElement.getContainingFile())
    // An offset equal to or beyond the document length, or a missing document, returns null
    // without sending anything. The position is filled against originalFile even though the
    // document comes from the element's own file.
    if (document != null && offset < document.getTextLength()) {
      TypeScriptLanguageServiceUtil.fillFilePosition(location, originalFile, document, offset)
      return sendCommand(QuickInfoCommand(location)) { _, answer ->
        val gson = JSLanguageServiceUtil.getGson(this)
        TypeScriptLanguageServiceUtil.deserialize(gson, answer, TypeScriptQuickInfoResponse::class.java)
      }
    }
    return null
  }

  /**
   * The method returns null when no hint kind is enabled. Otherwise it commits the file's content
   * through a non-blocking read action and reconfigures preferences if they changed, both before
   * the hint command is sent. The request covers the given text range through fillFileStartLength.
   */
  override fun getInlayHints(
    file: PsiFile,
    textRange: TextRange,
    hintsPreferences: InlayHintsPreferences,
  ): Future<Array<InlayHintItem?>?>? {
    if (!hintsPreferences.anyEnabled) return null
    val virtualFile = file.getContainingFile().getVirtualFile()
    commitDocumentsWithNBRA(virtualFile)
    maybeReconfigure(hintsPreferences)
    val args = TypeScriptInlayHintsRequestArgs()
    val document = PsiDocumentManager.getInstance(getProject()).getDocument(file.getContainingFile()) ?: return null
    TypeScriptLanguageServiceUtil.fillFileStartLength(getProject(), args, file.getVirtualFile(), document, textRange)
    return sendCommand<Array<InlayHintItem?>?>(TypeScriptInlayHintsCommand(args)) { _, answer ->
      if (answer == null) return@sendCommand null
      val gson = JSLanguageServiceUtil.getGson(this)
      val element = answer.getElement().get("body")
      if (element == null) return@sendCommand null
      gson.fromJson(element, Array<InlayHintItem?>::class.java)
    }
  }

  // Sends a configure request only when the preferences differ from the last ones sent.
  private fun maybeReconfigure(hintsPreferences: InlayHintsPreferences) {
    val userPreferences = getUserPreferences(hintsPreferences)
    // The compare-and-set runs under the instance lock, so two concurrent calls with the same new
    // preferences send only one configure request. Equality is checked with !=, which calls equals
    // on UserPreferences.
    val send = synchronized(this) {
      if (userPreferences != myLastSentUserPreferences) {
        myLastSentUserPreferences = userPreferences
        true
      } else {
        false
      }
    }
    if (send) {
      // The host information passed to the configure command is the fixed string "IntelliJ".
      val args = ConfigureRequestArguments("IntelliJ")
      args.setPreferences(userPreferences)
      sendCommand(ConfigureRequest(args))
    }
  }

  /**
   * Each hint preference maps onto one or more server flags. parameterName drives both the
   * "all"/"none" string and the argument-matches-name flag. variableType drives three settings.
   * Interactive hints are always on. For example, parameterName=false and variableType=true give
   * "none" and false for parameter names, and true for variable, matching-name and property
   * declaration hints.
   */
  private fun getUserPreferences(parameters: InlayHintsPreferences): UserPreferences {
    val preferences = UserPreferences()
    preferences.setIncludeInlayParameterNameHints(if (parameters.parameterName) "all" else "none")
    preferences.setIncludeInlayParameterNameHintsWhenArgumentMatchesName(parameters.parameterName)
    preferences.setIncludeInlayFunctionParameterTypeHints(parameters.functionParameterType)
    preferences.setIncludeInlayVariableTypeHints(parameters.variableType)
    preferences.setIncludeInlayVariableTypeHintsWhenTypeMatchesName(parameters.variableType)
    preferences.setIncludeInlayPropertyDeclarationTypeHints(parameters.variableType)
    preferences.setIncludeInlayFunctionLikeReturnTypeHints(parameters.functionLikeReturnType)
    preferences.setIncludeInlayEnumMemberValueHints(parameters.enumMemberValue)
    preferences.setInteractiveInlayHints(true)
    return preferences
  }

  /**
   * Clearing the last sent preferences makes the next inlay hint request send a configure command
   * again, and the type evaluation caches are dropped.
   */
  override fun resetState() {
    super.resetState()
    myLastSentUserPreferences = null
    typeEvaluationSupport.dropCaches()
  }

  /**
   * This is used before inlay hint and type evaluation requests. Building the update context runs
   * in a non-blocking read action with a timeout, so this method does not wait indefinitely for
   * the read lock.
   */
  protected fun commitDocumentsWithNBRA(virtualFile: VirtualFile) {
    val updateContext: JSLanguageServiceUpdateContext? =
      JSLanguageServiceUtil.nonBlockingReadActionWithTimeout({ createUpdateContext(virtualFile) })
    // A null result means the read action did not finish, so the update is skipped.
    if (updateContext != null) {
      update(updateContext)
    }
  }

  /**
   * The class is an inner class so its requests can use the outer service's requestQueue,
   * commitDocumentsWithNBRA and its instance as the request owner.
   */
  protected inner class TypeScriptCompilerServiceEvaluationSupport(project: Project) :
    TypeScriptServiceEvaluationSupportBase(project) {
    override fun getService(): TypeScriptService = this@TypeScriptCompilerService

    override fun commitDocumentsBeforeGetElementType(element: PsiElement, virtualFile: VirtualFile) {
      commitDocumentsWithNBRA(virtualFile)
    }

    /**
     * File paths sent with type requests are normalized through TypeScriptCompilerConfigUtil
     * rather than taken raw from the virtual file.
     */
    override fun getFilePath(virtualFile: VirtualFile): String? = TypeScriptCompilerConfigUtil.normalizeNameAndPath(virtualFile)

    /**
     * Each request captures the caller's coroutine context and suspends on the shared priority
     * queue until it yields a JsonObject or null.
     */
    override suspend fun getElementType(args: TypeScriptGetElementTypeRequestArgs): JsonObject? {
      val task = TypeScriptGetElementTypeRequest(args, this@TypeScriptCompilerService, currentCoroutineContext())
      val response = requestQueue.request(task)
      // Statistics are recorded only when the collector is enabled. The flag passed is the inverse
      // of task.wasExecuted.
      if (JSEvaluationStatisticsCollector.State.isEnabled) {
        service<JSEvaluationStatisticsCollector>().responseReady(!task.wasExecuted)
      }
      return response
    }

    override suspend fun getSymbolType(args: TypeScriptGetSymbolTypeRequestArgs): JsonObject? {
      val task = TypeScriptGetSymbolTypeRequest(args, this@TypeScriptCompilerService, currentCoroutineContext())
      return requestQueue.request(task)
    }

    override suspend fun getTypeProperties(args: TypeScriptGetTypePropertiesRequestArgs): JsonObject? {
      val task = TypeScriptGetTypePropertiesRequest(args, this@TypeScriptCompilerService, currentCoroutineContext())
      return requestQueue.request(task)
    }
  }

  /**
   * The file and its isVfsChange flag are handed as a batch to the owning service's
   * processVfsChangesForFiles.
   */
  class UpdateFileInfo(val file: VirtualFile, val isVfsChange: Boolean)

  companion object {
    @JvmStatic
    @Deprecated("Use {@link TypeScriptService#getCompilerServiceForFile} instead",
                ReplaceWith("getCompilerServiceForFile(project, virtualFile)",
                            "com.intellij.lang.typescript.compiler.TypeScriptService.Companion.getCompilerServiceForFile"))
    /**
     * This returns the project-level TypeScriptServerServiceImpl instance without considering any
     * file.
     */
    fun getDefaultService(project: Project): TypeScriptCompilerService {
      return project.getService(TypeScriptServerServiceImpl::class.java)
    }

    @JvmStatic
    @Deprecated("Use {@link TypeScriptService#getCompilerServiceForFile} instead",
                ReplaceWith("getCompilerServiceForFile(project, virtualFile)",
                            "com.intellij.lang.typescript.compiler.TypeScriptService.Companion.getCompilerServiceForFile"))
    fun getServiceForFile(project: Project, virtualFile: VirtualFile): TypeScriptCompilerService? {
      return TypeScriptService.getCompilerServiceForFile(project, virtualFile)
    }

    @JvmStatic
    @Deprecated("Use {@link TypeScriptService#restartServices(Project, boolean)} instead",
                ReplaceWith("TypeScriptService.restartServices(project!!, recreateToolWindow)"))
    /**
     * A null project fails at the !! before any service is touched.
     */
    fun restartServices(project: Project?, recreateToolWindow: Boolean) {
      TypeScriptService.restartServices(project!!, recreateToolWindow)
    }

    /**
     * Services that are not yet created are skipped, so the clean command only reaches running
     * services.
     */
    @JvmStatic
    fun sendCleanCommandToCompiler(project: Project, command: TypeScriptServiceCommandClean) {
      processForServices(project) { service ->
        if (service.isServiceCreated) {
          service.sendCleanCommandToCompiler(command)
        }
      }
    }

    /**
     * Read access is asserted. Files are grouped by the service that owns them, so each service
     * gets a single batch call. Invalid files and files without a service are dropped. For
     * example, a.ts and b.ts owned by S1 and c.ts owned by S2 lead to one call on S1 with two
     * entries and one on S2 with one entry.
     */
    @JvmStatic
    fun processVfsChangesForFiles(project: Project, files: List<UpdateFileInfo>) {
      ApplicationManager.getApplication().assertReadAccessAllowed()
      if (project.isDisposed || files.isEmpty()) return

      val map = MultiMap.create<TypeScriptCompilerService, UpdateFileInfo>()
      for (update in files) {
        val file = update.file
        if (file.isValid()) {
          val service = TypeScriptService.getCompilerServiceForFile(project, file)
          if (service != null) {
            map.putValue(service, update)
          }
        }
      }
      for ((service, toProcess) in map.entrySet()) {
        service.processVfsChangesForFiles(toProcess)
      }
    }

    /**
     * Nothing runs for a disposed project; only TypeScriptCompilerService instances among the
     * language services reach the consumer.
     */
    private fun processForServices(project: Project, consumer: Consumer<in TypeScriptCompilerService>) {
      if (project.isDisposed) return
      val services = JSLanguageServiceProvider.getLanguageServices(project)
      for (service in services) {
        if (service is TypeScriptCompilerService) {
          consumer.accept(service)
        }
      }
    }

    /**
     * Unlike processForServices, this has no disposal check.
     */
    @JvmStatic
    fun getAll(project: Project): List<TypeScriptCompilerService> {
      return JSLanguageServiceProvider.getLanguageServices(project).filterIsInstance<TypeScriptCompilerService>()
    }

    /**
     * An implicit element is first replaced by its parent when one exists. Then at most one
     * narrowing step is applied by kind: the name identifier, the reference name, the first child
     * of `this`, or the start tag name of an XML tag. Each step keeps the current element when the
     * narrower part is null.
     */
    fun adjustIntoIdentifier(originalElement: PsiElement): PsiElement {
      var originalElement = originalElement
      if (originalElement is JSImplicitElement) {
        originalElement = ObjectUtils.coalesce(originalElement.getParent(), originalElement)
      }
      if (originalElement is PsiNameIdentifierOwner) {
        val identifier = originalElement.getNameIdentifier()
        originalElement = ObjectUtils.coalesce(identifier, originalElement)
      } else if (originalElement is JSReferenceExpression) {
        originalElement = ObjectUtils.coalesce(originalElement.referenceNameElement, originalElement)
      } else if (originalElement is JSThisExpression) {
        originalElement = ObjectUtils.coalesce(originalElement.getFirstChild(), originalElement)
      } else if (originalElement is XmlTag) {
        val name = XmlChildRole.START_TAG_NAME_FINDER.findChild(originalElement.getNode())
        if (name != null) {
          originalElement = ObjectUtils.coalesce(name.getPsi(), originalElement)
        }
      }
      return originalElement
    }
  }

  /**
   * This is kept only as an alias and forwards the config's file to compileProject.
   */
  @Deprecated(
    "api compatibility",
    ReplaceWith("compileProject(config.configFile)")
  )
  fun compileConfigProjectAndGetErrors(config: TypeScriptConfig)
    : Future<JSLanguageServiceResultContainer>? = compileProject(config.configFile)

  /**
   * This overload forwards the virtual file directly to compileProject.
   */
  @Deprecated(
    "api compatibility",
    ReplaceWith("compileProject(config)")
  )
  fun compileConfigProjectAndGetErrors(config: VirtualFile)
    : Future<JSLanguageServiceResultContainer>? = compileProject(config)

}
