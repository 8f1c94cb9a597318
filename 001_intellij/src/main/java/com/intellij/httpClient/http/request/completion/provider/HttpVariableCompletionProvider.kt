package com.intellij.httpClient.http.request.completion.provider

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ProcessingContext
import com.intellij.ws.http.request.psi.HttpVariable

/** Completes the name of a `{{variable}}` of a request file. */
abstract class HttpVariableCompletionProvider : CompletionProvider<CompletionParameters>() {
  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
    // strict = false lets the position itself be the variable. Outside any `{{...}}` nothing is
    // offered.
    val variable = PsiTreeUtil.getParentOfType(parameters.position, HttpVariable::class.java, false) ?: return
    // The offset is relative to the variable's start: a variable at 40 with the caret at 43 gives
    // 3.
    addCompletions(parameters, result, variable, parameters.offset - variable.textRange.startOffset)
  }

  /** Completes in [element], whose variable name the caret stands in at [variableNameOffset]. */
  abstract fun addCompletions(parameters: CompletionParameters, result: CompletionResultSet, element: PsiElement, variableNameOffset: Int)
}

/** Closes the variable after the inserted name: `}}` is added unless it follows already. */
val VARIABLE_SUFFIX_HANDLER: InsertHandler<LookupElement> = InsertHandler { context, _ ->
  val text = context.document.charsSequence
  // Checking first keeps `}}` from being doubled when the user already typed the closing braces.
  if (!text.startsWith("}}", context.tailOffset)) {
    context.document.insertString(context.tailOffset, "}}")
  }
  // The tail moves past the `}}` whether it was inserted or already there, so the caret always
  // lands after it.
  context.tailOffset += 2
  context.editor.caretModel.moveToOffset(context.tailOffset)
}
