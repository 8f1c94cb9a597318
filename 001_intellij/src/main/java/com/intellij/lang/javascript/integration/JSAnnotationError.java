package com.intellij.lang.javascript.integration;

/**
 * An error that a language service reports for a file; its highlighters read it.
 */
public interface JSAnnotationError {
}
