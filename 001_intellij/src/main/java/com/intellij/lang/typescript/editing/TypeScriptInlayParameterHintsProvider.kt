package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.InlayInfo
import com.intellij.codeInsight.hints.Option
import com.intellij.codeInsight.hints.declarative.PresentationTreeBuilder
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression
import com.intellij.psi.PsiElement

/**
 * Parameter name hints of the tagged templates that [isTaken] accepts: each value put into the template gets the name of
 * the tag function's parameter it is passed to (the first parameter takes the template's strings).
 */
class TypeScriptInlayParameterHintsProvider(private val isTaken: (PsiElement) -> Boolean) {
  fun getParameterHints(element: PsiElement): List<InlayInfo> {
    if (element !is ES6TaggedTemplateExpression || !isTaken(element)) return emptyList()
    val function = (element.methodExpression as? JSReferenceExpression)?.resolve() as? JSFunction ?: return emptyList()
    return element.arguments.zip(function.parameterVariables.drop(element.firstArgumentIndex)).mapNotNull { (argument, parameter) ->
      parameter.name?.let { InlayInfo(it, argument.textRange.startOffset) }
    }
  }

  companion object {
    @JvmField
    val NAMES_FOR_ALL_ARGS: Option =
      Option("js.only.show.names.for.all.args", JavaScriptBundle.messagePointer("js.param.hints.show.names.for.all.args"), false)
  }
}

/** A parameter hint shows its text. */
internal fun PresentationTreeBuilder.buildParameterHint(hint: InlayInfo) = text(hint.text)
