// Stand-in for the platform's template language support: the text of a template-aware node is parsed as it is (no outer
// language ranges are cut out here).
package com.intellij.psi.templateLanguages

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import java.util.function.Function

object TemplateDataElementType {
  /** A type whose text may hold an outer language's fragments. */
  interface TemplateAwareElementType

  @JvmStatic
  fun parseWithOuterAndRemoveRangesApplied(chameleon: ASTNode, language: Language, parser: Function<CharSequence, ASTNode>): ASTNode =
    parser.apply(chameleon.getText())
}
