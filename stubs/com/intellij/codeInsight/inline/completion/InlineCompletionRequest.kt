// Stand-in for the platform's inline completion: the events that start a request, the providers that
// answer it, and the handler of an editor that runs them, shows the suggestion (printed to stdout)
// and inserts it when accepted.
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionSkipTextElement
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionContext
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupEvent
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.PsiFile
import kotlinx.coroutines.delay

interface InlineCompletionEvent {
  fun toRequest(): InlineCompletionRequest?

  class DirectCall(val editor: Editor, val file: PsiFile, val offset: Int) : InlineCompletionEvent {
    override fun toRequest() = InlineCompletionRequest(this, file, editor, editor.document, offset, offset)
  }

  class DocumentChange(val typing: TypingEvent, val editor: Editor, val file: PsiFile) : InlineCompletionEvent {
    override fun toRequest() = editor.caretModel.offset.let { InlineCompletionRequest(this, file, editor, editor.document, it, it) }
  }

  class LookupChange(val event: LookupEvent) : InlineCompletionEvent {
    override fun toRequest(): InlineCompletionRequest? {
      val lookup = event.lookup ?: return null
      val offset = lookup.editor.caretModel.offset
      return InlineCompletionRequest(this, lookup.psiFile ?: return null, lookup.editor, lookup.editor.document, offset, offset, event.item)
    }
  }

  class LookupCancelled(val editor: Editor, val file: PsiFile) : InlineCompletionEvent {
    override fun toRequest(): InlineCompletionRequest? = null
  }
}

sealed interface TypingEvent {
  val typed: String

  class OneSymbol(override val typed: String) : TypingEvent
  class PairedEnclosureInsertion(override val typed: String) : TypingEvent
}

class InlineCompletionRequest(
  val event: InlineCompletionEvent,
  val file: PsiFile,
  val editor: Editor,
  val document: Document,
  val startOffset: Int,
  val endOffset: Int,
  val lookupElement: LookupElement? = null
) {
  val requestId: Long = nextRequestId.getAndIncrement()

  private companion object {
    val nextRequestId = java.util.concurrent.atomic.AtomicLong()
  }
}

data class InlineCompletionProviderID(val id: String)

/** What a provider answers: the elements of one variant, and data handed on to the insert handler. */
open class InlineCompletionSuggestion(val elements: List<InlineCompletionElement>, val data: UserDataHolderBase = UserDataHolderBase()) {
  object Empty : InlineCompletionSuggestion(emptyList())
}

class InlineCompletionInsertEnvironment(val editor: Editor, val file: PsiFile, val insertedRange: TextRange) : UserDataHolderBase()

interface InlineCompletionInsertHandler {
  fun afterInsertion(environment: InlineCompletionInsertEnvironment, elements: List<InlineCompletionElement>)
}

open class DefaultInlineCompletionInsertHandler : InlineCompletionInsertHandler {
  override fun afterInsertion(environment: InlineCompletionInsertEnvironment, elements: List<InlineCompletionElement>) {}
}

interface InlineCompletionProvider {
  val id: InlineCompletionProviderID
  fun isEnabled(event: InlineCompletionEvent): Boolean
  suspend fun getSuggestion(request: InlineCompletionRequest): InlineCompletionSuggestion

  companion object {
    const val EP_NAME = "com.intellij.inline.completion.provider"
  }
}

abstract class DebouncedInlineCompletionProvider : InlineCompletionProvider {
  protected open val delay: Long = 0

  abstract suspend fun getSuggestionDebounced(request: InlineCompletionRequest): InlineCompletionSuggestion

  override suspend fun getSuggestion(request: InlineCompletionRequest): InlineCompletionSuggestion {
    delay(delay)
    return getSuggestionDebounced(request)
  }
}

/** A provider's insert handler and update manager, when it declares them (`insertHandler`, `suggestionUpdateManager`). */
private fun <T> InlineCompletionProvider.member(name: String, default: T): T =
  @Suppress("UNCHECKED_CAST") (runCatching { javaClass.getMethod(name).invoke(this) as T }.getOrNull() ?: default)

/** Runs the registered providers for one editor. */
class InlineCompletionHandler(val editor: Editor) {
  private var provider: InlineCompletionProvider? = null
  private var suggestion: InlineCompletionSuggestion? = null
  private val listeners = java.util.concurrent.CopyOnWriteArrayList<InlineCompletionEventListener>()

  fun addEventListener(listener: InlineCompletionEventListener) {
    listeners += listener
  }

  private fun fire(event: InlineCompletionEventType) = listeners.forEach { it.on(event) }

  /** Ends the session of the shown (or empty) suggestion. */
  private fun hide(finishType: FinishType) {
    fire(InlineCompletionEventType.Hide(finishType))
    InlineCompletionSession.set(editor, null)
  }

  /** The elements on show, or none. */
  val elements: List<InlineCompletionElement> get() = suggestion?.elements.orEmpty()

  suspend fun invoke(event: InlineCompletionEvent): List<InlineCompletionElement> {
    val request = event.toRequest() ?: return emptyList()
    val chosen = PluginRegistry.extensions<InlineCompletionProvider>(InlineCompletionProvider.EP_NAME).firstOrNull { it.isEnabled(event) }
                 ?: return emptyList()
    InlineCompletionContext.set(editor, InlineCompletionContext(editor, request.file.language))
    InlineCompletionSession.set(editor, InlineCompletionSession(editor, request))
    fire(InlineCompletionEventType.Request(request))
    val result = chosen.getSuggestion(request)
    provider = chosen
    suggestion = result
    if (result.elements.isEmpty()) hide(FinishType.EMPTY) else fire(InlineCompletionEventType.Show(result.elements))
    if (result.elements.isNotEmpty()) println("[inline] " + result.elements.joinToString("") { if (it is InlineCompletionSkipTextElement) "[${it.text}]" else it.text })
    return result.elements
  }

  fun invokeEvent(event: InlineCompletionEvent) {
    // Blocks the calling thread until the chosen provider answers, whereas the platform's handler
    // starts the request in a coroutine and returns at once.
    kotlinx.coroutines.runBlocking { invoke(event) }
  }

  /** Accepts the suggestion: its text goes in at the caret (skip elements step over text already there). */
  fun insert() {
    val shown = suggestion ?: return
    val chosen = provider ?: return
    val start = editor.caretModel.offset
    var offset = start
    for (element in shown.elements) {
      if (element !is InlineCompletionSkipTextElement) editor.document.insertString(offset, element.text)
      offset += element.text.length
    }
    editor.caretModel.moveToOffset(offset)
    suggestion = null
    hide(FinishType.SELECTED)
    val psiFile = lastFile ?: return
    val environment = InlineCompletionInsertEnvironment(editor, psiFile, TextRange(start, offset))
    shown.data.copyUserDataTo(environment)
    // This stub's provider interface declares no insert handler, so it is looked up by reflection;
    // a provider without a public getInsertHandler gets the default handler, as the platform's
    // interface default would give.
    chosen.member<InlineCompletionInsertHandler>("getInsertHandler", DefaultInlineCompletionInsertHandler()).afterInsertion(environment, shown.elements)
  }

  internal var lastFile: PsiFile? = null
}

object InlineCompletion {
  private val KEY = Key<InlineCompletionHandler>("inline.completion.handler")

  fun install(editor: Editor, file: PsiFile): InlineCompletionHandler =
    (editor.getUserData(KEY) ?: InlineCompletionHandler(editor).also { handler ->
      editor.putUserData(KEY, handler)
      PluginRegistry.extensions<InlineCompletionInstallListener>(InlineCompletionInstallListener::class.java.name).forEach { it.handlerInstalled(editor, handler) }
    }).also { it.lastFile = file }

  fun getHandlerOrNull(editor: Editor): InlineCompletionHandler? = editor.getUserData(KEY)
}
