package com.intellij.lang.typescript.tsconfig;

/**
 * The tsconfig.json files of a project.
 */
public interface TypeScriptConfigService {
  /** Which files (by their id) a scope holds. */
  @FunctionalInterface
  interface IntPredicate {
    boolean test(int fileId);
  }
}
