/*
 * Offers completion for JSDoc tag names by querying web symbols. getContext accepts only a
 * tag-name token whose parent is a block or inline tag. addCompletions then runs a completion
 * query of the kind that matches that tag, and passes each result to the result set. The leading
 * '@' is stripped from the typed name so that it matches symbol names.
 */
package com.intellij.lang.javascript.psi.jsdoc.impl

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_BLOCK_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_INLINE_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDocInlineTag
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType
import com.intellij.webSymbols.completion.WebSymbolsCompletionProviderBase
import com.intellij.webSymbols.query.WebSymbolsQueryExecutor

class JSDocTagWebSymbolsCompletionProvider : WebSymbolsCompletionProviderBase<JSElement>() {
  override fun getContext(position: PsiElement): JSElement? =
    if (position.elementType == JSDocTokenTypes.DOC_TAG_NAME)
      /**
       * Any other parent yields null, so no completion is offered for that position.
       */
      position.parent.let { if (it is JSDocTag || it is JSDocInlineTag) it else null } as? JSElement
    else null

  override fun addCompletions(
    parameters: CompletionParameters,
    result: CompletionResultSet,
    position: Int,
    name: String,
    queryExecutor: WebSymbolsQueryExecutor,
    context: JSElement,
  ) {
    // Tag symbols are named without the leading '@'
    val adjustedName = name.removePrefix("@")
    // The prefix matcher uses the stripped name, so typing "@par" filters items by "par"; the
    // query results are added to this same set.
    val patchedResultSet =  result.withPrefixMatcher(adjustedName)
    // The kind follows the tag type: block tags for a JSDocTag, inline tags otherwise.
    processCompletionQueryResults(
      queryExecutor, patchedResultSet,
      if (context is JSDocTag) JSDOC_BLOCK_TAGS else JSDOC_INLINE_TAGS,
      adjustedName,
      position - 1,
      context,
    ) {
      it.addToResult(parameters, patchedResultSet)
    }
  }
}
