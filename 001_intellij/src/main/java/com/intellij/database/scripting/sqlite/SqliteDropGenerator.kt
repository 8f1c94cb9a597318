/*
 * Builds SQLite DROP statements by choosing a producer for each model element and having it write
 * one "drop <kind>" phrase. createDropProducer is the entry point: SQLite tables, virtual tables,
 * views, triggers and indexes get the local inner producers, and other elements fall back to the
 * base generator. Each producer's produce() writes its phrase inside coding, using ifExists() and
 * currentScopeName from the enclosing generator.
 */
package com.intellij.database.scripting.sqlite

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.sqlite.SqliteIndex
import com.intellij.database.model.sqlite.SqliteTable
import com.intellij.database.model.sqlite.SqliteTrigger
import com.intellij.database.model.sqlite.SqliteView
import com.intellij.database.model.sqlite.SqliteVirtualTable
import com.intellij.database.scripting.AbstractCodeGenerator
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class SqliteDropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task) {
  /**
   * Branches are tested in order, so the virtual-table case is checked before the plain-table
   * case; an element matching both gets SqliteDropVirtualTable.
   */
  override fun createDropProducer(element: BasicElement): DropProducer<*> = when (element) {
    is SqliteVirtualTable -> SqliteDropVirtualTable(element)
    is SqliteTable -> SqliteDropTable(element)

    is SqliteView -> SqliteDropView(element)
    is SqliteTrigger -> SqliteDropTrigger(element)
    is SqliteIndex -> SqliteDropIndex(element)
    else -> super.createDropProducer(element)
  }

  /**
   * Shared by both table producers, so a virtual table is also dropped with plain "drop table".
   */
  private fun generateSqliteTable(producer: AbstractCodeGenerator.ElementProducer<out BasicElement>) {
    val table = producer.element
    coding {
      builder.phrase("drop table", ifExists(), currentScopeName(table))
    }
  }

  private inner class SqliteDropTable(element: SqliteTable) : DropTable(element) {
    override fun produce() = generateSqliteTable(this)
  }

  /**
   * Extends DropProducer directly rather than DropTable, but produces the same table statement
   * through generateSqliteTable.
   */
  private inner class SqliteDropVirtualTable(element: SqliteVirtualTable) : DropProducer<SqliteVirtualTable>(element) {
    override fun produce() = generateSqliteTable(this)
  }

  private inner class SqliteDropView(element: SqliteView) : DropView(element) {
    override fun produce() {
      coding {
        builder.phrase("drop view", ifExists(), currentScopeName(element))
      }
    }
  }

  private inner class SqliteDropIndex(element: SqliteIndex) : DropIndex(element) {
    override fun produce() {
      coding {
        builder.phrase("drop index", ifExists(), currentScopeName(element))
      }
    }
  }

  private inner class SqliteDropTrigger(element: SqliteTrigger) : DropTrigger(element) {
    override fun produce() {
      coding {
        builder.phrase("drop trigger", ifExists(), currentScopeName(element))
      }
    }
  }
}
