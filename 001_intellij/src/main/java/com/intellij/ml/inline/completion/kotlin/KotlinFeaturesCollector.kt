/*
 * Adapts the base feature collector to Kotlin PSI: KtClass and KtFunction mark classes and
 * functions, KtBlockExpression sets statement depth, and KtImportDirective is the single listed
 * class. Most feature hooks return null or an empty list, so this collector supplies only the
 * structural features.
 */
package com.intellij.ml.inline.completion.kotlin

import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionFeaturesCollector
import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionFeaturesCollectorBase
import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.psi.KtBlockExpression
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.psi.KtImportDirective

/**
 * Besides the import class list and KotlinScopeAnalyzer, an empty map and an empty set are passed
 * to the base.
 */
class KotlinFeaturesCollector : MLCompletionFeaturesCollectorBase(
  listOf(KtImportDirective::class.java),
  emptyMap(),
  emptySet(),
  KotlinScopeAnalyzer()
) {
  /**
   * Depth is counted through enclosing KtBlockExpression nodes by the base helper.
   */
  override fun getBlockStatementLevel(element: PsiElement): Int = getBlockStatementLevel(element, KtBlockExpression::class.java)

  override val classElement: Class<out PsiElement>
    get() = KtClass::class.java

  override val funcElement: Class<out PsiElement>
    get() = KtFunction::class.java

  override fun isClass(element: PsiElement): Boolean = element is KtClass
  override fun isFunc(element: PsiElement): Boolean = element is KtFunction

  /**
   * Reference resolution is not done here; an empty list yields no reference pairs.
   */
  override fun List<PsiElement>.withResolvedReference(): List<Pair<PsiElement, PsiElement>> =
    emptyList()

  /**
   * Every hook from here to the end returns null, so keyword IDs, receiver and import lookups,
   * qualifier counts, bracket, argument, condition and loop features all stay unset for Kotlin.
   */
  override fun getKeywordId(text: String): Int? = null

  override fun isInAbstractMethodBody(element: PsiElement): Boolean? = null

  override fun doGetReceiverClassElement(element: PsiElement): PsiElement? = null
  override fun getImportTarget(element: PsiElement): PsiElement? = null
  override fun PsiElement.getImportSource(): String? = null
  override fun getNumOfPrevQualifiers(element: PsiElement): Int? = null

  override fun getBracketFeatures(element: PsiElement): MLCompletionFeaturesCollector.BracketFeatures? = null

  override fun getArgumentFeatures(element: PsiElement): MLCompletionFeaturesCollector.ArgumentFeatures? = null

  override fun isInConditionalStatement(element: PsiElement): Boolean? = null
  override fun isInForStatement(element: PsiElement): Boolean? = null
}
