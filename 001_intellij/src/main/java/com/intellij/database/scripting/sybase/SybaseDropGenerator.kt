/*
 * Picks, for each model element to be dropped, a Sybase-specific producer that writes the drop
 * statement into the shared script builder. createDropProducer is the single dispatch point: it
 * tests the element's parent kind and type in a fixed order, and it falls back to the base
 * generator for anything unmatched. Each inner producer wraps its output in coding and emits one
 * phrase. Most address the object by its current-scope name, while constraints and columns are
 * written as an alter of their owning table followed by a drop clause with the plain element name.
 */
package com.intellij.database.scripting.sybase

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.sybase.SybaseCheck
import com.intellij.database.model.sybase.SybaseConstraint
import com.intellij.database.model.sybase.SybaseDatabase
import com.intellij.database.model.sybase.SybaseDefType
import com.intellij.database.model.sybase.SybaseForeignKey
import com.intellij.database.model.sybase.SybaseFunction
import com.intellij.database.model.sybase.SybaseIndex
import com.intellij.database.model.sybase.SybaseKey
import com.intellij.database.model.sybase.SybaseProcedure
import com.intellij.database.model.sybase.SybaseProcedureGroup
import com.intellij.database.model.sybase.SybaseTable
import com.intellij.database.model.sybase.SybaseTableColumn
import com.intellij.database.model.sybase.SybaseTrigger
import com.intellij.database.model.sybase.SybaseView
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class SybaseDropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task) {
  /**
   * Branches are tried top to bottom, so earlier ones win. Any element whose parent is a table
   * type becomes DropUnknown before its own type is examined, and an element that is both a
   * procedure group and a procedure takes the group branch. Plain procedures also get DropUnknown.
   */
  override fun createDropProducer(element: BasicElement): DropProducer<*> {
    return when {
      element.parent?.kind == ObjectKind.TABLE_TYPE -> DropUnknown(element)
      element is SybaseDefType -> SybaseDropDefType(element)
      // The cast assumes each of the three matched types is a SybaseConstraint; one that is not
      // would throw ClassCastException here.
      element is SybaseKey || element is SybaseCheck || element is SybaseForeignKey -> SybaseDropConstraint(element as SybaseConstraint)
      element is SybaseTableColumn -> SybaseDropTableColumn(element)
      element is SybaseView -> SybaseDropView(element)
      element is SybaseTrigger -> SybaseDropTrigger(element)
      element is SybaseProcedureGroup -> SybaseDropProcedureGroup(element)
      element is SybaseProcedure -> DropUnknown(element)
      element is SybaseFunction -> SybaseDropFunction(element)
      element is SybaseTable -> SybaseDropTable(element)
      element is SybaseIndex -> SybaseDropIndex(element)
      element is SybaseDatabase -> SybaseDropDatabase(element)
      else -> super.createDropProducer(element)
    }
  }

  private inner class SybaseDropDefType(element: SybaseDefType) : DropProducer<SybaseDefType>(element) {
    override fun produce() {
      coding {
        // The type name is passed to the system procedure as a SQL string argument rather than as
        // an identifier, which is why it goes through getSqlString.
        builder.phrase("exec sp_droptype", getSqlString(element.currentScopeName()))
      }
    }
  }

  private inner class SybaseDropConstraint(element: SybaseConstraint) : DropProducer<SybaseConstraint>(element) {
    override fun produce() {
      coding {
        // Constraints get no standalone drop statement here: the statement starts as an alter of
        // the owning table, and the drop clause names only the constraint.
        alterTable(element.likeTable)
        builder.phrase(" drop constraint", naming.nameToScript(element.name))
      }
    }
  }

  private inner class SybaseDropTableColumn(element: SybaseTableColumn) : DropTableColumn(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        // Unlike the constraint case, no keyword follows drop, so the name is read as a column of
        // the altered table.
        builder.phrase(" drop", naming.nameToScript(element.name))
      }
    }
  }

  private inner class SybaseDropView(element: SybaseView) : DropView(element) {
    override fun produce() {
      coding {
        builder.phrase("drop view", element.currentScopeName())
      }
    }
  }

  private inner class SybaseDropTrigger(element: SybaseTrigger) : DropTrigger(element) {
    override fun produce() {
      coding {
        builder.phrase("drop trigger", element.currentScopeName())
      }
    }
  }

  private inner class SybaseDropTable(element: SybaseTable) : DropTable(element) {
    override fun produce() {
      coding {
        builder.phrase("drop table", element.currentScopeName())
      }
    }
  }

  private inner class SybaseDropIndex(element: SybaseIndex) : DropIndex(element) {
    override fun produce() {
      coding {
        builder.phrase("drop index", element.currentScopeName())
      }
    }
  }

  private inner class SybaseDropProcedureGroup(element: SybaseProcedureGroup) : DropProducer<SybaseProcedureGroup>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop procedure", element.currentScopeName())
      }
    }
  }

  private inner class SybaseDropFunction(element: SybaseFunction) : DropRoutine(element) {
    override fun produce() {
      coding {
        builder.phrase("drop function", element.currentScopeName())
      }
    }
  }

  private inner class SybaseDropDatabase(element: SybaseDatabase) : DropDatabase(element) {
    override fun produce() {
      coding {
        builder.phrase("drop database", element.currentScopeName())
      }
    }
  }
}
