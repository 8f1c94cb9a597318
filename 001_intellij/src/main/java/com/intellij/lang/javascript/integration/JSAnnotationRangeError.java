package com.intellij.lang.javascript.integration;

/**
 * An error with the end of its span as well: 0-based line and column.
 */
public interface JSAnnotationRangeError extends JSAnnotationError {
  /**
   * Counted like getLine and getColumn of the start, from 0.
   */
  int getEndLine();

  int getEndColumn();
}
