// Stand-in for the Kotlin plug-in's PSI: the element kinds ML completion looks for. No Kotlin parser is
// here, so no file is parsed into them.
package org.jetbrains.kotlin.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

interface KtElement : PsiElement
interface KtExpression : KtElement
interface KtFile : PsiFile, KtElement
interface KtClass : KtElement
interface KtImportDirective : KtElement
interface KtBlockExpression : KtExpression
interface KtLambdaExpression : KtExpression
interface KtSimpleNameExpression : KtExpression
interface KtFunction : KtExpression
interface KtFunctionLiteral : KtFunction

interface KtNamedFunction : KtFunction {
  /** The `=` of a function with an expression body, else null. */
  val equalsToken: PsiElement?
  val bodyExpression: KtExpression?
}
