package com.intellij.lang.javascript.psi.jsdoc.impl

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.patterns.PlatformPatterns

/**
 * Completes the names of JSDoc tags: at a tag's name token, the tags of the comment's dialect that the web symbols give.
 */
class JSDocTagCompletionContributor : CompletionContributor() {
  init {
    // Only basic completion, and only at a tag-name token. Other places in a comment get nothing
    // from this provider.
    extend(CompletionType.BASIC, PlatformPatterns.psiElement(JSDocTokenTypes.DOC_TAG_NAME), JSDocTagWebSymbolsCompletionProvider())
  }
}
