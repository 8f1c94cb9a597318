/*
 * Project-service contract for per-file sets of unused declarations, computed asynchronously:
 * callers restart one file or all files, drop files they no longer need, and read results through
 * a Future. getInstance looks up the registered implementation through ServiceManager.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.Set;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

public interface JSUnusedGlobalDeclarationsCache {
  void restartFile(@NotNull VirtualFile file);

  void restart();

  void fileIsNotInterestingAnyMore(@NotNull VirtualFile file);

  Future<Set<PsiElement>> getUnusedDeclarationsFuture(@NotNull VirtualFile file);

  static JSUnusedGlobalDeclarationsCache getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, JSUnusedGlobalDeclarationsCache.class);
  }
}
