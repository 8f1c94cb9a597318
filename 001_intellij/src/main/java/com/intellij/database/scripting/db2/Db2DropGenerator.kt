/*
 * Builds DB2 DROP statements for model elements that the generic drop generator hands to it.
 * createDropProducer picks one inner producer per element type, and each producer writes a single
 * statement through the shared builder inside coding. Schemas, tables, indexes, triggers, views,
 * synonyms, types and routines are dropped by their scoped name. Columns, keys, foreign keys and
 * checks are instead removed with an alter table clause on their owning table.
 */
package com.intellij.database.scripting.db2

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.db2.Db2Check
import com.intellij.database.model.db2.Db2DefType
import com.intellij.database.model.db2.Db2ForeignKey
import com.intellij.database.model.db2.Db2Index
import com.intellij.database.model.db2.Db2Key
import com.intellij.database.model.db2.Db2Routine
import com.intellij.database.model.db2.Db2Schema
import com.intellij.database.model.db2.Db2Synonym
import com.intellij.database.model.db2.Db2Table
import com.intellij.database.model.db2.Db2TableColumn
import com.intellij.database.model.db2.Db2Trigger
import com.intellij.database.model.db2.Db2View
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.model.DasRoutine

class Db2DropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task) {

  /**
   * The first matching branch wins, and any element type not listed here is delegated to the base
   * generator's producer.
   */
  override fun createDropProducer(element: BasicElement): DropProducer<*> {
    return when (element) {
      is Db2Schema -> Db2DropSchema(element)
      is Db2Table -> Db2DropTable(element)
      is Db2TableColumn -> Db2DropTableColumn(element)
      is Db2Key -> Db2DropKey(element)
      is Db2ForeignKey -> Db2DropForeignKey(element)
      is Db2Check -> Db2DropCheck(element)
      is Db2Index -> Db2DropIndex(element)
      is Db2Trigger -> Db2DropTrigger(element)
      is Db2View -> Db2DropView(element)
      is Db2Synonym -> Db2DropSynonym(element)
      is Db2DefType -> Db2DropDefType(element)
      is Db2Routine -> Db2DropRoutine(element)
      else -> super.createDropProducer(element)
    }
  }

  private inner class Db2DropSchema(element: Db2Schema) : DropProducer<Db2Schema>(element) {
    override fun produce() {
      // With restrict, DB2 refuses to drop a schema that still contains objects, so the script
      // never silently drops its contents.
      coding { builder.phrase("drop schema", currentScopeName(element), "restrict") }
    }
  }

  private inner class Db2DropTable(element: Db2Table) : DropProducer<Db2Table>(element) {
    override fun produce() {
      coding { builder.phrase("drop table", currentScopeName(element)) }
    }
  }

  private inner class Db2DropTableColumn(element: Db2TableColumn) : DropProducer<Db2TableColumn>(element) {
    override fun produce() {
      coding {
        // The drop clause is appended after the alter table prefix for the column's table, which
        // is why its text starts with a space.
        alterTable(element.likeTable)
        // The column name goes through naming.nameToScript, so it comes out in the form the naming
        // settings give it.
        builder.phrase(" drop column", naming.nameToScript(element.name), restrictCascade())
      }
    }
  }

  private inner class Db2DropKey(element: Db2Key) : DropProducer<Db2Key>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        // A primary key is dropped without a name because a table has at most one; a unique key
        // needs its own constraint name.
        if (element.isPrimary)
          builder.phrase(" drop primary key")
        else
          builder.phrase(" drop unique", naming.nameToScript(element.name))
      }
    }
  }

  private inner class Db2DropForeignKey(element: Db2ForeignKey) : DropProducer<Db2ForeignKey>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" drop foreign key", naming.nameToScript(element.name))
      }
    }
  }

  private inner class Db2DropCheck(element: Db2Check) : DropProducer<Db2Check>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" drop check", naming.nameToScript(element.name))
      }
    }
  }

  private inner class Db2DropIndex(element: Db2Index) : DropProducer<Db2Index>(element) {
    override fun produce() {
      coding { builder.phrase("drop index", currentScopeName(element)) }
    }
  }

  private inner class Db2DropTrigger(element: Db2Trigger) : DropProducer<Db2Trigger>(element) {
    override fun produce() {
      coding { builder.phrase("drop trigger", currentScopeName(element)) }
    }
  }

  private inner class Db2DropView(element: Db2View) : DropProducer<Db2View>(element) {
    override fun produce() {
      coding { builder.phrase("drop view", currentScopeName(element)) }
    }
  }

  private inner class Db2DropSynonym(element: Db2Synonym) : DropProducer<Db2Synonym>(element) {
    override fun produce() {
      // Synonyms are emitted as DB2 aliases, so the keyword here is alias rather than synonym.
      coding { builder.phrase("drop alias", currentScopeName(element)) }
    }
  }

  private inner class Db2DropDefType(element: Db2DefType) : DropProducer<Db2DefType>(element) {
    override fun produce() {
      coding { builder.phrase("drop type", currentScopeName(element)) }
    }
  }

  private inner class Db2DropRoutine(element: Db2Routine) : DropProducer<Db2Routine>(element) {
    override fun produce() {
      coding {
        // Every routine kind other than FUNCTION is scripted as a procedure.
        val r = if (element.routineKind == DasRoutine.Kind.FUNCTION) "function" else "procedure"
        // the signature lists only real parameters, not the return value
        val args = element.arguments.jbi().filter { !it.argumentDirection.isReturnOrResult }
        // The parameter types make the drop target one overload. For example, a function with IN
        // parameters of INTEGER and VARCHAR(10) gives "drop function <name>(INTEGER,
        // VARCHAR(10))". A routine with no real parameters gives "<name>()".
        builder.phrase("drop", r, "${currentScopeName(element)}(${args.joinToString { script(it.dataType) }})")
      }
    }
  }
}
