package com.intellij.lang.javascript.integration;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.annotation.HighlightSeverity;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * An error that a language service reports for a file; its highlighters read it.
 */
public interface JSAnnotationError {
  @Nls String getDescription();

  /** The file the error is in, as the service names it. */
  default @Nullable String getAbsoluteFilePath() {
    // Null: the service named no file.
    return null;
  }

  /** 0-based line and column of the error's start. */
  default int getLine() {
    return 0;
  }

  /**
   * 0 by default, like the line, so an error with no position starts at the file's start.
   */
  default int getColumn() {
    return 0;
  }

  /** "error", "warning", "suggestion" or "info". */
  default @Nullable String getCategory() {
    return "error";
  }

  default @Nullable String getTooltipText() {
    return null;
  }

  default @Nullable ProblemHighlightType getHighlightType() {
    return null;
  }

  /** The severity its category stands for. */
  default HighlightSeverity getSeverity() {
    // Any other category, null or an unknown one included, counts as an error; "suggestion" and
    // "info" both give a weak warning.
    String category = getCategory();
    if ("warning".equals(category)) return HighlightSeverity.WARNING;
    if ("suggestion".equals(category) || "info".equals(category)) return HighlightSeverity.WEAK_WARNING;
    return HighlightSeverity.ERROR;
  }
}
