/*
 * Renders TypeScript inlay hints in open editors without blocking the caller. Requests go into an
 * unbounded channel, and one consumer coroutine drains it. The consumer waits briefly for more
 * requests to arrive, then processes only the newest of each batch. For that request it takes the
 * document's modification stamp and picks a text range. It builds hints from the TypeScript
 * service and from its own providers inside read actions, then applies both sets on the EDT under
 * two source ids. The editor-reading and applying steps compare the stamp again, and a
 * FileModified result puts a copy of the request back in the queue.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.InlayHintsSettings
import com.intellij.codeInsight.hints.declarative.DeclarativeInlayHintsSettings
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SharedBypassCollector
import com.intellij.codeInsight.hints.declarative.impl.DeclarativeInlayHintsPass
import com.intellij.codeInsight.hints.declarative.impl.InlayData
import com.intellij.codeInsight.hints.declarative.impl.InlayTreeSinkImpl
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.util.EditorUtil
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.pointers.VirtualFilePointer
import com.intellij.openapi.vfs.pointers.VirtualFilePointerManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.SyntaxTraverser
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.io.await
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.annotations.TestOnly
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Project-level service; all background work is launched in the injected scope cs, so it stops
 * when that scope is cancelled.
 */
@Service(Service.Level.PROJECT)
internal class TypeScriptServiceInlayHintsService(val project: Project, val cs: CoroutineScope) {
  /**
   * Requests intended for different render modes will go one after another, and eventually execute their target code, but it does not
   * make sense to execute any of them except the last one.
   */
  class RenderHintsRequest(val file: VirtualFile, val delayMillis: Int, @TestOnly val wholeFile: Boolean = false) {
    /**
     * Written by the consumer coroutine through setRequestsState and read by tests on other
     * threads, hence volatile.
     */
    @TestOnly
    @Volatile
    var state: RenderHintsRequestState = RenderHintsRequestState.Waiting

    /**
     * Called right after each state change, on the consumer's thread.
     */
    @TestOnly
    @Volatile
    var stateChanged: ((state: RenderHintsRequestState) -> Unit)? = null

    /**
     * Set by copy so a test can follow the request that was re-queued after a FileModified result.
     */
    @TestOnly
    @Volatile
    var lastCopy: RenderHintsRequest? = null
    /**
     * Keeps file, delay and wholeFile, but the copy starts again at Waiting and gets no
     * stateChanged callback.
     */
    internal fun copy(): RenderHintsRequest = RenderHintsRequest(file, delayMillis, wholeFile).also { lastCopy = it }
  }

  /**
   * A request moves Waiting to InProgress to Done; a batch whose file has no open text editor goes
   * from Waiting straight to Done.
   */
  enum class RenderHintsRequestState {
    Waiting,
    InProgress,
    Done
  }

  /**
   * Unlimited capacity, so trySend in enqueueRenderHints never has to suspend or drop a request
   * for lack of room.
   */
  internal val myQueue = Channel<RenderHintsRequest>(Channel.UNLIMITED)

  init {
    // If the consumer fails with anything other than cancellation, the error is logged and a new
    // consumer is started on the same queue.
    startRequestsConsumerJob().invokeOnCompletion { e ->
      if (e != null && e !is CancellationException) {
        myLog.error("Exception in inlay hints requests consumer job, restarting", e)
        startRequestsConsumerJob()
      }
    }
  }

  /**
   * Iterating the channel suspends until a request arrives, so this loop runs for as long as the
   * scope is alive.
   */
  private fun startRequestsConsumerJob(): Job = cs.launch(Dispatchers.Default) {
    for (request in myQueue) {
      // The first request opens a batch, and every request received within the delay window joins
      // it.
      val requests: List<RenderHintsRequest> = listOf(request) + collectRequestsWithinShortestDelay(request.delayMillis)

      // A fresh disposable per batch owns the file pointer created in getFilePointerAndEditor;
      // disposing it in finally releases the pointer even when processing throws.
      val disposable = Disposer.newDisposable()

      try {
        // Only the last request in the batch does any work; the callback marks the whole batch
        // InProgress once an editor has been found and the stamp read.
        processRequest(requests.last(), disposable) {
          setRequestsState(requests, RenderHintsRequestState.InProgress)
        }
      }
      catch (e: Throwable) {
        // Control-flow and cancellation exceptions end this batch without being logged; the loop
        // then takes the next request.
        if (e !is ControlFlowException && e !is CancellationException) {
          myLog.error("Exception processing inlay requests", e)
        }
      }
      finally {
        Disposer.dispose(disposable)

        // Set in finally, so every request of the batch ends in Done, whether processing finished,
        // returned early or failed.
        setRequestsState(requests, RenderHintsRequestState.Done)
      }
    }
  }

  /**
   * Collects requests until the current deadline passes, and moves the deadline earlier when a new
   * request asks for less delay than is left. Example: the initial delay is 500 ms and a 200 ms
   * request arrives at 100 ms; 400 ms remain, which is more than 200, so the deadline moves to 300
   * ms. A 500 ms request at that point would leave the deadline at 500 ms.
   */
  private suspend fun collectRequestsWithinShortestDelay(initialDelayMs: Int): List<RenderHintsRequest> {
    val requests = mutableListOf<RenderHintsRequest>()
    // nanoTime is monotonic, so wall-clock changes cannot stretch or shorten the window.
    var delayStartedNs = System.nanoTime()
    var delayNs = TimeUnit.MILLISECONDS.toNanos(initialDelayMs.toLong()) // initial delay

    while (true) {
      // Remaining budget; it can be zero or negative once the deadline has passed.
      val waitUntilNs = delayNs - (System.nanoTime() - delayStartedNs)

      // withTimeoutOrNull returns null for a non-positive or expired timeout, which ends
      // collection and returns what was gathered, possibly nothing.
      val request = withTimeoutOrNull(waitUntilNs.toDuration(DurationUnit.NANOSECONDS)) {
        myQueue.receive()
      } ?: return requests

      requests.add(request)

      /**
       * If the new request has a smaller desired delay than budgeted, count delay from the start of this request
       */
      val newDelay = TimeUnit.MILLISECONDS.toNanos(request.delayMillis.toLong())
      // Compared with the time still remaining rather than the original delay, so a request can
      // only bring the deadline closer.
      if (newDelay < delayNs - (System.nanoTime() - delayStartedNs)) {
        delayStartedNs = System.nanoTime()
        delayNs = newDelay
      }
    }
  }

  /**
   * Does not suspend and can be called from any thread; the send result is ignored.
   */
  fun enqueueRenderHints(request: RenderHintsRequest) {
    myQueue.trySend(request)
  }

  /**
   * Returns without effect when no text editor shows the file.
   */
  private suspend fun processRequest(request: RenderHintsRequest, disposable: Disposable, setRequestStateInProgress: () -> Unit) {
    val (filePointer, editor) = getFilePointerAndEditor(request.file, disposable) ?: return

    // Snapshot against which every later step detects edits made while hints were being computed.
    val beforeTimeStamp = readAction { editor.document.modificationStamp }

    setRequestStateInProgress()

    // Steps in order: hint settings, target range, service hints and their apply, then own hints
    // and their apply. With service hints disabled, an empty list is still applied under
    // serviceSourceId.
    val res = isServiceHintsEnabled(filePointer, editor).map { serviceHintsEnabled ->
      getTargetTextRange(editor, request.wholeFile, beforeTimeStamp).map { textRange ->
        val serverInlayData: MyResult<List<InlayData>> =
          if (serviceHintsEnabled) buildServerInlayData(filePointer, editor, beforeTimeStamp, textRange) else Ok(emptyList())
        serverInlayData.map { inlayData ->
          applyInlayData(editor, beforeTimeStamp, filePointer, serviceSourceId, inlayData)
        }.map {
          buildOwnInlayData(editor, beforeTimeStamp, filePointer, textRange).map { inlayData ->
            applyInlayData(editor, beforeTimeStamp, filePointer, ownSourceId, inlayData)
          }
        }
      }
    }

    // Only an edit triggers a retry; the copy goes through batching again with the same delay.
    // FileOrEditorUnavailable simply ends the request.
    if (res is FileModified) {
      enqueueRenderHints(request.copy())
    }
  }

  /**
   * Uses the first TextEditor for the file; the pointer lives until the batch's disposable is
   * disposed.
   */
  private suspend fun getFilePointerAndEditor(file: VirtualFile, disposable: Disposable): Pair<VirtualFilePointer, Editor>? = readAction {
    val editor = FileEditorManager.getInstance(project).getAllEditors(file).filterIsInstance<TextEditor>().firstOrNull()?.editor
    editor?.let { VirtualFilePointerManager.getInstance().create(file, disposable, null) to it }
  }

  /**
   * Example: visible range 1000..1500 with a lookahead fraction of 0.5 gives a delta of 250 and a
   * range of 750..1750, clamped to 0..textLength.
   */
  internal suspend fun getTargetTextRange(editor: Editor, wholeFileRequest: Boolean, beforeTimeStamp: Long): MyResult<TextRange> {
    if (wholeFileRequest) {
      // The whole-file path skips the visible-range lookup and its stamp check.
      return Ok(TextRange(0, editor.document.textLength))
    }
    else {
      // A non-Ok result from the EDT check is returned unchanged.
      val visibleRange = getVisibleRange(editor, beforeTimeStamp).getOrElse { return it }

      // A negative registry value is treated as 0, which means no lookahead.
      val screenLookaheadFraction = maxOf(0.0, Registry.doubleValue("typescript.service.provideInlayHints.screenLookaheadFraction"))
      val extraScreenPreloadDelta = (visibleRange.length * screenLookaheadFraction).toInt()

      val startOffset = maxOf(0, visibleRange.startOffset - extraScreenPreloadDelta)
      val endOffset = minOf(editor.document.textLength, visibleRange.endOffset + extraScreenPreloadDelta)

      return Ok(TextRange(startOffset, endOffset))
    }

  }

  /**
   * Reads the scroll state on the EDT, checking disposal and the stamp first, in that order.
   */
  private suspend fun getVisibleRange(editor: Editor, beforeTimeStamp: Long): MyResult<TextRange> =
    withContext(Dispatchers.EDT) {
      if (editor.isDisposed) return@withContext FileOrEditorUnavailable()
      if (editor.document.modificationStamp != beforeTimeStamp) return@withContext FileModified()
      Ok(EditorUtil.calculateVisibleRange(editor))
    }

  /**
   * Null when the pointer's file is gone, the editor is disposed, or the editor now shows a
   * different file.
   */
  @RequiresReadLock
  internal fun psiFileBlocking(filePointer: VirtualFilePointer, editor: Editor): PsiFile? {
    val file = filePointer.file
    return if (file == null || editor.isDisposed || editor.virtualFile != file) {
      null
    }
    else {
      PsiManager.getInstance(project).findFile(file)
    }
  }

  internal suspend fun psiFile(filePointer: VirtualFilePointer, editor: Editor): PsiFile? = readAction {
    psiFileBlocking(filePointer, editor)
  }

  /**
   * Hints turned off globally gives Ok(false) rather than an error, so the chain continues and own
   * hints are still built.
   */
  private suspend fun isServiceHintsEnabled(filePointer: VirtualFilePointer, editor: Editor): MyResult<Boolean> {
    if (!InlayHintsSettings.instance().hintsEnabledGlobally()) return Ok(false)
    val file = psiFile(filePointer, editor) ?: return FileOrEditorUnavailable()
    return Ok(project.getService(TypeScriptInlayHintsSupportedService::class.java).isSupported(file))
  }

  /**
   * The PSI lookup, stamp check and body share one read action, so the body sees the same document
   * state the stamp describes.
   */
  private suspend fun <T> myReadAction(beforeTimeStamp: Long, filePointer: VirtualFilePointer, editor: Editor, body: (PsiFile) -> T): MyResult<T> =
    readAction {
      val psiFile = psiFileBlocking(filePointer, editor) ?: return@readAction FileOrEditorUnavailable()
      if (editor.document.modificationStamp != beforeTimeStamp) return@readAction FileModified()
      Ok(body(psiFile))
    }

  private fun createSink(sourceId: String): InlayTreeSinkImpl = InlayTreeSinkImpl(
    sourceId,
    emptyMap(),
    false,
    false,
    TypeScriptServiceInlayHintsService::class.java,
    sourceId,
  )

  /**
   * The service call is awaited outside any read lock; no service for the file, or no response,
   * gives Ok with an empty list. Converting the items then happens under myReadAction's stamp
   * check.
   */
  internal suspend fun buildServerInlayData(filePointer: VirtualFilePointer, editor: Editor, beforeTimeStamp: Long, textRange: TextRange): MyResult<List<InlayData>> {
    val file = psiFile(filePointer, editor) ?: return FileOrEditorUnavailable()
    val serviceHints = TypeScriptService.getForFile(project, file.virtualFile ?: return FileOrEditorUnavailable())
                         ?.getInlayHints(file, textRange, getInlayHintsPreferences())
                         ?.await()
                       ?: return Ok(emptyList())
    return myReadAction(beforeTimeStamp, filePointer, editor) { psiFile ->
      createSink(serviceSourceId).apply {
        for (hintItem in serviceHints.filterNotNull()) {
          // Checked for each item so cancelling the read action stops long conversions.
          ProgressManager.checkCanceled()
          buildHintFromServiceItem(hintItem, editor.document, psiFile, this)
        }
      }.finish()
    }
  }

  internal suspend fun buildOwnInlayData(editor: Editor, beforeTimeStamp: Long, filePointer: VirtualFilePointer, textRange: TextRange): MyResult<List<InlayData>> {
    return myReadAction(beforeTimeStamp, filePointer, editor) { psiFile ->
      val chainsCollector = if (DeclarativeInlayHintsSettings.getInstance().isProviderEnabled("ts.chain.hints") == true) {
        TypeScriptDeclarativeMethodChainInlayProvider { it.extendedShortText in chainHintsShownFunctions }
          .createCollector(psiFile, editor) as SharedBypassCollector
      } else null

      // Parameter hints here are restricted to tagged template expressions.
      val taggedParamHintsProvider = TypeScriptInlayParameterHintsProvider { it is ES6TaggedTemplateExpression }

      createSink(ownSourceId).apply {
        // Only elements inside the target range are visited.
        for (element in SyntaxTraverser.psiTraverser(psiFile).onRange(textRange)) {
          ProgressManager.checkCanceled()

          chainsCollector?.collectFromElement(element, this)

          for (hint in taggedParamHintsProvider.getParameterHints(element)) {
            addPresentation(
              InlineInlayPosition(hint.offset, hint.relatesToPrecedingText),
              hintFormat = parameterHintFormat
            ) {
              buildParameterHint(hint)
            }
          }
        }
      }.finish()
    }
  }

  /**
   * Re-checks the file and stamp on the EDT immediately before applying, so hints computed for
   * older text are never placed.
   */
  internal suspend fun applyInlayData(editor: Editor, beforeTimeStamp: Long, filePointer: VirtualFilePointer, sourceId: String, inlayData: List<InlayData>): MyResult<Unit> =
    withContext(Dispatchers.EDT) {
      if (psiFileBlocking(filePointer, editor) == null) return@withContext FileOrEditorUnavailable()
      if (editor.document.modificationStamp != beforeTimeStamp) return@withContext FileModified()
      DeclarativeInlayHintsPass.applyInlayData(editor, project, inlayData, sourceId)
      Ok(Unit)
    }

  companion object {
    /**
     * Service hints and own hints are applied under different source ids.
     */
    internal val serviceSourceId = TypeScriptServiceInlayHintsService::class.java.name
    internal val ownSourceId = TypeScriptServiceInlayHintsService::class.java.name + "_own"
    private val myLog = Logger.getInstance(TypeScriptServiceInlayHintsService::class.java)

    /**
     * Each companion function only forwards to the matching instance method, with its parameters
     * reordered.
     */
    internal suspend fun processRequestApplyInlayData(editor: Editor, beforeTimeStamp: Long, service: TypeScriptServiceInlayHintsService,
                                                      filePointer: VirtualFilePointer, sourceId: String, inlayData: List<InlayData>): MyResult<Unit> =
      service.applyInlayData(editor, beforeTimeStamp, filePointer, sourceId, inlayData)

    internal suspend fun processRequestBuildOwnInlayData(editor: Editor, beforeTimeStamp: Long, filePointer: VirtualFilePointer,
                                                         service: TypeScriptServiceInlayHintsService, textRange: TextRange): MyResult<List<InlayData>> =
      service.buildOwnInlayData(editor, beforeTimeStamp, filePointer, textRange)

    internal suspend fun processRequestBuildServerInlayData(filePointer: VirtualFilePointer, editor: Editor, service: TypeScriptServiceInlayHintsService,
                                                            beforeTimeStamp: Long, textRange: TextRange): MyResult<List<InlayData>> =
      service.buildServerInlayData(filePointer, editor, beforeTimeStamp, textRange)
  }
}

/**
 * The state is assigned before the callback runs, so the callback already sees the new state.
 */
internal fun setRequestsState(requests: List<TypeScriptServiceInlayHintsService.RenderHintsRequest>,
                              state: TypeScriptServiceInlayHintsService.RenderHintsRequestState) {
  requests.forEach {
    it.state = state
    it.stateChanged?.invoke(state)
  }
}

/**
 * Forwarders; each only delegates to the service.
 */
internal suspend fun processRequestPsiFile(filePointer: VirtualFilePointer, editor: Editor, service: TypeScriptServiceInlayHintsService): PsiFile? =
  service.psiFile(filePointer, editor)

internal fun processRequestPsiFileBlocking(filePointer: VirtualFilePointer, editor: Editor, service: TypeScriptServiceInlayHintsService): PsiFile? =
  service.psiFileBlocking(filePointer, editor)

/**
 * Extension form of applyInlayData, with the editor as receiver.
 */
internal suspend fun Editor.applyInlayData(beforeTimeStamp: Long, service: TypeScriptServiceInlayHintsService, filePointer: VirtualFilePointer,
                                           sourceId: String, inlayData: List<InlayData>): MyResult<Unit> =
  service.applyInlayData(this, beforeTimeStamp, filePointer, sourceId, inlayData)

/** The next step after the target range: the range's hints built and applied. */
internal fun Editor.mapWithFilePointer(filePointer: VirtualFilePointer, beforeTimeStamp: Long,
                                       service: TypeScriptServiceInlayHintsService): suspend (TextRange) -> MyResult<Unit> =
  { textRange -> processTextRangeRequest(filePointer, this, service, beforeTimeStamp, textRange) }

/** The next step after the service's hints were cleared: the own hints cleared too. */
internal fun Editor.mapWithEditor(beforeTimeStamp: Long, service: TypeScriptServiceInlayHintsService,
                                  filePointer: VirtualFilePointer): suspend (Unit) -> MyResult<Unit> =
  { applyEmptyOwnInlayData(this, beforeTimeStamp, service, filePointer) }
