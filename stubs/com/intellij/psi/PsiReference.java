// Stand-in for the platform's PSI reference: a range of an element that names something (Java, so that Kotlin callers
// read its getters as properties too, as they do with the platform's interface).
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiReference {
  @NotNull PsiElement getElement();

  /** The referenced text's range in the element; the whole element by default. */
  default @NotNull TextRange getRangeInElement() {
    return new TextRange(0, getElement().getTextLength());
  }

  /** The referenced name. */
  default @NotNull String getCanonicalText() {
    return getRangeInElement().substring(getElement().getText());
  }

  /** The element the reference points to; none when no resolve is known. */
  default @Nullable PsiElement resolve() {
    // The platform declares resolve without a default.
    return null;
  }
}
