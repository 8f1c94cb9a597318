package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.InlayHintsCollector
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SharedBypassCollector
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * Type hints of a call chain written over several lines: a call that the next line goes on from shows the type it returns
 * at the end of its line, when [isShownFor] takes the called function.
 */
class TypeScriptDeclarativeMethodChainInlayProvider(private val isShownFor: (JSFunction) -> Boolean) : InlayHintsProvider {
  override fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector = object : SharedBypassCollector {
    override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
      val call = element as? JSCallExpression ?: return
      // Only a call that is the qualifier of a further reference goes on a chain, as `a.map(f)` in
      // `a.map(f).filter(g)`.
      val next = call.parent as? JSReferenceExpression ?: return
      if (next.qualifier != call) return
      val end = call.textRange.endOffset
      // A hint shows only when a line break lies between the call's end and the end of the next
      // reference, so `a.map(f).filter(g)` on one line shows none.
      if ('\n' !in editor.document.charsSequence.subSequence(end, next.textRange.endOffset)) return
      val function = (call.methodExpression as? JSReferenceExpression)?.resolve() as? JSFunction ?: return
      if (!isShownFor(function)) return
      // A function with no declared return type gets no hint.
      val type = function.returnType?.getTypeText(JSType.TypeTextFormat.PRESENTABLE) ?: return
      // Placed at the call's end and tied to the text before it, so the hint stays at the end of
      // the call's line.
      sink.addPresentation(InlineInlayPosition(end, true), hintFormat = parameterHintFormat) { text(type) }
    }
  }
}

/** A function as a chain names it: its name. */
internal val JSFunction.extendedShortText: String?
  get() = name

/** The functions whose calls show their type in a chain: the array and promise methods that return a new value. */
internal val chainHintsShownFunctions: Set<String> = setOf("map", "filter", "flatMap", "reduce", "then", "catch")
