// Stand-in for the platform's live-template builder, expressions and template manager. Nobody types here: a started
// template puts each variable's value (its expression's, the first offered item's when it offers some) in its range
// of the editor's text and finishes at once.
package com.intellij.codeInsight.template

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/** The value of a template variable. */
abstract class Expression {
  abstract fun calculateResult(): String
  open fun calculateLookupItems(): Array<LookupElement>? = null
}

/** The text of an element made into a template whose [segments] (variables over ranges of the text) are filled in. */
class InlineTemplate internal constructor(override val templateText: String, val startOffset: Int,
                                          val segments: List<Pair<TextRange, Expression>>) : Template()

class TemplateBuilderImpl(private val element: PsiElement) {
  private val segments = mutableListOf<Pair<TextRange, Expression>>()

  fun replaceElement(element: PsiElement, rangeWithinElement: TextRange, varName: String, expression: Expression, alwaysStopAt: Boolean) {
    segments += rangeWithinElement.shiftRight(element.textRange.startOffset - this.element.textRange.startOffset) to expression
  }

  fun buildInlineTemplate(): Template = InlineTemplate(element.text, element.textRange.startOffset, segments.sortedBy { it.first.startOffset })
}

interface TemplateEditingListener {
  fun templateFinished(template: Template, brokenOff: Boolean) {}
  fun templateCancelled(template: Template?) {}
}

open class TemplateEditingAdapter : TemplateEditingListener

class TemplateManager private constructor() {
  fun startTemplate(editor: Editor, template: Template, listener: TemplateEditingListener?) =
    startTemplate(editor, template, true, null, listener)

  /**
   * inSeparateCommand and predefinedVarValues are ignored here; the platform puts preset values in
   * the named variables.
   */
  fun startTemplate(editor: Editor, template: Template, inSeparateCommand: Boolean, predefinedVarValues: Map<String, String>?,
                    listener: TemplateEditingListener?) {
    if (template is InlineTemplate) {
      for ((range, expression) in template.segments.asReversed()) {
        val value = expression.calculateLookupItems()?.firstOrNull()?.lookupString ?: expression.calculateResult()
        editor.document.replaceString(template.startOffset + range.startOffset, template.startOffset + range.endOffset, value)
      }
    }
    listener?.templateFinished(template, false)
  }

  companion object {
    private val instance = TemplateManager()

    @JvmStatic
    fun getInstance(project: Project): TemplateManager = instance
  }
}
