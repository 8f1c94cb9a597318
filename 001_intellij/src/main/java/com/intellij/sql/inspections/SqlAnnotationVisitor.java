package com.intellij.sql.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The visitor an SQL inspection walks a file with: each element visited on the way down, told when its subtree is done. */
public class SqlAnnotationVisitor extends SqlVisitor {
  protected final InspectionManager myManager;
  protected final SqlLanguageDialectEx myDialect;
  private final List<ProblemDescriptor> myResult;

  public SqlAnnotationVisitor(@NotNull InspectionManager manager, @NotNull SqlLanguageDialectEx dialect, @NotNull List<ProblemDescriptor> result) {
    myManager = manager;
    myDialect = dialect;
    myResult = result;
  }

  /**
   * Appends to the list given to the constructor, so the caller sees every descriptor added.
   */
  public void addDescriptor(@NotNull ProblemDescriptor descriptor) {
    myResult.add(descriptor);
  }

  /** Everything under [element] was visited. */
  public void elementFinished(@NotNull PsiElement element) {
  }

  /** Visits [root] and all under it, depth first. */
  public void visitAll(@NotNull PsiElement root) {
    // A parent is visited before its children and finished after all of them, so state set in a
    // visit can be undone in elementFinished.
    visit(root);
    for (PsiElement child : root.getChildren()) visitAll(child);
    elementFinished(root);
  }
}
