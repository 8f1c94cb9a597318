package com.intellij.lang.javascript.integration;

import org.jetbrains.annotations.Nls;

/**
 * An error that a language service reports for a file; its highlighters read it.
 */
public interface JSAnnotationError {
  @Nls String getDescription();
}
