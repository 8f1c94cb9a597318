package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JSLanguageDialect;

import org.jetbrains.annotations.NotNull;

/**
 * A file type whose files are written in a JavaScript dialect.
 */
public interface JavaScriptDialectFileType {
  /**
   * The dialect of this file type's files; never null.
   */
  @NotNull JSLanguageDialect getDefaultLanguage();
}
