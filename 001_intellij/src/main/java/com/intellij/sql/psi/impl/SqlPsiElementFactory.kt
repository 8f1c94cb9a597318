package com.intellij.sql.psi.impl

import com.intellij.database.model.ObjectKind
import com.intellij.lang.ASTNode
import com.intellij.lang.LanguageParserDefinitions
import com.intellij.lang.PsiBuilderFactory
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.dialects.oracle.psi.OraCreatePackageBodyStatementImpl
import com.intellij.sql.dialects.oracle.psi.OraCreatePackageStatementImpl
import com.intellij.sql.dialects.oracle.psi.OraCreateTypeBodyStatementImpl
import com.intellij.sql.dialects.oracle.psi.OraCreateTypeStatementImpl
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlFile
import com.intellij.sql.psi.impl.parser.SqlParser

/** Makes SQL elements: over the nodes of a dialect's parse tree, and from a text parsed in a dialect. */
object SqlPsiElementFactory {
  /**
   * CREATE statements for these kinds become table definitions, and the kind is kept on the
   * element.
   */
  private val TABLE_KINDS = setOf(ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW, ObjectKind.FOREIGN_TABLE)

  /** Oracle's program units, by the types an Oracle grammar names them with. */
  private val ORACLE_PROGRAMS: Map<String, (ASTNode, PsiElement?) -> PsiElement> = mapOf(
    "ORA_CREATE_PACKAGE_STATEMENT" to ::OraCreatePackageStatementImpl,
    "ORA_CREATE_PACKAGE_BODY_STATEMENT" to ::OraCreatePackageBodyStatementImpl,
    "ORA_CREATE_TYPE_STATEMENT" to ::OraCreateTypeStatementImpl,
    "ORA_CREATE_TYPE_BODY_STATEMENT" to ::OraCreateTypeBodyStatementImpl,
  )

  /** The script parsed in the dialect; null when the dialect has no parser. */
  @JvmStatic
  fun createFileFromText(text: CharSequence, dialect: SqlLanguageDialect, project: Project): SqlFile? {
    // A dialect with no parser definition gives null rather than a file.
    val definition = LanguageParserDefinitions.INSTANCE.forLanguage(dialect) ?: return null
    val builder = PsiBuilderFactory.getInstance().createBuilder(definition, definition.createLexer(project), text)
    return SqlFileImpl(definition.createParser(project).parse(definition.getFileNodeType(), builder), project, dialect, "script.sql", null)
  }

  /** The text parsed as one expression of the dialect; null when it is not one, or the dialect has no parser. */
  @JvmStatic
  fun createExpressionFromText(text: String, dialect: SqlLanguageDialect, project: Project, context: PsiElement?): SqlExpression? {
    val definition = LanguageParserDefinitions.INSTANCE.forLanguage(dialect) ?: return null
    val parser = definition.createParser(project) as? SqlParser ?: return null
    val builder = PsiBuilderFactory.getInstance().createBuilder(definition, definition.createLexer(project), text)
    val file = SqlFileImpl(parser.parseExpressionText(definition.getFileNodeType(), builder), project, dialect, "expression.sql", null)
    // Only a single top-level child counts. A text that parses into several elements, or into one
    // that is not an expression, gives null.
    return file.children.singleOrNull() as? SqlExpression
  }

  /** The element of a composite node, by the generic name of its type (the dialect's prefix left out). */
  @JvmStatic
  fun createElement(node: ASTNode, parent: PsiElement?): PsiElement {
    // Nodes carrying an error description become error elements before any name is looked at, so a
    // broken node never gets a typed element.
    if (node.getErrorDescription() != null) return SqlErrorElementImpl(node, parent)
    // Oracle program units are matched on the full type name, before the prefix is cut. Once cut,
    // "ORA_CREATE_PACKAGE_STATEMENT" would become "CREATE_PACKAGE_STATEMENT" and fall to the
    // generic CREATE handling.
    ORACLE_PROGRAMS[node.getElementType().toString()]?.let { return it(node, parent) }
    // Everything up to the first underscore is dropped, so "PG_SELECT_STATEMENT" gives
    // "SELECT_STATEMENT". A type name with no underscore is kept whole.
    val name = node.getElementType().toString().substringAfter('_')
    // Query elements are tried first. That keeps SELECT_STATEMENT and the DML statements out of
    // the _STATEMENT branch below, and NULL_LITERAL out of the _LITERAL branch.
    SqlQueryElements.create(node, parent, name)?.let { return it }
    return when {
      name == "IDENTIFIER" -> SqlIdentifierImpl(node, parent)
      name == "STRING_LITERAL" -> SqlStringLiteralExpressionImpl(node, parent)
      // This branch must stay above the _EXPRESSION branch, because REFERENCE_EXPRESSION also ends
      // with "_EXPRESSION".
      name.endsWith("REFERENCE") || name == "REFERENCE_EXPRESSION" -> SqlReferenceExpressionImpl(node, parent)
      name == "RENAME_TO_CLAUSE" -> SqlRenameToClauseImpl(node, parent)
      name == "BATCH_BLOCK" || name == "STATEMENT_BLOCK" -> SqlBatchBlockImpl(node, parent)
      // "CREATE_TABLE_STATEMENT" reaches createStatement as "CREATE_TABLE".
      name.endsWith("_STATEMENT") -> createStatement(node, parent, name.removeSuffix("_STATEMENT"))
      name.endsWith("_LITERAL") -> SqlLiteralExpressionImpl(node, parent)
      name.endsWith("_EXPRESSION") -> SqlExpressionImpl(node, parent)
      else -> SqlCompositeElementImpl(node, parent)
    }
  }

  /** CREATE_TABLE: a table definition; ALTER_*, DROP_*, CALL, EXECUTE and RENAME statements; the other statements as such. */
  private fun createStatement(node: ASTNode, parent: PsiElement?, name: String): PsiElement {
    // These are the words after the verb: "CREATE_MATERIALIZED_VIEW" gives "MATERIALIZED_VIEW",
    // while a lone "CALL" gives "".
    val objectWord = name.substringAfter('_', "")
    return when (name.substringBefore('_')) {
      "CREATE" -> {
        val kind = kindOf(objectWord)
        when (kind) {
          in TABLE_KINDS -> SqlTableDefinitionImpl(node, parent, kind!!)
          ObjectKind.ROUTINE -> SqlCreateFunctionStatementImpl(node, parent)
          ObjectKind.INDEX -> SqlCreateIndexStatementImpl(node, parent)
          ObjectKind.TRIGGER -> SqlCreateTriggerStatementImpl(node, parent)
          ObjectKind.SYNONYM -> SqlCreateSynonymStatementImpl(node, parent)
          else -> SqlCreateStatementImpl(node, parent)
        }
      }
      "ALTER" -> SqlAlterStatementImpl(node, parent)
      "DROP" -> SqlDropStatementImpl(node, parent, kindOf(objectWord))
      "CALL", "EXEC", "EXECUTE" -> SqlCallStatementImpl(node, parent)
      "RENAME" -> SqlDefinitionHolderStatementImpl(node, parent)
      else -> SqlStatementImpl(node, parent)
    }
  }

  /** The model's kind of an object word of the grammar (TABLE, MATERIALIZED_VIEW, FUNCTION, ...); null if it has none. */
  @JvmStatic
  fun kindOf(word: String): ObjectKind? = when (word) {
    "FUNCTION", "PROCEDURE" -> ObjectKind.ROUTINE
    "MATERIALIZED_VIEW" -> ObjectKind.MAT_VIEW
    "CATALOG" -> ObjectKind.DATABASE
    "TYPE" -> ObjectKind.OBJECT_TYPE
    else -> ObjectKind.getKind(word.lowercase().replace('_', '-'))
  }
}
