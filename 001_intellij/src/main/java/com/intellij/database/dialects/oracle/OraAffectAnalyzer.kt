/*
 * Classifies Oracle DDL statements by the schema objects they create, alter, drop or rename, and
 * reports each finding through the inherited handleIdentifier, handleReference and handleRename
 * helpers of the base determiner. The analyzer itself only supplies OraDeterminer. That determiner
 * intercepts Oracle-specific shapes: package and type specs and bodies, DROP ... BODY, ALTER with
 * or without RENAME TO, and rename clauses inside definition-holder statements. Everything else
 * goes to the base implementation. The two keyword sets let these checks find a keyword token
 * among a statement's children.
 */
package com.intellij.database.dialects.oracle

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.BaseAffectAnalysisFun
import com.intellij.database.dialects.base.BaseAffectAnalyzer
import com.intellij.database.introspection.BelongingAreaKind
import com.intellij.database.introspection.ObjectAffectionType
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.SearchPath
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.dialects.oracle.psi.OraCreatePackageBodyStatementImpl
import com.intellij.sql.dialects.oracle.psi.OraCreatePackageStatementImpl
import com.intellij.sql.dialects.oracle.psi.OraCreateTypeBodyStatementImpl
import com.intellij.sql.dialects.oracle.psi.OraCreateTypeStatementImpl
import com.intellij.sql.psi.SqlAlterStatement
import com.intellij.sql.psi.SqlCommonKeywords.SQL_PACKAGE
import com.intellij.sql.psi.SqlCommonKeywords.SQL_REPLACE
import com.intellij.sql.psi.SqlCommonKeywords.SQL_TYPE
import com.intellij.sql.psi.SqlCommonKeywords.SQL_UPDATE
import com.intellij.sql.psi.SqlCreateStatement
import com.intellij.sql.psi.SqlDdlStatement
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlNameElement
import com.intellij.sql.psi.SqlRenameToClause
import com.intellij.sql.psi.SqlTokenType
import com.intellij.sql.psi.impl.SqlDefinitionHolderStatementImpl
import com.intellij.sql.psi.impl.SqlDropStatementImpl
import com.intellij.sql.psi.impl.SqlRenameToClauseImpl

/**
 * Keywords whose presence in a package or type spec makes handleCreateProgram report an alteration
 * rather than a creation.
 */
internal val psiReplaceOrUpdateTypes: Set<SqlTokenType> = setOf(SQL_REPLACE, SQL_UPDATE)

/**
 * Keywords that tell whether a DROP ... BODY belongs to an object type or to a package.
 */
internal val psiTypeOrPackageTypes: Set<SqlTokenType> = setOf(SQL_TYPE, SQL_PACKAGE)

class OraAffectAnalyzer : BaseAffectAnalyzer() {
  // The dbms argument is not used; each call returns a new OraDeterminer scoped to the given
  // search path.
  override fun prepareDeterminer(dbms: Dbms, searchPath: SearchPath?): Determiner {
    return OraDeterminer(searchPath)
  }

  private class OraDeterminer(searchPath: SearchPath?) : SingleDatabaseDeterminer(searchPath) {
    override fun analyzeDdlStatement(statement: SqlDdlStatement) {
      // The first matching branch wins, so an ALTER statement is handled as an alter even if it
      // also matches a later type. Specs pass isSpec = true and can count as creations, while
      // bodies always count as alterations of their package or type.
      when (statement) {
        is SqlAlterStatement -> handleAlterStatement(statement)
        is SqlDefinitionHolderStatementImpl -> handleRenameNewStyle(statement)
        is OraCreatePackageStatementImpl -> handleCreateProgram(statement, ObjectKind.PACKAGE, true)
        is OraCreatePackageBodyStatementImpl -> handleCreateProgram(statement, ObjectKind.PACKAGE, false)
        is OraCreateTypeStatementImpl -> handleCreateProgram(statement, ObjectKind.OBJECT_TYPE, true)
        is OraCreateTypeBodyStatementImpl -> handleCreateProgram(statement, ObjectKind.OBJECT_TYPE, false)
        else -> super.analyzeDdlStatement(statement)
      }
    }

    override fun analyzeDropStatement(statement: SqlDropStatementImpl) {
      val kind = when (statement.targetType) {
        // DROP ... BODY: the owning kind is taken from the TYPE / PACKAGE keyword
        ObjectKind.BODY -> {
          // If neither keyword is found, the kind stays BODY.
          when (BaseAffectAnalysisFun.findChild(statement, psiTypeOrPackageTypes)) {
            SQL_TYPE -> ObjectKind.OBJECT_TYPE
            SQL_PACKAGE -> ObjectKind.PACKAGE
            else -> statement.targetType
          }
        }
        else -> {
          // Every drop whose target is not a BODY is left entirely to the base implementation.
          super.analyzeDropStatement(statement)
          return
        }
      }
      handleIdentifier(ObjectAffectionType.WAS_DROPPED, BelongingAreaKind.A_SCHEMA, kind, statement.targetExpression as SqlNameElement)
    }

    private fun handleCreateProgram(statement: SqlCreateStatement, programKind: ObjectKind, isSpec: Boolean) {
      // A statement without a name identifier produces no event.
      val identifier = statement.nameIdentifier?.text ?: return
      // Example: CREATE PACKAGE p gives WAS_CREATED, while CREATE OR REPLACE PACKAGE p and any
      // CREATE PACKAGE BODY p give WAS_ALTERED.
      val action = when {
        isSpec && BaseAffectAnalysisFun.findChild(statement, psiReplaceOrUpdateTypes) == null -> ObjectAffectionType.WAS_CREATED
        else -> ObjectAffectionType.WAS_ALTERED
      }
      handleIdentifier(action, BelongingAreaKind.A_SCHEMA, programKind, identifier, statement)
    }


    private fun handleAlterStatement(statement: SqlAlterStatement) {
      val objectRef = statement.alterTargetReference ?: return
      // With strict = false, the statement itself can match as well as any descendant. Whether a
      // rename clause is present decides between a rename and a plain alteration.
      val renameClause = PsiTreeUtil.findChildOfType(statement, SqlRenameToClauseImpl::class.java, false)
      if (renameClause == null) handleReference(ObjectAffectionType.WAS_ALTERED, null, objectRef)
      else handleRename(BelongingAreaKind.A_SCHEMA, objectRef, renameClause.nameElement)
    }


    private fun handleRenameNewStyle(statement: SqlDefinitionHolderStatementImpl) {
      PsiTreeUtil.findChildOfType(statement, SqlRenameToClause::class.java, false)?.let(::handleRenameClause)
    }

    private fun handleRenameClause(renameClause: SqlRenameToClause) {
      val originReference = renameClause.targetReference
      // The clause's identifiers can include the original reference itself, so the identity check
      // skips it and takes the first other identifier as the new name. newName is null when there
      // is no other identifier.
      val newName = PsiTreeUtil.getChildrenOfTypeAsList(renameClause, SqlIdentifier::class.java).firstOrNull { it !== originReference }
      // Unlike the rename in handleAlterStatement, this path passes the generic SCHEMA_OBJECT kind
      // explicitly.
      handleRename(BelongingAreaKind.A_SCHEMA, ObjectKind.SCHEMA_OBJECT, originReference, newName)
    }
  }
}
