/*
 * Offers a change-dialect quick fix on SQL parse errors. The error's parent must be an SQL
 * element, injected fragments already in a concrete dialect are skipped, and the fix is registered
 * only when the file behind the error, or behind its injection host, is physical.
 */
package com.intellij.sql.editor;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.analysis.ErrorQuickFixProvider;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlElement;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;

public final class SqlErrorQuickFixProvider implements ErrorQuickFixProvider {
  @Override
  public void registerErrorQuickFix(@NotNull PsiErrorElement errorElement, HighlightInfo.@NotNull Builder highlightInfo) {
    PsiElement parent = errorElement.getParent();
    // A parent that is not an SQL element means the error belongs to another language, so no
    // dialect fix applies.
    if (!(parent instanceof SqlElement)) return;

    PsiFile file = parent.getContainingFile();
    VirtualFile vFile = file.getVirtualFile();
    // skip injected fragments whose language is already a concrete SQL dialect
    if (vFile instanceof VirtualFileWindow &&
        ((LightVirtualFile)vFile).getLanguage() instanceof SqlLanguageDialect) {
      return;
    }

    PsiLanguageInjectionHost host = InjectedLanguageManager.getInstance(errorElement.getProject()).getInjectionHost(errorElement);
    // For an injected fragment the host's file is the real document; otherwise the host is null
    // and the error element's own file is checked.
    final PsiFile finalFile = (host != null ? host : errorElement).getContainingFile();
    if (!finalFile.getViewProvider().isPhysical()) return;

    highlightInfo.registerFix(new ChangeSqlDialectIntentionFix(), null, null, null, null);
  }
}
