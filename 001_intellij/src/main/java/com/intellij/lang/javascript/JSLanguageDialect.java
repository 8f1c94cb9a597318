/*
 * Base class for JavaScript dialects. It stores a DialectOptionHolder, keeps JavascriptLanguage
 * told of dialect registration and removal, and decides whether one dialect builds on another by
 * walking the base-language chain.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.Language;
import com.intellij.lang.PsiBuilder;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class JSLanguageDialect extends Language {
  private final DialectOptionHolder myDialectOptionsHolder;

  /**
   * For dialects based directly on JavascriptLanguage, which the next constructor then skips
   * registering again.
   */
  protected JSLanguageDialect(@NonNls @NotNull String id, @NotNull DialectOptionHolder dialectOptionsHolder, String... mimeType) {
    this(id, dialectOptionsHolder, JavascriptLanguage.INSTANCE, mimeType);
  }

  protected JSLanguageDialect(@NonNls @NotNull String id,
                              @NotNull DialectOptionHolder dialectOptionsHolder,
                              Language baseLanguage,
                              String... mimeTypes) {
    super(baseLanguage, id, mimeTypes);
    myDialectOptionsHolder = dialectOptionsHolder;
    // Language's constructor registers the dialect with its direct base. When that base is another
    // dialect, it is also registered with JavascriptLanguage itself, and the check on this keeps
    // JavascriptLanguage from registering with itself.
    if (baseLanguage != JavascriptLanguage.INSTANCE && this != JavascriptLanguage.INSTANCE) {
      JavascriptLanguage.INSTANCE.registerDialect(this);
    }
  }

  @Override
  public void unregisterDialect(@NotNull Language language) {
    super.unregisterDialect(language);
    // Mirrors the removal on JavascriptLanguage, matching the extra registration in the
    // constructor.
    if (this != JavascriptLanguage.INSTANCE) {
      JavascriptLanguage.INSTANCE.unregisterDialect(language);
    }
  }

  @Deprecated
  @NonNls
  public String getFileExtension() {
    return "js";
  }

  public final @NotNull DialectOptionHolder getOptionHolder() {
    return myDialectOptionsHolder;
  }

  /**
   * Example: if A's base is B and B's base is C, A.isAtLeast(C) recurses A, B, C and returns true.
   * The walk returns false once a base is not a JSLanguageDialect.
   */
  public boolean isAtLeast(@NotNull JSLanguageDialect other) {
    if (this == other) return true;
    Language baseLanguage = getBaseLanguage();
    return baseLanguage instanceof JSLanguageDialect && ((JSLanguageDialect)baseLanguage).isAtLeast(other);
  }

  @Deprecated
  public Object createParser(@NotNull PsiBuilder builder) {
    return null;
  }

  public boolean isCaseSensitive() {
    return true;
  }
}
