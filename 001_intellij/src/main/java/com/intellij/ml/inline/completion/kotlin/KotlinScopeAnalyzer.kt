package com.intellij.ml.inline.completion.kotlin

import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionScopeAnalyzer
import com.intellij.ml.inline.completion.impl.postprocessing.features.ScopeType
import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.psi.KtBlockExpression
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.psi.KtFunctionLiteral
import org.jetbrains.kotlin.psi.KtLambdaExpression

/**
 * Kotlin's scopes: the file, classes, functions, lambdas and the other blocks. The block that is a
 * function's or a lambda's body belongs to it and opens no scope of its own.
 */
class KotlinScopeAnalyzer : MLCompletionScopeAnalyzer() {
  /**
   * The function literal and a function's or lambda's body block give null, so each function or
   * lambda counts as one scope, not two.
   */
  override fun getScopeType(element: PsiElement): ScopeType? = when (element) {
    is KtFile -> ScopeType.FILE
    is KtClass -> ScopeType.CLASS
    is KtFunction -> if (element is KtFunctionLiteral) null else ScopeType.FUNCTION
    is KtLambdaExpression -> ScopeType.LAMBDA
    is KtBlockExpression -> if (element.parent is KtFunction || element.parent is KtLambdaExpression) null else ScopeType.BLOCK
    else -> null
  }
}
