/*
 * Builds SQL Server drop statements for database model elements. createDropProducer picks a
 * producer from the element's runtime type, and that producer's produce method writes one
 * statement through the generator's shared builder inside a coding block. The producers are inner
 * classes, so they use the enclosing generator's builder, naming, ifExists and currentScopeName.
 * Elements whose parent is a table type go to DropUnknown before any type test, and any kind not
 * matched falls back to the base generator.
 */
package com.intellij.database.scripting.mssql

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.mssql.MsCheck
import com.intellij.database.model.mssql.MsConstraint
import com.intellij.database.model.mssql.MsCustomType
import com.intellij.database.model.mssql.MsDatabase
import com.intellij.database.model.mssql.MsDefaultConstraint
import com.intellij.database.model.mssql.MsForeignKey
import com.intellij.database.model.mssql.MsIndex
import com.intellij.database.model.mssql.MsKey
import com.intellij.database.model.mssql.MsRoutine
import com.intellij.database.model.mssql.MsSchema
import com.intellij.database.model.mssql.MsSequence
import com.intellij.database.model.mssql.MsSynonym
import com.intellij.database.model.mssql.MsTable
import com.intellij.database.model.mssql.MsTableColumn
import com.intellij.database.model.mssql.MsTrigger
import com.intellij.database.model.mssql.MsView
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class MsDropGenerator(context: ScriptingContext,
                      task: ScriptingTask) : BaseDropGenerator(context, task) {
  /**
   * The first matching branch wins. The table-type parent check runs before every type test, so a
   * column or constraint that belongs to a table type never reaches the alter-table producers
   * below.
   */
  override fun createDropProducer(element : BasicElement) : DropProducer<out BasicElement> {
    return if (element.parent?.kind == ObjectKind.TABLE_TYPE) {
      DropUnknown(element)
    }
    else if (element is MsCustomType) {
      MsDropCustomType(element)
    }
    else if (element is MsKey || element is MsForeignKey || element is MsCheck || element is MsDefaultConstraint) {
      // The cast relies on each of the four tested types being an MsConstraint; if one is not, it
      // throws ClassCastException at this point.
      MsDropConstraint(element as MsConstraint)
    }
    else if (element is MsTableColumn) {
      MsDropTableColumn(element)
    }
    else if (element is MsView) {
      MsDropView(element)
    }
    else if (element is MsTrigger) {
      MsDropTrigger(element)
    }
    else if (element is MsRoutine) {
      MsDropRoutine(element)
    }
    else if (element is MsSchema) {
      MsDropSchema(element)
    }
    else if (element is MsTable) {
      MsDropTable(element)
    }
    else if (element is MsSynonym) {
      MsDropSynonym(element)
    }
    else if (element is MsIndex) {
      MsDropIndex(element)
    }
    else if (element is MsSequence) {
      MsDropSequence(element)
    }
    else if (element is MsDatabase) {
      MsDropDatabase(element)
    }
    else {
      super.createDropProducer(element)
    }
  }

  private inner class MsDropCustomType(element : MsCustomType) : DropProducer<MsCustomType>(element) {
    override fun produce() {
      // Types are dropped by their current-scope name, as are the tables, views, schemas,
      // sequences, synonyms and databases below.
      coding {
        builder.phrase("drop type", ifExists(), currentScopeName(element))
      }
    }
  }

  private inner class MsDropTable(element : MsTable) : DropTable(element) {
    public override fun produce() {
      coding {
        builder.phrase("drop table", ifExists(), currentScopeName(element))
      }
    }
  }

  private inner class MsDropIndex(element : MsIndex) : DropIndex(element) {
    public override fun produce() {
      coding {
        // The index name is scripted on its own, unqualified, and the phrase ends with "on " so
        // the owning table's name can be appended straight after it.
        words(builder, "drop index", ifExists(), naming.nameToScript(element.name), "on ")
        // likeTable may be null, and currentScopeName is only called when a table is present. A
        // null table gives a null name, which selects the placeholder branch.
        val tableName = element.likeTable?.let { currentScopeName(it) }
        if (tableName == null) {
          // The statement is still written, with a visible placeholder and a comment, so the
          // script shows the index drop instead of leaving it out.
          builder.append("???", eoln = true, comment = "table is unknown")
        }
        else {
          builder.append(tableName, eoln = true)
        }
      }
    }
  }

  private inner class MsDropConstraint(element : MsConstraint) : DropProducer<MsConstraint>(element) {
    public override fun produce() {
      coding {
        // alterTable writes the owning table part first. The drop phrase starts with a space so
        // that it continues that same statement.
        alterTable(element.likeTable)
        builder.phrase(" drop constraint", ifExists(), naming.nameToScript(element.name))
      }
    }
  }

  private inner class MsDropTableColumn(element : MsTableColumn) : DropTableColumn(element) {
    public override fun produce() {
      coding {
        // Columns follow the same pattern as constraints: the table part comes first, and then the
        // column name is scripted without a scope qualifier.
        alterTable(element.likeTable)
        builder.phrase(" drop column", ifExists(), naming.nameToScript(element.name))
      }
    }
  }

  private inner class MsDropView(element : MsView) : DropView(element) {
    public override fun produce() {
      coding {
        builder.phrase("drop view", ifExists(), currentScopeName(element))
      }
    }
  }

  private inner class MsDropTrigger(element : MsTrigger) : DropTrigger(element) {
    public override fun produce() {
      coding {
        words(builder, "drop trigger", ifExists(), currentScopeName(element));
      }
    }
  }

  private inner class MsDropRoutine(element : MsRoutine) : DropRoutine(element) {
    public override fun produce() {
      // Only a FUNCTION kind yields "function"; every other routine kind is dropped as a
      // procedure.
      val rt = if (element.routineKind == DasRoutine.Kind.FUNCTION) "function" else "procedure";
      coding {
        builder.phrase("drop", rt, ifExists(), currentScopeName(element))
      }
    }
  }

  private inner class MsDropSchema(element : MsSchema) : DropSchema(element) {
    public override fun produce() {
      coding {
        builder.phrase("drop schema", ifExists(), currentScopeName(element))
      }
    }
  }

  private inner class MsDropSequence(element : MsSequence) : DropSequence(element) {
    public override fun produce() {
      coding {
        builder.phrase("drop sequence", ifExists(), currentScopeName(element))
      }
    }
  }

  private inner class MsDropSynonym(element : MsSynonym) : DropSynonym(element) {
    public override fun produce() {
      coding {
        builder.phrase("drop synonym", ifExists(), currentScopeName(element))
      }
    }
  }

  private inner class MsDropDatabase(element : MsDatabase) : DropDatabase(element) {
    public override fun produce() {
      coding {
        // The database name is resolved through currentScopeName in the same way as the other
        // scoped objects.
        builder.phrase("drop database", ifExists(), currentScopeName(element))
      }
    }
  }
}
