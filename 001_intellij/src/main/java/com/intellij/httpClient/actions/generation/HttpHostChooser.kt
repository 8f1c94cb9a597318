package com.intellij.httpClient.actions.generation

import com.intellij.codeInsight.template.InlineTemplate
import com.intellij.codeInsight.template.Template
import com.intellij.codeInsight.template.TemplateBuilderImpl
import com.intellij.codeInsight.template.impl.ConstantNode
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.markup.HighlighterLayer
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.SmartPointerManager
import com.intellij.ws.http.request.psi.HttpRequestTarget
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.extension
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Lets the user pick the scheme and authority (`http://localhost:8080`) of generated requests, in one inline template
 * over the start of their URLs; the offered values come from [HostLookupProvider].
 */
class HttpHostChooser(requestTargets: Collection<HttpRequestTarget>, private val context: RequestUrlContextInfo) {
  private val targets: List<HttpRequestTarget> = requestTargets.toList()
  /**
   * first() throws on an empty collection: at least one target is required.
   */
  val myProject: Project = targets.first().project
  /**
   * The cast fails unless the targets sit in a request file.
   */
  val myFile: HttpRequestPsiFile = targets.first().containingFile as HttpRequestPsiFile
  private val highlighters = mutableListOf<RangeHighlighter>()

  /** Suspends until the template ends; true when a host was chosen, false when it was broken off or nothing was offered. */
  suspend fun chooseHost(editor: Editor): Boolean {
    val tracker = LookupItemsTracker()
    val hosts = HostLookupProvider(context, this, tracker)()
    // Targets whose text has no scheme and authority at its start are left out of the template.
    val ranges = targets.mapNotNull { target -> authorityRange(target)?.let { target to it } }
    // Nothing is offered or nothing can be replaced, so no template is started.
    if (hosts.isEmpty() || ranges.isEmpty()) return false
    return suspendCancellableCoroutine { cont ->
      val templateBuilder = TemplateBuilderImpl(myFile)
      for ((target, range) in ranges) {
        // All segments share the variable "HOST", so the one chosen value goes into every target;
        // each starts with its current authority.
        templateBuilder.replaceElement(target, range, "HOST", ConstantNode(range.substring(target.text)).withLookupItems(hosts), true)
      }
      val finish = TemplateFinishAdapter(TemplateFinishedConsumer<Boolean>(cont))
      WriteCommandAction.runWriteCommandAction(myProject, "Choose.Host", "Generate.Http.Request",
                                               TemplateStartRunnable(cont, templateBuilder, editor, this, finish,
                                                                     SmartPointerManager.createPointer(ranges.first().first)))
    }
  }

  /** Marks the template's ranges in the editor while it runs. */
  fun highlightTemplate(template: Template, editor: Editor) {
    val inline = template as? InlineTemplate ?: return
    for ((range, _) in inline.segments) {
      // Segment ranges are relative to the template's start, so they are shifted to document
      // offsets.
      highlighters += editor.markupModel.addRangeHighlighter(inline.startOffset + range.startOffset, inline.startOffset + range.endOffset,
                                                             HighlighterLayer.SELECTION, null, HighlighterTargetArea.EXACT_RANGE)
    }
  }

  fun removeHighlighters(editor: Editor) {
    highlighters.forEach { editor.markupModel.removeHighlighter(it) }
    // Cleared, so a second call does not remove the same highlighters again.
    highlighters.clear()
  }

  companion object {
    /** The scheme and authority of a target's URL, from the target's start: `http://localhost:8080` of `http://localhost:8080/a`. */
    private fun authorityRange(target: HttpRequestTarget): TextRange? =
      AUTHORITY.find(target.text)?.let { TextRange(0, it.value.length) }

    private val AUTHORITY = Regex("^\\w+://[^/?#\\s]+")

    /** Shows [offset] of [file] in [editor]. */
    fun navigateToElement(project: Project, editor: Editor, file: VirtualFile?, offset: Int) = editor.caretModel.moveToOffset(offset)

    /** The scheme and authority of the requests in the project's request files, e.g. `http://localhost:8080`. */
    internal fun knownHosts(project: Project): List<String> {
      // A project without an existing base directory knows no hosts.
      val base = project.basePath?.let { Path.of(it) }?.takeIf { Files.isDirectory(it) } ?: return emptyList()
      // Walks the whole tree under the base, closing the stream; only regular files ending in
      // ".http" count.
      val files = Files.walk(base).use { paths -> paths.filter { it.extension == "http" && Files.isRegularFile(it) }.toList() }
      // Parses each file's text as saved on disk; distinct() keeps the first-seen order.
      return files.flatMap { HttpRequestPsiFile(project, it.fileName.toString(), Files.readString(it), null).requests }
        .mapNotNull { request -> request.requestTarget?.let { AUTHORITY.find(it.text)?.value } }
        .distinct()
    }
  }
}

/** The hosts known from the project's request files. */
internal fun getKnownHosts(project: Project): List<String> = HttpHostChooser.knownHosts(project)
