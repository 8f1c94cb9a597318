package com.intellij.sql.psi.impl

import com.intellij.psi.PsiElement
import com.intellij.psi.TokenType
import com.intellij.psi.util.descendants
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlQueryExpression
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlResolveResult
import com.intellij.sql.psi.SqlRoutineDefinition
import com.intellij.sql.psi.SqlTableDefinition
import com.intellij.sql.psi.SqlTokens
import com.intellij.util.containers.JBIterable

/**
 * Helpers of the SQL PSI. Names are resolved within their file: a table or routine reference to the file's CREATE
 * statement of that name, a column reference to the column of that name of a table the enclosing queries read
 * (qualified by the table's name or alias).
 */
object SqlImplUtil {
  /** `*` or `t.*`. */
  @JvmStatic
  fun isAsteriskRef(element: PsiElement?): Boolean = element is SqlReferenceExpression && element.text.endsWith("*")

  /** The element's parent; a comma list that only groups its items (the rows of VALUES) is passed over. */
  @JvmStatic
  fun sqlParent(element: PsiElement?): PsiElement? {
    var parent = element?.parent
    // Only composite COMMA_EXPRESSION parents are passed over; the walk stops at any other parent,
    // or at null above the file.
    while (parent is SqlCompositeElementImpl && parent.getTypeName() == "COMMA_EXPRESSION") parent = parent.parent
    return parent
  }

  /** The element and its parents as [sqlParent] gives them. */
  @JvmStatic
  fun sqlParents(element: PsiElement?): JBIterable<PsiElement> = JBIterable.generate(element) { sqlParent(it) }

  /** The dialect of the element's file; standard SQL when it is not in a dialect. */
  @JvmStatic
  fun getSqlDialectSafe(element: PsiElement?): SqlLanguageDialect =
    (element?.containingFile?.language as? SqlLanguageDialect) ?: SqlLanguageDialect.getIsoDialect()

  /** [name] equals [other] ignoring case; any name is taken while not resolving (completion lists all). */
  @JvmStatic
  fun equalsInsensitiveOrTrue(name: String?, other: String?, forResolve: Boolean): Boolean =
    !forResolve || name != null && name.equals(other, ignoreCase = true)

  /** The nearest element (token or node) before [element] under the same parent, comments skipped; null when of another class. */
  @JvmStatic
  fun <T : PsiElement> getSiblingToTheLeftOfType(element: PsiElement, aClass: Class<T>, skipComments: Boolean): T? =
    sibling(element, aClass, skipComments, -1)

  @JvmStatic
  fun <T : PsiElement> getSiblingToTheRightOfType(element: PsiElement, aClass: Class<T>, skipComments: Boolean): T? =
    sibling(element, aClass, skipComments, 1)

  private fun <T : PsiElement> sibling(element: PsiElement, aClass: Class<T>, skipComments: Boolean, step: Int): T? {
    // Only elements under a composite element have siblings here; the file gives null.
    val parent = element.parent as? SqlCompositeElementImpl ?: return null
    // Elements of any other class give null.
    val node = (element as? SqlCompositeElementImpl)?.getASTNode() ?: (element as? SqlLeafElementImpl)?.getASTNode() ?: return null
    val nodes = parent.getASTNode().getChildren()
    var i = nodes.indexOfFirst { it === node }
    while (true) {
      i += step
      val current = nodes.getOrNull(i) ?: return null
      val type = current.getElementType()
      // Whitespace is always skipped, comments only with skipComments.
      if (type == TokenType.WHITE_SPACE || skipComments && (type == SqlTokens.SQL_LINE_COMMENT || type == SqlTokens.SQL_BLOCK_COMMENT)) continue
      val psi = parent.psiOf(current)
      // The first node not skipped decides: if it is of another class the result is null, and
      // nothing farther is looked at.
      return if (aClass.isInstance(psi)) aClass.cast(psi) else null
    }
  }

  /** The objects a reference may name, in its file. */
  @JvmStatic
  fun resolveQualified(reference: SqlReferenceExpression?): List<PsiElement> {
    // A reference of another implementation has no type name to go by, so it resolves to nothing.
    if (reference !is SqlCompositeElementImpl) return emptyList()
    val file = reference.containingFile
    val name = reference.getName()
    // Dispatches on the node type with the dialect prefix left out; other reference types resolve
    // to nothing.
    return when (reference.getTypeName()) {
      "TABLE_REFERENCE" -> tableDefinitions(file, name)
      "FUNCTION_REFERENCE", "PROCEDURE_REFERENCE" ->
        file.descendants().filterIsInstance<SqlRoutineDefinition>().filter { nameOf(it.nameElement).equals(name, true) }.toList()
      "REFERENCE_EXPRESSION", "COLUMN_REFERENCE", "COLUMN_SHORT_REFERENCE" -> resolveColumn(reference, name)
      else -> emptyList()
    }
  }

  /** What [resolveQualified] finds, as results of a resolve. */
  @JvmStatic
  fun resolveVisible(reference: SqlReferenceExpression?): List<SqlResolveResult> = resolveQualified(reference).map { SqlResolveResult { it } }

  /** The table reference of a row source written in FROM: `t`, or `t a` / `t AS a`. */
  @JvmStatic
  fun tableReferenceOf(source: PsiElement): SqlReferenceExpression? {
    // A bare reference is its own table reference.
    if (source is SqlReferenceExpression) return source
    val typeName = (source as? SqlCompositeElementImpl)?.getTypeName() ?: return null
    if (typeName != "TABLE_REFERENCE" && typeName != "FROM_ALIAS_DEFINITION") return null
    // The first TABLE_REFERENCE in the subtree is taken, so for t AS a this is t.
    return source.descendants().filterIsInstance<SqlReferenceExpression>().firstOrNull { (it as SqlCompositeElementImpl).getTypeName() == "TABLE_REFERENCE" }
  }

  /** The alias of a row source, or the name of its table. */
  @JvmStatic
  fun rowSourceName(source: PsiElement): String? {
    // The alias is the last child when that is an identifier; otherwise the table's name is used.
    if ((source as? SqlCompositeElementImpl)?.getTypeName() == "FROM_ALIAS_DEFINITION") {
      (source.children.lastOrNull() as? SqlIdentifier)?.let { return it.getName() }
    }
    return tableReferenceOf(source)?.getName()
  }

  /** The row sources a query reads in its FROM clause (tables, aliased or not), those of its subqueries left out. */
  @JvmStatic
  fun rowSources(query: PsiElement): List<PsiElement> {
    // FROM is looked for only among the query's children and grandchildren, and the first one
    // found wins.
    val from = query.children.asSequence().flatMap { sequenceOf(it) + it.children.asSequence() }
                 .firstOrNull { (it as? SqlCompositeElementImpl)?.getTypeName() == "FROM_CLAUSE" } ?: return emptyList()
    val result = ArrayList<PsiElement>()
    fun collect(element: PsiElement) {
      // Subqueries are not entered, so their tables are not sources of the outer query.
      if (element is SqlQueryExpression) return
      val typeName = (element as? SqlCompositeElementImpl)?.getTypeName()
      // A source is not entered, so t a counts once rather than also as t.
      if (typeName == "TABLE_REFERENCE" || typeName == "FROM_ALIAS_DEFINITION") result += element else element.children.forEach(::collect)
    }
    from.children.forEach(::collect)
    return result
  }

  /** The CREATE TABLE/VIEW statements of the file that define [name]. */
  @JvmStatic
  fun tableDefinitions(file: PsiElement, name: String): List<SqlTableDefinition> =
    file.descendants().filterIsInstance<SqlTableDefinition>().filter { nameOf(it.nameElement).equals(name, true) }.toList()

  /** The columns of a table's definition. */
  @JvmStatic
  fun columnsOf(table: SqlTableDefinition): List<SqlColumnDefinitionImpl> = table.children.filterIsInstance<SqlColumnDefinitionImpl>()

  private fun resolveColumn(reference: SqlReferenceExpression, name: String): List<PsiElement> {
    // The qualifier is the identifier before the last one: s.t.c gives t, and a bare c gives null,
    // which matches every source.
    val qualifier = reference.children.filterIsInstance<SqlIdentifier>().dropLast(1).lastOrNull()?.getName()
    // Enclosing queries are tried from the nearest outward. The first with a match wins, so an
    // inner table's column hides an outer one of the same name.
    for (query in generateSequence(reference.parent) { it.parent }.filterIsInstance<SqlQueryExpression>()) {
      val columns = rowSources(query)
        .filter { qualifier == null || qualifier.equals(rowSourceName(it), true) }
        .flatMap { source -> tableReferenceOf(source)?.let { tableDefinitions(query.containingFile, it.getName()) } ?: emptyList() }
        .flatMap { columnsOf(it) }
        .filter { it.getName().equals(name, true) }
      if (columns.isNotEmpty()) return columns
    }
    return emptyList()
  }

  /**
   * Other elements have no name here, and a null name matches no definition.
   */
  private fun nameOf(element: PsiElement?): String? = when (element) {
    is SqlReferenceExpression -> element.getName()
    is SqlIdentifier -> element.getName()
    else -> null
  }
}
