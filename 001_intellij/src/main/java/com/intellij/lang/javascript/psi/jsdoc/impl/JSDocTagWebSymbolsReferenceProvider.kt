/*
 * Resolves JSDoc tag names to web symbols for references. getSymbolNameOffset finds where the name
 * starts inside the tag element. getSymbol builds a block-tag or inline-tag name from the tag's
 * own name and runs a name-match query for that element.
 */
package com.intellij.lang.javascript.psi.jsdoc.impl

import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_BLOCK_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_INLINE_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDocInlineTag
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.model.psi.PsiExternalReferenceHost
import com.intellij.psi.util.childLeafs
import com.intellij.psi.util.elementType
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.query.WebSymbolsQueryExecutorFactory
import com.intellij.webSymbols.references.WebSymbolReferenceProvider
import com.intellij.webSymbols.utils.asSingleSymbol
import com.intellij.webSymbols.utils.hasOnlyExtensions

class JSDocTagWebSymbolsReferenceProvider : WebSymbolReferenceProvider<PsiExternalReferenceHost>() {
  /**
   * Without a tag-name leaf the base offset is 0, which gives an offset of 1.
   */
  override fun getSymbolNameOffset(psiElement: PsiExternalReferenceHost): Int {
    // +1 skips the '@' in front of the tag name
    return (psiElement.childLeafs()
              .firstOrNull { it.elementType == JSDocTokenTypes.DOC_TAG_NAME }?.startOffsetInParent ?: 0) + 1
  }

  override fun getSymbol(psiElement: PsiExternalReferenceHost): WebSymbol? =
    when (psiElement) {
      is JSDocTag -> JSDOC_BLOCK_TAGS.withName(psiElement.name)
      is JSDocInlineTag -> JSDOC_INLINE_TAGS.withName(psiElement.name)
      else -> null
    }?.let {
      // An empty result, or one made only of extensions, yields null, so no symbol is reported;
      // otherwise the results are combined into a single symbol.
      WebSymbolsQueryExecutorFactory.create(psiElement)
        .runNameMatchQuery(it)
        .takeIf { it.isNotEmpty() && !it.hasOnlyExtensions() }
        ?.asSingleSymbol()
    }

}
