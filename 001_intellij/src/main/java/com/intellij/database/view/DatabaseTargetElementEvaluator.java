/*
 * Supplies go-to-declaration behaviour for database objects: only elements that are DbElement
 * instances are accepted as targets, and a registry flag chooses whether navigation goes to the
 * database view or to the source. isIdentifierPart tells the editor which SQL offsets belong to an
 * identifier. getDescriptor turns a DbElement into an editor position by finding its containing
 * file and computing an offset in it.
 */
package com.intellij.database.view;

import com.intellij.codeInsight.TargetElementEvaluatorEx;
import com.intellij.codeInsight.TargetElementEvaluatorEx2;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DbTargetUtil;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DatabaseTargetElementEvaluator extends TargetElementEvaluatorEx2 implements TargetElementEvaluatorEx {
  public static boolean isLegacyNavigateToSchema() {
    // Registry.is with a default gives false when the key is not set, so source navigation is the
    // usual path.
    return Registry.is("database.legacy.navigate.to.schema", false);
  }

  @Override
  public @Nullable PsiElement getGotoDeclarationTarget(@NotNull PsiElement element, @Nullable PsiElement navElement) {
    // navElement is ignored, and anything that is not a DbElement yields null.
    return ObjectUtils.tryCast(element, DbElement.class);
  }

  public static @NotNull NavigationItem getGotoDeclarationTarget(DbElement dbElement) {
    return isLegacyNavigateToSchema() ? DbNavigationUtils.createToDatabaseViewNavigatable(dbElement)
                                      : DbNavigationUtils.createToSourceNavigatable(dbElement);
  }

  @Override
  public boolean isIdentifierPart(@NotNull PsiFile element, @NotNull CharSequence text, int offset) {
    PsiElement e = element.findElementAt(offset);
    PsiElement p = e == null ? null : e.getParent();
    // && binds tighter than ||, so the asterisk check only applies when the parent is an
    // SqlReferenceExpression; a null leaf gives a null parent and so false.
    return p instanceof SqlIdentifier || p instanceof SqlReferenceExpression && PsiUtilCore.getElementType(e) == SqlCommonTokens.SQL_ASTERISK;
  }

  public static @Nullable OpenFileDescriptor getDescriptor(@NotNull DbElement dbElement) {
    VirtualFile file = DbTargetUtil.getContainingFile(dbElement, true);
    // With no containing file there is nothing to open, so callers get null instead of a
    // descriptor.
    if (file == null) return null;
    Project project = dbElement.getProject();
    int targetOffset = DbTargetUtil.calcTargetOffset(project, file, dbElement);
    return new OpenFileDescriptor(project, file, targetOffset);
  }

}
