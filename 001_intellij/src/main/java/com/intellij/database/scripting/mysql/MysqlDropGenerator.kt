/*
 * Builds MySQL drop statements for model elements. createDropProducer picks a producer class by
 * the element's runtime type and hands any other type to the base generator. Each producer's
 * produce() writes its statement inside coding, passing the pieces to builder.phrase or
 * builder.append. Tables, views, routines, triggers, events and schemas are named by their
 * current-scope name, with ifExists() among the parts. Columns, foreign keys and keys are dropped
 * after alterTable on the owning table. Indexes name their table after "on".
 */
package com.intellij.database.scripting.mysql

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.mysql.MysqlEvent
import com.intellij.database.model.mysql.MysqlForeignKey
import com.intellij.database.model.mysql.MysqlIndex
import com.intellij.database.model.mysql.MysqlKey
import com.intellij.database.model.mysql.MysqlRoutine
import com.intellij.database.model.mysql.MysqlSchema
import com.intellij.database.model.mysql.MysqlTable
import com.intellij.database.model.mysql.MysqlTableColumn
import com.intellij.database.model.mysql.MysqlTrigger
import com.intellij.database.model.mysql.MysqlView
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class MysqlDropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task) {

  /**
   * Kotlin takes the first matching branch, so an element that is an instance of several listed
   * types gets the producer of the earliest one, and reordering the branches can change the
   * statement produced.
   */
  override fun createDropProducer(element: BasicElement): BaseDropGenerator.DropProducer<*> {
    return when (element) {
      is MysqlEvent -> MysqlDropEvent(element)
      is MysqlForeignKey -> MysqlDropForeignKey(element)
      is MysqlTableColumn -> MysqlDropTableColumn(element)
      is MysqlKey -> MysqlDropKey(element)
      is MysqlIndex -> MysqlDropIndex(element)
      is MysqlTable -> MysqlDropTable(element)
      is MysqlView -> MysqlDropView(element)
      is MysqlRoutine -> MysqlDropRoutine(element)
      is MysqlSchema -> MysqlDropSchema(element)
      is MysqlTrigger -> MysqlDropTrigger(element)
      else -> super.createDropProducer(element)
    }
  }

  inner class MysqlDropTable(element: MysqlTable) : DropTable(element) {
    override fun produce() {
      // Null for a non-temporary table; only a temporary table passes the extra word between
      // "drop" and "table".
      val temp = if (element.isTemporary()) "temporary" else null
      coding {
        builder.phrase("drop", temp, "table",
                       ifExists(), element.currentScopeName(),
                       restrictCascade())
      }
    }
  }

  inner class MysqlDropView(element: MysqlView) : DropView(element) {
    override fun produce() {
      coding {
        builder.phrase("drop view",
                       ifExists(), element.currentScopeName(),
                       restrictCascade())
      }
    }
  }

  inner class MysqlDropRoutine(element: MysqlRoutine) : DropRoutine(element) {
    override fun produce() {
      // Only PROCEDURE maps to "procedure"; every other routine kind is dropped with "function".
      val r = if (element.routineKind == DasRoutine.Kind.PROCEDURE) "procedure" else "function"
      coding {
        builder.phrase("drop", r,
                       ifExists(), element.currentScopeName())
      }
    }
  }

  inner class MysqlDropIndex(element: MysqlIndex) : DropIndex(element) {
    override fun produce() {
      coding {
        // The table is not added through words here, because it has to be checked first and may be
        // replaced by a placeholder.
        words(builder,
              "drop index", element.currentScopeName(),
              "on ")
        // the owning table may be missing from the model
        val likeTable = element.likeTable
        val text = if (likeTable != null) likeTable.currentScopeName() else null
        // This branch is taken when either the table or its current-scope name is null. The
        // statement is still written, with "???" in place of the table and a "table is unknown"
        // comment, so the gap stays visible in the script.
        if (text == null) {
          builder.append("???", eoln = true, comment = "table is unknown")
        }
        else {
          builder.append(text, eoln = true)
        }
      }
    }
  }

  inner class MysqlDropTableColumn(element: MysqlTableColumn) : DropTableColumn(element) {
    override fun produce() {
      coding {
        // The column clause follows whatever alterTable writes for the column's table, and the
        // column name goes through naming.nameToScript rather than currentScopeName.
        alterTable(element.likeTable)
        builder.phrase(" drop column", naming.nameToScript(element.name))
      }
    }
  }

  inner class MysqlDropForeignKey(element: MysqlForeignKey) : DropForeignKey(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" drop foreign key", naming.nameToScript(element.name))
      }
    }
  }

  inner class MysqlDropKey(element: MysqlKey) : DropKey(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        // A primary key is dropped without a name, as " drop primary key"; any other key is
        // dropped as " drop key" followed by its scripted name.
        if (element.isPrimary) {
          builder.phrase(" drop primary key")
        }
        else {
          builder.phrase(" drop key", naming.nameToScript(element.name))
        }
      }
    }
  }

  inner class MysqlDropTrigger(element: MysqlTrigger) : DropTrigger(element) {
    override fun produce() {
      coding {
        builder.phrase("drop trigger", ifExists(), element.currentScopeName())
      }
    }
  }

  /**
   * Extends DropProducer directly rather than a dedicated Drop* base, yet writes the same drop,
   * ifExists(), name shape as triggers and schemas.
   */
  inner class MysqlDropEvent(element: MysqlEvent) : DropProducer<MysqlEvent>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop event", ifExists(), element.currentScopeName())
      }
    }
  }

  /**
   * No restrictCascade() part here, unlike tables and views.
   */
  inner class MysqlDropSchema(element: MysqlSchema) : DropSchema(element) {
    override fun produce() {
      coding {
        builder.phrase("drop schema", ifExists(), element.currentScopeName())
      }
    }
  }
}
