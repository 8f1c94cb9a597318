/*
 * Builds Oracle DROP statements for database model elements. createDropProducer picks a producer
 * class by the element's runtime type, and that producer's produce method writes one statement
 * into the shared builder inside a coding block. The producers are inner classes, so they can call
 * the generator's cascade helpers and add cascade clauses only when those helpers return a value.
 * Constraints, keys, columns and data files are dropped through ALTER TABLE or ALTER TABLESPACE
 * clauses rather than a standalone DROP, and any element that matches no Oracle case falls back to
 * the base generator.
 */
package com.intellij.database.scripting.oracle

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicUserDefinedType
import com.intellij.database.model.oracle.OraCluster
import com.intellij.database.model.oracle.OraConstraint
import com.intellij.database.model.oracle.OraDataFile
import com.intellij.database.model.oracle.OraInfraIndex
import com.intellij.database.model.oracle.OraInnerRoutine
import com.intellij.database.model.oracle.OraKey
import com.intellij.database.model.oracle.OraMatLog
import com.intellij.database.model.oracle.OraMatView
import com.intellij.database.model.oracle.OraObjectTypeBody
import com.intellij.database.model.oracle.OraPackage
import com.intellij.database.model.oracle.OraPackageBody
import com.intellij.database.model.oracle.OraRoutine
import com.intellij.database.model.oracle.OraSequence
import com.intellij.database.model.oracle.OraSynonym
import com.intellij.database.model.oracle.OraTable
import com.intellij.database.model.oracle.OraTableColumn
import com.intellij.database.model.oracle.OraTablespace
import com.intellij.database.model.oracle.OraTrigger
import com.intellij.database.model.oracle.OraView
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class OraDropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task) {
  /**
   * The when branches are tested in order and the first match wins, so an inner routine gets
   * DropUnknown even if it would also match a later case such as OraRoutine. Reordering the cases
   * changes which producer an element gets whenever the checked types overlap.
   */
  override fun createDropProducer(element: BasicElement): DropProducer<*> {
    when (element) {
      is OraInnerRoutine -> return DropUnknown(element)
      is OraCluster -> return OraDropCluster(element)
      is OraInfraIndex -> return OraDropInfraIndex(element)
      is OraMatLog -> return OraDropMatLog(element)
      is OraMatView -> return OraDropMatView(element)
      is OraPackage -> return OraDropPackage(element)
      is OraPackageBody -> return OraDropPackageBody(element)
      is OraTablespace -> return OraDropTablespace(element)
      is BasicUserDefinedType -> return OraDropType(element)
      is OraObjectTypeBody -> return OraDropTypeBody(element)
      is OraConstraint -> return OraDropConstraint(element)
      is OraDataFile -> return OraDropDataFile(element)
      is OraKey -> return OraDropKey(element)
      is OraTable -> return OraDropTable(element)
      is OraView -> return OraDropView(element)
      is OraTrigger -> return OraDropTrigger(element)
      is OraSynonym -> return OraDropSynonym(element)
      is OraSequence -> return OraDropSequence(element)
      is OraRoutine -> return OraDropRoutine(element)
      is OraTableColumn -> return OraDropTableColumn(element)
      else -> return super.createDropProducer(element)
    }
  }

  // Cluster variant of the cascade clause, present only when cascading is enabled
  internal fun incTablesCascadeConstraints(): CharSequence? = cascade()?.let { "including tables cascade constraints" }

  /**
   * Adds the cluster clause only when cascade() returns a value, because
   * incTablesCascadeConstraints returns null otherwise.
   */
  internal inner class OraDropCluster(element: OraCluster) : DropProducer<OraCluster>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop cluster", currentScopeName(element), incTablesCascadeConstraints())
      }
    }
  }

  internal inner class OraDropInfraIndex(element: OraInfraIndex) : DropProducer<OraInfraIndex>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop index", currentScopeName(element))
      }
    }
  }

  internal inner class OraDropMatLog(element: OraMatLog) : DropProducer<OraMatLog>(element) {
    override fun produce() {
      coding {
        // The log is addressed through its master table. A log with no table passes null to
        // appendOrErr together with the "table is unknown" message.
        words(builder, "drop materialized view log on ")
        builder.appendOrErr(element.table?.let { currentScopeName(it) }, true) { "table is unknown" }
      }
    }
  }

  internal inner class OraDropMatView(element: OraMatView) : DropProducer<OraMatView>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop materialized view", currentScopeName(element))
      }
    }
  }

  internal inner class OraDropPackage(element: OraPackage) : DropProducer<OraPackage>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop package", currentScopeName(element))
      }
    }
  }

  internal inner class OraDropPackageBody(element: OraPackageBody) : DropProducer<OraPackageBody>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop package body", currentScopeName(element))
      }
    }
  }

  internal inner class OraDropTablespace(element: OraTablespace) : DropProducer<OraTablespace>(element) {
    override fun produce() {
      coding {
        // The tablespace uses its own including contents variant of the cascade constraints clause.
        builder.phrase("drop tablespace", currentScopeName(element), cascade()?.let { "including contents cascade constraints" })
      }
    }
  }

  internal inner class OraDropType(element: BasicUserDefinedType) : DropProducer<BasicUserDefinedType>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop type", currentScopeName(element))
      }
    }
  }

  internal inner class OraDropTypeBody(element: OraObjectTypeBody) : DropProducer<OraObjectTypeBody>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop type body", currentScopeName(element))
      }
    }
  }

  internal inner class OraDropConstraint(element: OraConstraint) : DropProducer<OraConstraint>(element) {
    override fun produce() {
      coding {
        // The statement starts from an ALTER TABLE prefix for the owning table. For that reason
        // the constraint name goes through nameToScript alone, without the scope qualification
        // that currentScopeName adds.
        alterTable(element.likeTable)
        // The leading space keeps this clause apart from the ALTER TABLE text written just before
        // it.
        builder.phrase(" drop constraint", naming.nameToScript(element.name), cascade())
      }
    }
  }

  internal inner class OraDropDataFile(element: OraDataFile) : DropProducer<OraDataFile>(element) {
    override fun produce() {
      coding {
        words(builder, "alter tablespace ")
        // A data file belongs to a tablespace, so it is dropped with ALTER TABLESPACE. A null
        // tablespace passes null along with the "unknown tablespace" message.
        builder.appendOrErr(element.tablespace?.let { currentScopeName(it) }, false) { "unknown tablespace" }
        // The data file is given by its name as an SQL string literal through sqlString, not as a
        // scripted identifier.
        builder.phrase(" drop datafile", element.name.sqlString)
      }
    }
  }

  internal inner class OraDropTable(element: OraTable) : DropTable(element) {
    override fun produce() {
      coding {
        // Tables, columns and views take cascadeConstraints() from the base generator, while
        // constraints and keys use cascade().
        builder.phrase("drop table", currentScopeName(element), cascadeConstraints())
      }
    }
  }

  internal inner class OraDropKey(element: OraKey) : DropKey(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        // A primary key is dropped with no name, since a table has at most one.
        if (element.isPrimary)
          builder.phrase(" drop primary key", cascade())
        else {
          // A unique key without a real name cannot be dropped by name, so it is addressed by its
          // column list. For example, columns A and B give " drop unique(A, B)", each name passed
          // through nameToScript. Named keys fall through to drop constraint.
          if (element.realName == null)
            builder.phrase(" drop unique(" + element.colNames.joinToString(", ") { naming.nameToScript(it) } + ")", cascade())
          else
            builder.phrase(" drop constraint", naming.nameToScript(element.name), cascade())
        }
      }
    }
  }

  internal inner class OraDropTableColumn(element: OraTableColumn) : DropTableColumn(element) {
    override fun produce() {
      coding {
        alterTable(element.table)
        // Columns are addressed by their bare scripted name after the ALTER TABLE prefix for
        // element.table.
        builder.phrase(" drop column", naming.nameToScript(element.name), cascadeConstraints())
      }
    }
  }

  internal inner class OraDropView(element: OraView) : DropView(element) {
    override fun produce() {
      coding {
        builder.phrase("drop view", currentScopeName(element), cascadeConstraints())
      }
    }
  }

  internal inner class OraDropTrigger(element: OraTrigger) : DropTrigger(element) {
    override fun produce() {
      coding {
        builder.phrase("drop trigger", currentScopeName(element))
      }
    }
  }

  internal inner class OraDropSynonym(element: OraSynonym) : DropSynonym(element) {
    override fun produce() {
      coding {
        builder.phrase("drop synonym", currentScopeName(element))
      }
    }
  }

  internal inner class OraDropSequence(element: OraSequence) : DropSequence(element) {
    override fun produce() {
      coding {
        builder.phrase("drop sequence", currentScopeName(element))
      }
    }
  }

  internal inner class OraDropRoutine(element: OraRoutine) : DropRoutine(element) {
    override fun produce() {
      // Every kind other than FUNCTION is dropped as a procedure. For example, a FUNCTION element
      // produces "drop function" followed by its scoped name.
      val rt = if (element.routineKind == DasRoutine.Kind.FUNCTION) "function" else "procedure"
      coding {
        builder.phrase("drop", rt, currentScopeName(element))
      }
    }
  }
}
