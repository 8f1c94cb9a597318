// Stand-in for the platform's inspection framework: local inspections, their problems holder, problem descriptors
// and the engine that walks a file with an inspection's visitor.
package com.intellij.codeInspection

import com.intellij.codeInspection.options.OptPane
import com.intellij.codeInspection.options.OptionController
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile

abstract class LocalInspectionTool {
  abstract fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor

  /** The visitor of one inspection pass over a file ([session]); by default the same as without the session. */
  open fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean, session: LocalInspectionToolSession): PsiElementVisitor =
    buildVisitor(holder, isOnTheFly)

  open fun getOptionsPane(): OptPane = OptPane.pane()

  open fun getOptionController(): OptionController = OptionController()
}

enum class ProblemHighlightType { GENERIC_ERROR_OR_WARNING, GENERIC_ERROR, ERROR, WARNING, WEAK_WARNING, LIKE_UNKNOWN_SYMBOL, LIKE_UNUSED_SYMBOL, LIKE_DEPRECATED, INFORMATION }

/** A problem reported on [psiElement], over [textRangeInElement] (the whole element when null). */
class ProblemDescriptorBase(
  private val psiElement: PsiElement,
  private val textRangeInElement: TextRange?,
  private val descriptionTemplate: String,
  private val highlightType: ProblemHighlightType,
  private val fixes: List<LocalQuickFix>,
) : ProblemDescriptor {
  override fun getPsiElement(): PsiElement = psiElement
  override fun getTextRangeInElement(): TextRange? = textRangeInElement
  override fun getDescriptionTemplate(): String = descriptionTemplate
  override fun getHighlightType(): ProblemHighlightType = highlightType
  override fun getFixes(): List<LocalQuickFix> = fixes
}

class InspectionManager private constructor() {
  fun createProblemDescriptor(element: PsiElement, rangeInElement: TextRange?, descriptionTemplate: String,
                              highlightType: ProblemHighlightType, onTheFly: Boolean, vararg fixes: LocalQuickFix): ProblemDescriptor =
    ProblemDescriptorBase(element, rangeInElement, descriptionTemplate, highlightType, fixes.toList())

  /** A problem over the whole element with at most one fix. */
  fun createProblemDescriptor(element: PsiElement, descriptionTemplate: String, fix: LocalQuickFix?, highlightType: ProblemHighlightType,
                              onTheFly: Boolean): ProblemDescriptor =
    ProblemDescriptorBase(element, null, descriptionTemplate, highlightType, listOfNotNull(fix))

  companion object {
    private val instance = InspectionManager()

    @JvmStatic
    fun getInstance(project: Project?): InspectionManager = instance
  }
}

/** One inspection pass over a file, with values the inspections keep for it. */
class LocalInspectionToolSession(val file: PsiFile) : com.intellij.openapi.util.UserDataHolderBase()

class ProblemsHolder(val manager: InspectionManager, val file: PsiFile, val isOnTheFly: Boolean) {
  private val problems = mutableListOf<ProblemDescriptor>()

  val project: Project get() = file.project
  val results: List<ProblemDescriptor> get() = problems

  fun registerProblem(descriptor: ProblemDescriptor) {
    problems += descriptor
  }

  fun registerProblem(element: PsiElement, descriptionTemplate: String, highlightType: ProblemHighlightType, vararg fixes: LocalQuickFix) =
    registerProblem(manager.createProblemDescriptor(element, null, descriptionTemplate, highlightType, isOnTheFly, *fixes))

  fun registerProblem(element: PsiElement, descriptionTemplate: String, vararg fixes: LocalQuickFix) =
    registerProblem(element, descriptionTemplate, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, *fixes)

  fun registerProblem(element: PsiElement, rangeInElement: TextRange?, descriptionTemplate: String, vararg fixes: LocalQuickFix) =
    registerProblem(manager.createProblemDescriptor(element, rangeInElement, descriptionTemplate,
                                                    ProblemHighlightType.GENERIC_ERROR_OR_WARNING, isOnTheFly, *fixes))
}

/** Runs an inspection over a file as the daemon does: the file, then each element below it, depth first. */
object InspectionEngine {
  @JvmStatic
  fun inspect(tool: LocalInspectionTool, file: PsiFile, isOnTheFly: Boolean = true): List<ProblemDescriptor> {
    val holder = ProblemsHolder(InspectionManager.getInstance(file.project), file, isOnTheFly)
    val visitor = tool.buildVisitor(holder, isOnTheFly, LocalInspectionToolSession(file))
    visitor.visitFile(file)
    fun walk(element: PsiElement) {
      // This calls visitElement directly, not accept, so a visitor's type-specific visit methods
      // never run here; the platform's pass dispatches through accept.
      element.children.forEach { visitor.visitElement(it); walk(it) }
    }
    walk(file)
    return holder.results
  }
}
