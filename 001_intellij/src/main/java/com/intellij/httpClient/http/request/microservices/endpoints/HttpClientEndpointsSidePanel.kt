package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.codeInsight.template.Expression
import com.intellij.codeInsight.template.Template
import com.intellij.codeInsight.template.TemplateBuilderImpl
import com.intellij.codeInsight.template.TemplateEditingAdapter
import com.intellij.codeInsight.template.TemplateManager
import com.intellij.httpClient.actions.generation.HttpGenerationUsageCollector
import com.intellij.httpClient.actions.generation.HttpRequestTargetPsiFactory
import com.intellij.httpClient.actions.generation.HttpRequestUrlsGenerationRequest
import com.intellij.httpClient.actions.generation.RequestUrlContextInfo
import com.intellij.httpClient.actions.generation.TemplateFinishedConsumer
import com.intellij.httpClient.http.request.HttpRequestPsiUtils
import com.intellij.httpClient.http.request.getVariableRangesWithNames
import com.intellij.ws.http.request.psi.HttpRequestCompositeElement
import com.intellij.microservices.endpoints.EndpointsElementItem
import com.intellij.microservices.endpoints.EndpointsListItem
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.command.undo.DocumentReference
import com.intellij.openapi.editor.markup.HighlighterLayer
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.awt.BorderLayout
import javax.swing.JPanel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The Endpoints tool window's HTTP Client tab: the requests of the selected endpoints in an embedded request editor,
 * with the `{{variables}}` still to be filled in highlighted. A selection's requests are generated once; the text the
 * user edited for a selection is shown again for it ([EndpointsCustomRequestPreserver]).
 */
class HttpClientEndpointsSidePanel(val project: Project, scope: CoroutineScope) {
  val component: JPanel = JPanel(BorderLayout())
  lateinit var myHttpClientEditor: EmbeddedHttpClientEditor
  /** Set while requests are written into the editor, so that the change is not taken for the user's edit. */
  var isGenerating: Boolean = false
  private val preserver = EndpointsCustomRequestPreserver.getInstance(project)
  private val highlighters = mutableListOf<RangeHighlighter>()

  /** Whether the response console is shown, as the selection's tab state keeps it. */
  val isConsoleVisible: FlowAsObservableProperty<Boolean> =
    FlowAsObservableProperty(false, preserver.currentRequestState.map { it?.tabState?.isConsoleVisible == true }, scope)

  /** What the tool window calls when its selection changes: the requests of the selected endpoints' URLs, one per context. */
  suspend fun selectionChanged(selectedItems: List<EndpointsListItem>) {
    val targets = if (isSelectionAvailable(selectedItems)) readAction { selectedUrlTargetInfos(selectedItems) } else emptyList()
    updateRequests(targets.groupBy { it.schemes to it.authorities }.map { (context, infos) ->
      HttpRequestUrlsGenerationRequest(infos.map { HttpRequestUrlsGenerationRequest.UrlInfo(it.path.toString(), it.methods.toList()) },
                                       RequestUrlContextInfo(context.first, context.second.mapNotNull { (it as? Authority.Exact)?.text }))
    })
  }

  fun showEditor() {
    if (!::myHttpClientEditor.isInitialized) myHttpClientEditor = EmbeddedHttpClientEditor(project)
    component.add(myHttpClientEditor.editor.component, BorderLayout.CENTER)
  }

  suspend fun addRequests(generationRequests: List<HttpRequestUrlsGenerationRequest>) {
    preserver.rememberLastGeneratedRequest(generationRequests.lastOrNull())
    withContext(Dispatchers.EDT) { addRequestsToFile(generationRequests) }
    highlightVariables()
  }

  /** The user's edit of the requests' text, kept for the selection. */
  fun requestTextEdited() {
    if (!isGenerating) preserver.rememberCustomRequestTextForLastGeneratedRequest(myHttpClientEditor.document.text)
  }

  /**
   * Puts the requests into the editor: the text kept for the selection, else one request per URL, under the first
   * authority of its context, with the URL's first method, as the request converter writes it.
   */
  internal fun doAddRequests(reference: DocumentReference, generationRequests: List<HttpRequestUrlsGenerationRequest>) {
    val document = reference.document ?: return
    val kept = generationRequests.singleOrNull()?.let { preserver.getExistingCustomRequest(it)?.cachedRequestText }
    document.setText(kept ?: generationRequests.joinToString("") { request ->
      val authority = request.context.authoritiesWithScheme.firstOrNull().orEmpty()
      request.urls.joinToString("") { HttpRequestTargetPsiFactory.createRequestText(it.methods.firstOrNull() ?: "GET", authority + it.url) }
    })
  }

  private fun highlightVariables() {
    removeHighlighters()
    val markupModel = myHttpClientEditor.editor.markupModel
    findAllVariablesRanges(myHttpClientEditor.getPsiFile()).forEach {
      highlighters += markupModel.addRangeHighlighter(it.startOffset, it.endOffset, HighlighterLayer.SELECTION, null,
                                                      HighlighterTargetArea.EXACT_RANGE)
    }
  }

  /** The highlighted variables, in the order of the text. */
  val variableRanges: List<TextRange> get() = highlighters.map { TextRange(it.startOffset, it.endOffset) }.sortedBy { it.startOffset }

  fun removeHighlighters() {
    if (::myHttpClientEditor.isInitialized) highlighters.forEach { myHttpClientEditor.editor.markupModel.removeHighlighter(it) }
    highlighters.clear()
  }

  /** Lets the user type the value of the highlighted variable over it (an inline template); the value comes from [action]. */
  suspend fun runSubstitution(rangeHighlighter: RangeHighlighter, action: Expression): SubstitutionResult {
    val range = TextRange(rangeHighlighter.startOffset, rangeHighlighter.endOffset)
    val name = HttpRequestPsiUtils.getVariableName(myHttpClientEditor.document.text, range)
    val successful = withContext(Dispatchers.EDT) {
      suspendCancellableCoroutine { cont ->
        val file = myHttpClientEditor.getPsiFile()
        val templateBuilder = TemplateBuilderImpl(file)
        templateBuilder.replaceElement(file, range, "VALUE", action, true)
        WriteCommandAction.runWriteCommandAction(project, "Substitute.Variable", "Generate.Http.Request", Runnable {
          TemplateManager.getInstance(project).startTemplate(myHttpClientEditor.editor, templateBuilder.buildInlineTemplate(),
                                                             object : TemplateEditingAdapter() {
            override fun templateFinished(template: Template, brokenOff: Boolean) = TemplateFinishedConsumer<Unit>(cont).accept(brokenOff)
          })
        })
      }
    }
    highlightVariables()
    return SubstitutionResult(name, successful)
  }

  fun logSubstitution(result: SubstitutionResult, invokedBy: HttpGenerationUsageCollector.InvokedBy) =
    HttpGenerationUsageCollector.VARIABLE_SUBSTITUTED_EVENT.log(project, invokedBy, result.templateSuccessful)

  /** Moves the caret to the next variable still to fill in after [offset], or to the first one. */
  fun navigateToNextHighlighter(offset: Int) {
    val ranges = variableRanges
    val next = ranges.firstOrNull { it.startOffset >= offset } ?: ranges.firstOrNull() ?: return
    myHttpClientEditor.editor.caretModel.moveToOffset(next.startOffset)
  }

  /** How the substitution of variable [variableName] ended. */
  class SubstitutionResult(val variableName: String, val templateSuccessful: Boolean)
}

/** A click on a highlighted variable of the tab's editor: its highlighter, and the value offered for it. */
class RangeHighlighterEvent(val rangeHighlighter: RangeHighlighter, val action: Expression)

/**
 * Collects the file-offset range of every variable reference in every HTTP request element of the
 * file, skipping names that VariableNameFilter rejects.
 */
internal fun findAllVariablesRanges(file: PsiFile): Sequence<TextRange> {
  return SyntaxTraverser
    .psiTraverser(file)
    .filter(HttpRequestCompositeElement::class.java)
    .asSequence()
    .flatMap { element ->
      // ranges are relative to the element, so they are shifted to file offsets
      element.getVariableRangesWithNames()
        .asSequence()
        .filter(VariableNameFilter)
        .map(VariableRangeShift(element))
    }
}

/**
 * Keeps only valid endpoint element items and their URL targets whose schemes are available by
 * default. Items with no URL target infos are dropped rather than failing.
 */
@RequiresReadLock
internal fun List<EndpointsListItem>.getSelectedHttpUrlTargetInfo(): Sequence<UrlTargetInfo> {
  return asSequence()
    .filterIsInstance<EndpointsElementItem<*, *>>()
    .filter { it.isValid }
    .mapNotNull { it.urlTargetInfos }
    .flatten()
    .filter { RequestUrlContextInfo.hasAvailableSchemesByDefault(it.schemes) }
}
