// Stand-in for the spellchecker's strategies: which tokenizer splits an element's text into the words it checks.
package com.intellij.spellchecker.tokenizer

import com.intellij.psi.PsiElement

abstract class Tokenizer<T : PsiElement> {
  /** The words of the element's text. */
  abstract fun tokenize(element: T): List<String>
}

open class SpellcheckingStrategy {
  open fun getTokenizer(element: PsiElement): Tokenizer<*> = TEXT_TOKENIZER

  open fun isMyContext(element: PsiElement): Boolean = true

  companion object {
    /** Checks no word. */
    @JvmField
    val EMPTY_TOKENIZER: Tokenizer<PsiElement> = object : Tokenizer<PsiElement>() {
      override fun tokenize(element: PsiElement): List<String> = emptyList()
    }

    /** Checks each word of the text. */
    @JvmField
    val TEXT_TOKENIZER: Tokenizer<PsiElement> = object : Tokenizer<PsiElement>() {
      override fun tokenize(element: PsiElement): List<String> = element.text.split(Regex("[^\\p{L}]+")).filter { it.isNotEmpty() }
    }
  }
}
