/*
 * Describes one NestJS endpoint as a UrlTargetInfo bound to a single PSI element.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.psi.PsiElement
import icons.JavaScriptLanguageIcons
import javax.swing.Icon

class NestJSUrlTargetInfo(
  override val schemes: List<String>,
  override val authorities: List<Authority>,

  override val path: UrlPath,
  override val methods: Set<String>,

  val psiElement: PsiElement,
) : UrlTargetInfo {

  override val icon: Icon = JavaScriptLanguageIcons.FileTypes.JsHint
  /**
   * Computed once at construction. It holds the containing file name only if the element is then
   * valid and is a JS literal; otherwise it is empty.
   */
  override val source: String = (resolveToPsiElement() as? JSLiteralExpression)?.containingFile?.name.orEmpty()

  /**
   * Returns null once the element becomes invalid after edits.
   */
  override fun resolveToPsiElement(): PsiElement? = psiElement.takeIf { it.isValid }
}
