/*
 * Stands for a CREATE FUNCTION or CREATE PROCEDURE statement, since the factory maps both words to
 * the routine kind. Its name comes from the inherited getNameIdentifier.
 */
package com.intellij.sql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlCreateProcedureStatement;
import com.intellij.sql.psi.SqlRoutineDefinition;
import org.jetbrains.annotations.Nullable;

/** A CREATE FUNCTION statement; its parameters are its SqlVariableDefinition children. */
public class SqlCreateFunctionStatementImpl extends SqlCreateStatementImpl implements SqlRoutineDefinition, SqlCreateProcedureStatement {
  public SqlCreateFunctionStatementImpl(ASTNode node, @Nullable PsiElement parent) {
    super(node, parent);
  }

  @Override
  public @Nullable SqlNameElement getNameElement() {
    // References to routines in the file are matched against this name, so when it is null no
    // reference resolves to the statement.
    return getNameIdentifier();
  }
}
