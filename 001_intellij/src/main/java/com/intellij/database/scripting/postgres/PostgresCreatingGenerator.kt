package com.intellij.database.scripting.postgres

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.postgres.PostgresIndex
import com.intellij.database.model.postgres.PostgresRole
import com.intellij.database.model.postgres.PostgresRoutine
import com.intellij.database.model.postgres.PostgresTable
import com.intellij.database.model.postgres.PostgresTableColumn
import com.intellij.database.model.postgres.PostgresUserMapping
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.scripting.HeaderFooter
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/**
 * PostgreSQL's creating generator: tables that inherit from others, roles, user mappings, and
 * functions with their volatility.
 */
class PostgresCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : PostgresBaseCreatingGenerator(context, task) {

  /** Volatile is the default, so it is not written. */
  override fun getVolatilityKind(f: PostgresBaseRoutine): String? = (f as? PostgresRoutine)?.volatility?.takeIf { it != "volatile" }

  override fun createProducer(element: BasicElement): CreateProducer<*> = when (element) {
    is PostgresTable -> PgCreateTable(element)
    is PostgresIndex -> PgCreateIndex(element)
    is PostgresRole -> PgCreateRole(element)
    is PostgresUserMapping -> PgCreateUserMapping(element)
    else -> super.createProducer(element)
  }

  /** Writes "options (name 'value', ...)" on a line of its own. */
  fun appendOptions(options: List<String>?) {
    if (options.isNullOrEmpty()) return
    builder.indented {
      builder.append("options (" + options.joinToString { val kv = it.split('=', limit = 2); kv[0] + " " + getSqlString(kv.getOrElse(1) { "" }) } + ")")
    }
  }

  /**
   * A column inherited from an ancestor gets a line only when it changes the inherited one: another
   * default, or not null where the ancestor allows null.
   */
  inner class PgCreateTable(element: PostgresTable) : CreateTable<PostgresTable>(element) {
    val generator: PostgresCreatingGenerator get() = this@PostgresCreatingGenerator

    override fun includeColumn(column: BasicTableColumn): Boolean = column !is PostgresTableColumn || isModifiedColumnFromAncestor(column)

    private fun isModifiedColumnFromAncestor(column: PostgresTableColumn): Boolean {
      val inherited = findPropertyInAncestors(column) ?: return true
      return !PostgresCreatingGeneratorPgCreateTableIsModifiedColumnFromAncestor1(column)(inherited) ||
             column.isNotNull && !PostgresCreatingGeneratorPgCreateTableIsModifiedColumnFromAncestor2(inherited)
    }

    private fun findPropertyInAncestors(column: PostgresTableColumn): PostgresTableColumn? {
      val sameInAncestor = PostgresCreatingGeneratorPgCreateTableFindPropertyInAncestorsSameInAncestor1<PostgresTableColumn>(column)
      return element.ancestors.asSequence().flatMap { it.children.filter(PostgresTableColumn::class.java) }.firstOrNull { sameInAncestor.test(it) }
    }

    /** "inherits (...)" after the columns when the table has ancestors. */
    override fun makeTableHeaderFooter(): HeaderFooter {
      val headerFooter = super.makeTableHeaderFooter()
      if (element.ancestors.isEmpty()) return headerFooter
      val inherits = "inherits (" + element.ancestors.joinToString(transform = PostgresCreatingGeneratorPgCreateTableMakeTableHeaderFooter2(this)) + ")"
      return HeaderFooter(headerFooter.header, PostgresCreatingGeneratorPgCreateTableMakeTableHeaderFooter1(headerFooter.footer) + inherits)
    }
  }

  /** An index lives in its table's schema, so its name is never qualified. */
  inner class PgCreateIndex(element: PostgresIndex) : CreateIndex<PostgresIndex>(element) {
    override fun qualifyName(): Boolean = false
  }

  inner class PgCreateRole(element: PostgresRole) : CreateProducer<PostgresRole>(element) {
    val generator: PostgresCreatingGenerator get() = this@PostgresCreatingGenerator

    override fun produce() = coding { PostgresCreatingGeneratorPgCreateRoleProduce1(this).invoke() }
  }

  inner class PgCreateUserMapping(element: PostgresUserMapping) : CreateProducer<PostgresUserMapping>(element) {
    val generator: PostgresCreatingGenerator get() = this@PostgresCreatingGenerator

    override fun produce() = coding { PostgresCreatingGeneratorPgCreateUserMappingProduce1(this).invoke() }
  }
}
