package com.intellij.javascript.web;

/**
 * A language of a web framework's templates: the framework it belongs to.
 */
public interface WebFrameworkDialect {
  /**
   * The framework whose templates this dialect is written for.
   */
  WebFramework getFramework();
}
