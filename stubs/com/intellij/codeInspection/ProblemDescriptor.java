// Stand-in for the platform's problem descriptor (Java, so that Kotlin reads its getters as properties too): a problem
// reported on an element, with its fixes.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import java.util.Collections;
import java.util.List;

public interface ProblemDescriptor {
  PsiElement getPsiElement();

  default String getDescriptionTemplate() {
    return "";
  }

  default TextRange getTextRangeInElement() {
    return null;
  }

  default ProblemHighlightType getHighlightType() {
    return ProblemHighlightType.GENERIC_ERROR_OR_WARNING;
  }

  default List<LocalQuickFix> getFixes() {
    return Collections.emptyList();
  }
}
