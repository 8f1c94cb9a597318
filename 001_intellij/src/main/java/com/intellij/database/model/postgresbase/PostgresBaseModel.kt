package com.intellij.database.model.postgresbase

import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind
import com.intellij.database.model.basic.*
import com.intellij.database.model.families.Family

/** What PostgreSQL and the products built on it (Redshift, Greenplum) have in common. */
interface PostgresBaseDatabase : BasicDatabase
interface PostgresBaseSchema : BasicSchema
interface PostgresBaseTable : BasicTable
interface PostgresBaseView : BasicView
interface PostgresBaseTableColumn : BasicTableColumn {
  /**
   * Casts the parent, so calling this on a column whose parent is not a PostgresBaseTable throws
   * ClassCastException.
   */
  override val table: PostgresBaseTable get() = parent as PostgresBaseTable
}
interface PostgresBaseConstraint : BasicConstraint
interface PostgresBaseArgument : BasicArgument {
  /** The name the argument was declared with, null for an unnamed one. */
  val naturalName: String? get() = name.takeIf { it.isNotEmpty() && !isNameSurrogate }
}
/**
 * argumentsDefinition and volatilityKind default to null, so a dialect that keeps neither need not
 * override them.
 */
interface PostgresBaseRoutine : BasicRoutine, BasicArgumentsOwner {
  /**
   * Narrows the family to PostgreSQL-style arguments, so callers reach naturalName without
   * casting.
   */
  override fun getArguments(): Family<out PostgresBaseArgument>
  /** The argument list as the server wrote it, when it keeps one. */
  val argumentsDefinition: String? get() = null
  /** What the routine returns, e.g. "integer" or "setof record". */
  val resultsDefinition: String?
  val languageName: String?
  /** The body as written, without the create statement around it. */
  val originalSourceText: CharSequence?
  /** Whether the function may change the database or give other results for the same arguments. */
  val volatilityKind: PgVolatilityKind? get() = null
}
