/*
 * Defines the statement element classes: plain and DDL statements, CREATE forms with table, index
 * and trigger variants, ALTER, CALL and batch blocks. Each class answers from its children when
 * asked, and most names and targets are the first child of the wanted PSI type. Index and trigger
 * statements instead search all descendants for the first node whose type name ends in
 * _TABLE_REFERENCE, through `findTableReference`. A table definition keeps the ObjectKind passed
 * to its constructor, so one class serves every kind a caller supplies.
 */
package com.intellij.sql.psi.impl

import com.intellij.database.model.ObjectKind
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.util.descendants
import com.intellij.sql.psi.SqlAlterStatement
import com.intellij.sql.psi.SqlBatchBlock
import com.intellij.sql.psi.SqlCallStatement
import com.intellij.sql.psi.SqlCreateIndexStatement
import com.intellij.sql.psi.SqlCreateStatement
import com.intellij.sql.psi.SqlCreateTriggerStatement
import com.intellij.sql.psi.SqlDdlStatement
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlNameElement
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlStatement
import com.intellij.sql.psi.SqlTableDefinition

open class SqlStatementImpl(node: ASTNode, parent: PsiElement?) : SqlCompositeElementImpl(node, parent), SqlStatement

open class SqlDdlStatementImpl(node: ASTNode, parent: PsiElement?) : SqlStatementImpl(node, parent), SqlDdlStatement

/** A CREATE statement; the object it creates is named by its first reference or identifier. */
open class SqlCreateStatementImpl(node: ASTNode, parent: PsiElement?) : SqlDdlStatementImpl(node, parent), SqlCreateStatement {
  /**
   * The first SqlNameElement child, or null when the statement has none.
   */
  override fun getNameIdentifier(): SqlNameElement? = childOfType<SqlNameElement>()
}

/**
 * The kind is fixed when the element is built and returned unchanged by `getKind`.
 */
class SqlTableDefinitionImpl(node: ASTNode, parent: PsiElement?, private val kind: ObjectKind) : SqlCreateStatementImpl(node, parent), SqlTableDefinition {
  override fun getKind(): ObjectKind = kind
  /**
   * A table definition's name element is the same child the CREATE statement reports as its name.
   */
  override fun getNameElement(): SqlNameElement? = getNameIdentifier()
}

class SqlCreateIndexStatementImpl(node: ASTNode, parent: PsiElement?) : SqlCreateStatementImpl(node, parent), SqlCreateIndexStatement {
  /**
   * In CREATE INDEX i ON t (c), the search skips i unless its node type ends in _TABLE_REFERENCE,
   * and returns t.
   */
  override fun getTargetReference(): SqlReferenceExpression? = findTableReference(this)
}

class SqlCreateTriggerStatementImpl(node: ASTNode, parent: PsiElement?) : SqlCreateStatementImpl(node, parent), SqlCreateTriggerStatement {
  /**
   * A trigger's target table is found the same way, as the first table reference under the
   * statement.
   */
  override fun getTargetContextExpression(): SqlReferenceExpression? = findTableReference(this)
}

class SqlAlterStatementImpl(node: ASTNode, parent: PsiElement?) : SqlDdlStatementImpl(node, parent), SqlAlterStatement {
  /**
   * The first reference child is taken as the object being altered.
   */
  override fun getAlterTargetReference(): SqlReferenceExpression? = childOfType<SqlReferenceExpression>()
}

/** CALL or EXEC: the first reference names the procedure, the expressions after it are the arguments. */
class SqlCallStatementImpl(node: ASTNode, parent: PsiElement?) : SqlStatementImpl(node, parent), SqlCallStatement {
  /**
   * The first reference child names the procedure, or null when there is none.
   */
  override fun getCallableReference(): SqlReferenceExpression? = childOfType<SqlReferenceExpression>()

  override fun getArguments(): List<SqlExpression> {
    val callable = getCallableReference()
    // Every expression child except the callable reference itself becomes an argument. The
    // comparison is by identity, so an argument with the same text as the name stays.
    return children.filterIsInstance<SqlExpression>().filter { it !== callable }
  }
}

class SqlBatchBlockImpl(node: ASTNode, parent: PsiElement?) : SqlCompositeElementImpl(node, parent), SqlBatchBlock

/** The first table reference anywhere under the statement (the table of an index or trigger follows its name). */
private fun findTableReference(statement: PsiElement): SqlReferenceExpression? =
  statement.descendants().filterIsInstance<SqlReferenceExpression>()
    .firstOrNull { it.node.elementType.toString().endsWith("_TABLE_REFERENCE") }
