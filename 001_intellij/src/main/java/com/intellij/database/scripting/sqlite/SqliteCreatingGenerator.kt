package com.intellij.database.scripting.sqlite

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.sqlite.SqliteIndex
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/**
 * SQLite cannot add a foreign key to an existing table, so foreign keys go inside the table's
 * statement; an index is named with its schema while its table is not.
 */
class SqliteCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : BaseCreatingGenerator(context, task) {
  /**
   * A foreign key is written inside its table's create statement and gets no statement of its own.
   */
  override fun isInlined(element: BasicElement): Boolean = element is BasicForeignKey || super.isInlined(element)

  override fun createProducer(element: BasicElement): CreateProducer<*> = when (element) {
    is SqliteIndex -> SqliteCreateIndex(element)
    else -> super.createProducer(element)
  }

  private inner class SqliteCreateIndex(element: SqliteIndex) : CreateIndex<SqliteIndex>(element) {
    override fun produce() {
      coding {
        // The table is written by its bare name, without a schema; an index with no table gets
        // "???" there.
        builder.phrase(createWords(element.kind, makeIndexWord(element)), currentScopeName(element),
                       "on", element.likeTable?.let { naming.nameToScript(it.name) } ?: "???", columnList(element.colNames))
      }
    }
  }
}
