/*
 * Dispatches an element to a visit method chosen by its most special SQL kind. A subclass
 * overrides only the methods it needs. Each method it leaves alone hands the element on to the
 * method of the wider kind, through the statement, expression or clause level, down to
 * visitSqlElement, which does nothing.
 */
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** Visits SQL elements by their kind: each visit method of a kind falls back to that of the kind it is a case of. */
public class SqlVisitor {
  /**
   * Every fallback chain ends here, and it is empty, so a kind whose visit methods are all left
   * alone is passed over silently.
   */
  public void visitSqlElement(@NotNull SqlElement o) {
  }

  public void visitSqlStatement(@NotNull SqlStatement o) {
    visitSqlElement(o);
  }

  /**
   * Falls back to visitSqlStatement, so a visitor that overrides only visitSqlStatement also
   * receives every SELECT statement.
   */
  public void visitSqlSelectStatement(@NotNull SqlSelectStatement o) {
    visitSqlStatement(o);
  }

  public void visitSqlDmlStatement(@NotNull SqlDmlStatement o) {
    visitSqlStatement(o);
  }

  /**
   * Query, binary, join and function call expressions reach this method only when their own visit
   * methods are left alone or call super; an override of both sees such an element only in the
   * more special method.
   */
  public void visitSqlExpression(@NotNull SqlExpression o) {
    visitSqlElement(o);
  }

  public void visitSqlQueryExpression(@NotNull SqlQueryExpression o) {
    visitSqlExpression(o);
  }

  public void visitSqlBinaryExpression(@NotNull SqlBinaryExpression o) {
    visitSqlExpression(o);
  }

  public void visitSqlJoinExpression(@NotNull SqlJoinExpression o) {
    visitSqlExpression(o);
  }

  public void visitSqlFunctionCallExpression(@NotNull SqlFunctionCallExpression o) {
    visitSqlExpression(o);
  }

  public void visitSqlWhereClause(@NotNull SqlWhereClause o) {
    visitSqlElement(o);
  }

  public void visitSqlHavingClause(@NotNull SqlHavingClause o) {
    visitSqlElement(o);
  }

  public void visitSqlSelectIntoClause(@NotNull SqlSelectIntoClause o) {
    visitSqlElement(o);
  }

  public void visitSqlTypeElement(@NotNull SqlTypeElement o) {
    visitSqlElement(o);
  }

  /** Calls the visit method of the element's most special kind; an element of no SQL kind is not visited. */
  public void visit(@NotNull PsiElement element) {
    // Kinds are tested from the most special outward: SqlSelectStatement comes before
    // SqlStatement, which it extends. Moving the SqlStatement test up would send each SELECT to
    // visitSqlStatement, and putting the SqlElement test first would route every element to
    // visitSqlElement.
    if (element instanceof SqlSelectStatement) visitSqlSelectStatement((SqlSelectStatement)element);
    else if (element instanceof SqlDmlStatement) visitSqlDmlStatement((SqlDmlStatement)element);
    else if (element instanceof SqlStatement) visitSqlStatement((SqlStatement)element);
    else if (element instanceof SqlQueryExpression) visitSqlQueryExpression((SqlQueryExpression)element);
    else if (element instanceof SqlBinaryExpression) visitSqlBinaryExpression((SqlBinaryExpression)element);
    else if (element instanceof SqlJoinExpression) visitSqlJoinExpression((SqlJoinExpression)element);
    else if (element instanceof SqlFunctionCallExpression) visitSqlFunctionCallExpression((SqlFunctionCallExpression)element);
    else if (element instanceof SqlExpression) visitSqlExpression((SqlExpression)element);
    else if (element instanceof SqlWhereClause) visitSqlWhereClause((SqlWhereClause)element);
    else if (element instanceof SqlHavingClause) visitSqlHavingClause((SqlHavingClause)element);
    else if (element instanceof SqlSelectIntoClause) visitSqlSelectIntoClause((SqlSelectIntoClause)element);
    else if (element instanceof SqlTypeElement) visitSqlTypeElement((SqlTypeElement)element);
    else if (element instanceof SqlElement) visitSqlElement((SqlElement)element);
  }
}
