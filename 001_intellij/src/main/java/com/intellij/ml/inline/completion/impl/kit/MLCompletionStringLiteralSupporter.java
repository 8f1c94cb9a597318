package com.intellij.ml.inline.completion.impl.kit;

import com.intellij.codeInsight.template.Template;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.Set;

/**
 * What a language's string literals and comments look like in its PSI. The defaults know no
 * strings and no multi-symbol quotes. Java, as its callers read the quotes as {@code multicharQuotes} and
 * overrides {@code getMulticharQuotes()}.
 */
public abstract class MLCompletionStringLiteralSupporter {
  public boolean isStringElement(@NotNull PsiElement element) {
    return false;
  }

  public boolean isStringWalkingEnabled(@NotNull PsiElement element) {
    return true;
  }

  /**
   * The quote of the string {@code element} that holds {@code offset}, or null.
   */
  public @Nullable Quote getQuote(@NotNull PsiElement element, int offset) {
    // null tells callers the offset is in no string, the default for every offset.
    return null;
  }

  public @NotNull Set<String> getMulticharQuotes() {
    // Empty by default: no quote longer than one symbol. A language with such quotes overrides
    // this.
    return Collections.emptySet();
  }

  /**
   * The only abstract method: each supporter has to say what a comment is.
   */
  public abstract boolean isComment(@NotNull PsiElement element);

  public @Nullable Template createStringTemplate(@NotNull PsiElement element, @NotNull TextRange range) {
    return null;
  }
}
