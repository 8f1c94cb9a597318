package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/** A CREATE statement; its name is the first name the statement gives. */
public interface SqlCreateStatement extends SqlDdlStatement {
  /**
   * May be null; callers check before reading the name.
   */
  @Nullable
  PsiElement getNameIdentifier();
}
