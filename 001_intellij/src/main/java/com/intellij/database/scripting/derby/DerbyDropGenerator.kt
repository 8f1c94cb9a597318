/*
 * Turns Derby database model elements into DROP statements. createDropProducer picks one inner
 * producer per element type, and any element type it does not list goes to the base generator.
 * Each producer writes one statement through builder inside coding. Stand-alone objects are named
 * with currentScopeName. Columns and constraints start with alterTable for their owning table and
 * are named with nameToScript. The producers are inner classes, so each is tied to the generator
 * instance that created it.
 */
package com.intellij.database.scripting.derby

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.derby.DerbyCheck
import com.intellij.database.model.derby.DerbyDefType
import com.intellij.database.model.derby.DerbyForeignKey
import com.intellij.database.model.derby.DerbyIndex
import com.intellij.database.model.derby.DerbyKey
import com.intellij.database.model.derby.DerbyRole
import com.intellij.database.model.derby.DerbyRoutine
import com.intellij.database.model.derby.DerbySchema
import com.intellij.database.model.derby.DerbySequence
import com.intellij.database.model.derby.DerbySynonym
import com.intellij.database.model.derby.DerbyTable
import com.intellij.database.model.derby.DerbyTableColumn
import com.intellij.database.model.derby.DerbyTrigger
import com.intellij.database.model.derby.DerbyView
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class DerbyDropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task) {
  /**
   * Branches are tested top to bottom and the first matching type wins. An element whose type
   * matches none of them is handled by super.createDropProducer.
   */
  override fun createDropProducer(element: BasicElement): DropProducer<*> = when (element) {
    is DerbySchema -> DerbyDropSchema(element)
    is DerbyTable -> DerbyDropTable(element)
    is DerbyTableColumn -> DerbyDropTableColumn(element)
    is DerbyKey -> DerbyDropKey(element)
    is DerbyCheck -> DerbyDropCheck(element)
    is DerbyForeignKey -> DerbyDropForeignKey(element)
    is DerbyIndex -> DerbyDropIndex(element)
    is DerbyTrigger -> DerbyDropTrigger(element)
    is DerbyView -> DerbyDropView(element)
    is DerbySynonym -> DerbyDropSynonym(element)
    is DerbyDefType -> DerbyDropDefType(element)
    is DerbyRoutine -> DerbyDropRoutine(element)
    is DerbySequence -> DerbyDropSequence(element)
    is DerbyRole -> DerbyDropRole(element)
    else -> super.createDropProducer(element)
  }

  inner class DerbyDropSchema(element: DerbySchema) : DropProducer<DerbySchema>(element) {
    override fun produce() {
      coding {
        // Schema, user-defined type and sequence drops end with restrict. Table, index, trigger,
        // view, synonym, role and routine drops carry no trailing clause.
        builder.phrase("drop schema", currentScopeName(element), "restrict")
      }
    }
  }

  inner class DerbyDropTable(element: DerbyTable) : DropProducer<DerbyTable>(element) {
    override fun produce() {
      // The table is named through currentScopeName, like the other stand-alone objects, and not
      // through nameToScript as columns and constraints are.
      coding {
        builder.phrase("drop table", currentScopeName(element))
      }
    }
  }

  inner class DerbyDropTableColumn(element: DerbyTableColumn) : DropProducer<DerbyTableColumn>(element) {
    override fun produce() {
      coding {
        // alterTable starts the statement for the column's owning table. The leading space in "
        // drop column" continues that text.
        alterTable(element.likeTable)
        // Only column drops take their trailing clause from restrictCascade. The other drops
        // either hard-code restrict or add nothing.
        builder.phrase(" drop column", nameToScript(element.name), restrictCascade())
      }
    }
  }

  inner class DerbyDropKey(element: DerbyKey) : DropProducer<DerbyKey>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        // A primary key is dropped by kind alone, without a name. Every other key is dropped by
        // its name in the unique form.
        if (element.isPrimary) {
          builder.phrase(" drop primary key")
        }
        else {
          builder.phrase(" drop unique", nameToScript(element.name))
        }
      }
    }
  }

  inner class DerbyDropForeignKey(element: DerbyForeignKey) : DropProducer<DerbyForeignKey>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        // Foreign keys follow the same alter-table pattern as unique keys, naming the constraint
        // after the keyword.
        builder.phrase(" drop foreign key", nameToScript(element.name))
      }
    }
  }

  inner class DerbyDropCheck(element: DerbyCheck) : DropProducer<DerbyCheck>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        // Check constraints are also dropped through the owning table and named with nameToScript,
        // not currentScopeName.
        builder.phrase(" drop check", nameToScript(element.name))
      }
    }
  }

  inner class DerbyDropIndex(element: DerbyIndex) : DropProducer<DerbyIndex>(element) {
    override fun produce() {
      coding {
        // An index is dropped as a stand-alone object by its scoped name, with no alterTable
        // prefix, even though it belongs to a table.
        builder.phrase("drop index", currentScopeName(element))
      }
    }
  }

  inner class DerbyDropTrigger(element: DerbyTrigger) : DropProducer<DerbyTrigger>(element) {
    override fun produce() {
      coding {
        // Triggers are likewise dropped by scoped name alone, with no reference to their table.
        builder.phrase("drop trigger", currentScopeName(element))
      }
    }
  }

  inner class DerbyDropView(element: DerbyView) : DropProducer<DerbyView>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop view", currentScopeName(element))
      }
    }
  }

  inner class DerbyDropSynonym(element: DerbySynonym) : DropProducer<DerbySynonym>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop synonym", currentScopeName(element))
      }
    }
  }

  inner class DerbyDropDefType(element: DerbyDefType) : DropProducer<DerbyDefType>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop type", currentScopeName(element), "restrict")
      }
    }
  }

  inner class DerbyDropSequence(element: DerbySequence) : DropProducer<DerbySequence>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop sequence", currentScopeName(element), "restrict")
      }
    }
  }

  inner class DerbyDropRole(element: DerbyRole) : DropProducer<DerbyRole>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop role", currentScopeName(element))
      }
    }
  }

  inner class DerbyDropRoutine(element: DerbyRoutine) : DropProducer<DerbyRoutine>(element) {
    override fun produce() {
      coding {
        // Only the FUNCTION kind yields "drop function". Every other routine kind yields "drop
        // procedure".
        val keyword = if (element.routineKind == DasRoutine.Kind.FUNCTION) "function" else "procedure"
        builder.phrase("drop", keyword, currentScopeName(element))
      }
    }
  }
}
