/*
 * Builds PostgreSQL ALTER statements for database, schema, view, table and column changes.
 * createAlterProducer picks a producer from the runtime type of the alteration's source element.
 * Each producer overrides produce* hooks that write into the shared builder inside coding blocks.
 * Database, schema, view and table renames share alterRename. Column changes first emit a prefix
 * through alterTable or alterColumn, then append their clause.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.postgresbase.PostgresBaseDatabase
import com.intellij.database.model.postgresbase.PostgresBaseSchema
import com.intellij.database.model.postgresbase.PostgresBaseTable
import com.intellij.database.model.postgresbase.PostgresBaseTableColumn
import com.intellij.database.model.postgresbase.PostgresBaseView
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

open class PostgresBaseAlterGenerator(
  context: ScriptingContext,
  task: ScriptingTask,
  override val creator: PostgresBaseCreatingGenerator,
  override val dropper: PostgresBaseDropGenerator
) :
  BaseAlterGenerator(context, task) {
  protected fun alterRename(producer: AlterProducer<*>, type: String) {
    coding {
      // Emits the keyword, the element's current scope name under its old name, and "rename to ".
      // The trailing space separates it from the new name appended next.
      builder.words("alter", type, producer.element.currentScopeName(producer.fromNameOpt()), "rename to ")
      val newName = producer.toName()?.let { naming.nameToScript(it) }
      // When the target name is missing, the statement is still written, but with a ???
      // placeholder and an "unknown name" comment.
      if (newName == null) builder.append("???", eoln = true, comment = "unknown name")
      else builder.append(newName, eoln = true)
    }
  }

  private inner class PgBaseAlterDatabase(elements: ElementAlteration<out PostgresBaseDatabase>) :
    AlterDatabase<PostgresBaseDatabase>(elements) {
    override fun produceRename() {
      alterRename(this, "database")
    }
  }

  private inner class PgBaseAlterSchema(elements: ElementAlteration<out PostgresBaseSchema>) :
    AlterSchema<PostgresBaseSchema>(elements) {
    override fun produceRename() {
      alterRename(this, "schema")
    }
  }

  private inner class PgBaseAlterView(elements: ElementAlteration<out PostgresBaseView>) :
    AlterView<PostgresBaseView>(elements) {
    override fun produceRename() {
      // Views are renamed with the "table" keyword, not "view".
      alterRename(this, "table")
    }
  }

  private inner class PgBaseAlterTable(elements: ElementAlteration<out PostgresBaseTable>) :
    AlterTable<PostgresBaseTable>(elements) {
    override fun produceRename() {
      // getTableTerm supplies the keyword for this particular table element.
      alterRename(this, getTableTerm(element))
    }
  }

  private inner class PgBaseAlterTableColumn(elements: ElementAlteration<out PostgresBaseTableColumn>) :
    AlterTableColumn<PostgresBaseTableColumn>(elements) {
    override fun produceRename() {
      coding {
        alterTable(element.table)
        // Both names pass through nameToScript, and either one falls back to ??? when missing.
        // Renaming a to b appends " rename column a to b" after the alterTable prefix.
        builder.phrase(" rename column", fromName()?.let { naming.nameToScript(it) } ?: "???", "to",
                       toName()?.let { naming.nameToScript(it) } ?: "???")
      }
    }

    override fun produceAlterDefault() {
      coding {
        alterColumn(element, toName())
        // A null default expression means the default was removed. For example, 0 gives " set
        // default 0", while null gives " drop default".
        builder.phrase(to.defaultExpression?.let { " set default " + it } ?: " drop default")
      }
    }

    override fun produceAlterNullable() {
      coding {
        alterColumn(element, toName())
        // isNotNull true yields " set not null", and false yields " drop not null".
        builder.phrase(if (to.isNotNull) " set" else " drop", "not null")
      }
    }

    override fun produceAlterComment() {
      coding {
        // A null comment is written as "is null", which clears the column comment in PostgreSQL.
        builder.phrase(
          "comment on column ${to.table.currentScopeName()}.${toName()?.let { naming.nameToScript(it) } ?: "???"} is",
          to.comment?.let { getSqlString(it) } ?: "null")
      }
    }

    override fun produceAlterType() {
      coding {
        alterColumn(element, toName())
        builder.phrase(" type", script(to.dataType))
      }
    }
  }

  /**
   * The first matching branch wins, and cast narrows the alteration to that element type.
   * Unmatched elements go to the base generator.
   */
  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> =
    when (val element = elements.sourceElement) {
      is PostgresBaseDatabase -> PgBaseAlterDatabase(cast(elements, element))
      is PostgresBaseSchema -> PgBaseAlterSchema(cast(elements, element))
      is PostgresBaseView -> PgBaseAlterView(cast(elements, element))
      is PostgresBaseTable -> PgBaseAlterTable(cast(elements, element))
      is PostgresBaseTableColumn -> PgBaseAlterTableColumn(cast(elements, element))
      else -> super.createAlterProducer(elements)
    }
}
