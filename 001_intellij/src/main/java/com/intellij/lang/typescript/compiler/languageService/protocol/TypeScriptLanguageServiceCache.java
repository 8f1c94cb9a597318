package com.intellij.lang.typescript.compiler.languageService.protocol;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * What a TypeScript server process keeps for its project beside the queue's answers; each started process gets its own.
 */
public class TypeScriptLanguageServiceCache {
  private final @NotNull Project myProject;

  /**
   * Created per server process, so nothing is shared between two processes of one project.
   */
  public TypeScriptLanguageServiceCache(@NotNull Project project) {
    myProject = project;
  }

  public @NotNull Project getProject() {
    return myProject;
  }
}
