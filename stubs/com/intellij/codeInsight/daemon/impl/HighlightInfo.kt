// Stand-in for the platform's highlights: a range of a document with its severity, message, tooltip and fixes; the
// highlighters a pass sets for a document are kept by the pass's id (no editor draws them here).
package com.intellij.codeInsight.daemon.impl

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import java.util.concurrent.ConcurrentHashMap

class HighlightInfo private constructor(
  val type: HighlightInfoType,
  val startOffset: Int,
  val endOffset: Int,
  val description: String?,
  val toolTip: String?,
  val isAfterEndOfLine: Boolean,
  val fixes: List<IntentionAction>,
) {
  val severity: HighlightSeverity get() = type.severity

  class Builder internal constructor(private val type: HighlightInfoType) {
    private var range = TextRange(0, 0)
    private var description: String? = null
    private var toolTip: String? = null
    private var endOfLine = false
    private val fixes = mutableListOf<IntentionAction>()

    fun range(range: TextRange): Builder = apply { this.range = range }
    fun description(description: String): Builder = apply { this.description = description }
    fun escapedToolTip(toolTip: String): Builder = apply { this.toolTip = toolTip }
    fun endOfLine(): Builder = apply { endOfLine = true }
    /**
     * The options, display name, fix range and key are ignored and only the action is kept, unlike
     * the platform, which stores them with the fix.
     */
    fun registerFix(action: IntentionAction, options: List<Any>?, displayName: String?, fixRange: TextRange?, key: Any?): Builder =
      apply { fixes += action }
    /**
     * Never gives null here, unlike the platform, where a highlight info filter can drop the info
     * and create then returns null.
     */
    fun create(): HighlightInfo? = HighlightInfo(type, range.startOffset, range.endOffset, description, toolTip, endOfLine, fixes.toList())
  }

  override fun toString(): String = "$severity [$startOffset,$endOffset): $description"

  companion object {
    @JvmStatic
    fun newHighlightInfo(type: HighlightInfoType): Builder = Builder(type)

    @JvmStatic
    fun convertSeverityToProblemHighlight(severity: HighlightSeverity): ProblemHighlightType = when (severity) {
      HighlightSeverity.ERROR -> ProblemHighlightType.ERROR
      HighlightSeverity.WARNING -> ProblemHighlightType.WARNING
      HighlightSeverity.WEAK_WARNING -> ProblemHighlightType.WEAK_WARNING
      else -> ProblemHighlightType.INFORMATION
    }
  }
}

/** The kind of a highlight: its severity. */
class HighlightInfoType(val severity: HighlightSeverity, val problemHighlightType: ProblemHighlightType) {
  companion object {
    @JvmField val ERROR = HighlightInfoType(HighlightSeverity.ERROR, ProblemHighlightType.ERROR)
    @JvmField val WARNING = HighlightInfoType(HighlightSeverity.WARNING, ProblemHighlightType.WARNING)
    @JvmField val INFORMATION = HighlightInfoType(HighlightSeverity.INFORMATION, ProblemHighlightType.INFORMATION)
  }
}

/** The severities known to a project. */
class SeverityRegistrar private constructor() {
  companion object {
    private val instance = SeverityRegistrar()

    /**
     * The project is ignored and one registrar is shared by all, unlike the platform's registrar,
     * which belongs to each project.
     */
    @JvmStatic
    fun getSeverityRegistrar(project: Project?): SeverityRegistrar = instance
  }
}

/** The highlighters set on documents, by the id of the pass that set them. */
object BackgroundUpdateHighlightersUtil {
  private val highlighters = ConcurrentHashMap<Document, ConcurrentHashMap<Int, List<HighlightInfo>>>()

  @JvmStatic
  fun setHighlightersToEditor(project: Project, file: PsiFile, document: Document, startOffset: Int, endOffset: Int,
                              infos: List<HighlightInfo>, passId: Int) {
    highlighters.getOrPut(document) { ConcurrentHashMap() }[passId] =
      infos.filter { it.startOffset >= startOffset && it.endOffset <= endOffset }
  }

  /** The highlighters the passes set on the document. */
  @JvmStatic
  fun getHighlighters(document: Document): List<HighlightInfo> = highlighters[document]?.values?.flatten().orEmpty()
}
