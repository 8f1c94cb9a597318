/*
 * Turns Exasol model elements into DROP statements for scripting. createDropProducer picks a
 * producer class by element kind, and each producer's produce writes one statement inside coding
 * through builder.phrase, adding the inherited ifExists and cascade-style helpers where that kind
 * takes them. Schemas, scripts, users, roles, connections, routines, views and tables are named
 * through currentScopeName. Keys, foreign keys and columns instead start with alterTable on their
 * owning table and append a drop clause for the part. Kinds with no branch here fall back to
 * BaseDropGenerator.
 */
package com.intellij.database.scripting.exasol

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.exasol.ExasolConnection
import com.intellij.database.model.exasol.ExasolForeignKey
import com.intellij.database.model.exasol.ExasolForeignTable
import com.intellij.database.model.exasol.ExasolKey
import com.intellij.database.model.exasol.ExasolRole
import com.intellij.database.model.exasol.ExasolRoutine
import com.intellij.database.model.exasol.ExasolSchema
import com.intellij.database.model.exasol.ExasolScript
import com.intellij.database.model.exasol.ExasolTable
import com.intellij.database.model.exasol.ExasolTableColumn
import com.intellij.database.model.exasol.ExasolUser
import com.intellij.database.model.exasol.ExasolView
import com.intellij.database.model.exasol.ExasolVirtualSchema
import com.intellij.database.model.properties.ExasolScriptType
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class ExasolDropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task) {

  /**
   * Kotlin's when stops at the first true is-check, so moving a broader type above a narrower one
   * would hide the narrower branch. Foreign tables get the generic DropUnknown producer, and
   * anything unlisted goes to the base class.
   */
  override fun createDropProducer(element: BasicElement): DropProducer<*> {
    // more specific element kinds are matched before the kinds they extend
    return when (element) {
      is ExasolForeignTable -> DropUnknown(element)
      is ExasolVirtualSchema -> ExaDropVirtualSchema(element)
      is ExasolScript -> ExaDropScript(element)
      is ExasolUser -> ExaDropUser(element)
      is ExasolRole -> ExaDropRole(element)
      is ExasolConnection -> ExaDropConnection(element)
      is ExasolForeignKey -> ExaDropForeignKey(element)
      is ExasolKey -> ExaDropKey(element)
      is ExasolTableColumn -> ExaDropTableColumn(element)
      is ExasolRoutine -> ExaDropRoutine(element)
      is ExasolView -> ExaDropView(element)
      is ExasolSchema -> ExaDropSchema(element)
      is ExasolTable -> ExaDropTable(element)
      else -> super.createDropProducer(element)
    }
  }

  inner class ExaDropVirtualSchema(element: ExasolVirtualSchema) : DropProducer<ExasolVirtualSchema>(element) {
    override fun produce() {
      coding { builder.phrase("drop virtual schema", ifExists(), currentScopeName(element), restrictCascade()) }
    }
  }

  inner class ExaDropScript(element: ExasolScript) : DropProducer<ExasolScript>(element) {
    override fun produce() {
      // Only ADAPTER scripts yield the extra word "adapter"; for every other script type null is
      // passed in that slot of the phrase.
      val scriptType = if (element.scriptType == ExasolScriptType.ADAPTER) "adapter" else null
      coding { builder.phrase("drop", scriptType, "script", ifExists(), currentScopeName(element)) }
    }
  }

  inner class ExaDropUser(element: ExasolUser) : DropProducer<ExasolUser>(element) {
    override fun produce() {
      // Users and roles end with cascade(), views, schemas and virtual schemas with
      // restrictCascade(), and tables and columns with cascadeConstraints(). Connections and
      // routines get no trailing clause.
      coding { builder.phrase("drop user", ifExists(), currentScopeName(element), cascade()) }
    }
  }

  inner class ExaDropRole(element: ExasolRole) : DropProducer<ExasolRole>(element) {
    override fun produce() {
      coding { builder.phrase("drop role", ifExists(), currentScopeName(element), cascade()) }
    }
  }

  inner class ExaDropConnection(element: ExasolConnection) : DropProducer<ExasolConnection>(element) {
    override fun produce() {
      coding { builder.phrase("drop connection", ifExists(), currentScopeName(element)) }
    }
  }

  inner class ExaDropForeignKey(element: ExasolForeignKey) : DropForeignKey(element) {
    override fun produce() {
      coding {
        // Foreign keys are always dropped by constraint name on the table given by likeTable.
        alterTable(element.likeTable)
        builder.phrase(" drop constraint", naming.nameToScript(element.name))
      }
    }
  }

  inner class ExaDropKey(element: ExasolKey) : DropKey(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        // A primary key is dropped without its name, while any other key is dropped by its
        // constraint name.
        if (element.isPrimary) {
          builder.phrase(" drop primary key")
        }
        else {
          builder.phrase(" drop constraint", naming.nameToScript(element.name))
        }
      }
    }
  }

  inner class ExaDropTableColumn(element: ExasolTableColumn) : DropTableColumn(element) {
    override fun produce() {
      coding {
        // Columns are addressed through their table, so the statement becomes alterTable's output
        // followed by the drop column clause, with the name rendered by naming.nameToScript.
        alterTable(element.table)
        builder.phrase(" drop column", ifExists(), naming.nameToScript(element.name), cascadeConstraints())
      }
    }
  }

  inner class ExaDropRoutine(element: ExasolRoutine) : DropRoutine(element) {
    override fun produce() {
      // Every routine is dropped with the function keyword, whatever kind of routine it is.
      coding { builder.phrase("drop function", ifExists(), currentScopeName(element)) }
    }
  }

  inner class ExaDropView(element: ExasolView) : DropView(element) {
    override fun produce() {
      coding { builder.phrase("drop view", ifExists(), currentScopeName(element), restrictCascade()) }
    }
  }

  inner class ExaDropTable(element: ExasolTable) : DropTable(element) {
    override fun produce() {
      coding { builder.phrase("drop table", ifExists(), currentScopeName(element), cascadeConstraints()) }
    }
  }

  inner class ExaDropSchema(element: ExasolSchema) : DropSchema(element) {
    override fun produce() {
      coding { builder.phrase("drop schema", ifExists(), currentScopeName(element), restrictCascade()) }
    }
  }
}
