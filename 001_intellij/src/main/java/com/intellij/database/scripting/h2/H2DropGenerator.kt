/*
 * Turns H2 database model elements into DROP statements for a generated script. The generator's
 * createDropProducer picks one inner producer for each supported element kind and hands any other
 * kind to the base generator. Each producer's produce method writes its statement inside a coding
 * block through the shared builder. Schemas, tables, indexes, sequences, triggers, views and
 * routines are dropped by their scope-qualified name. Columns and constraints are written as an
 * ALTER TABLE on the owning table, followed by a drop clause.
 */
package com.intellij.database.scripting.h2

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.h2.H2ForeignKey
import com.intellij.database.model.h2.H2Index
import com.intellij.database.model.h2.H2Key
import com.intellij.database.model.h2.H2Routine
import com.intellij.database.model.h2.H2Schema
import com.intellij.database.model.h2.H2Sequence
import com.intellij.database.model.h2.H2Table
import com.intellij.database.model.h2.H2TableColumn
import com.intellij.database.model.h2.H2Trigger
import com.intellij.database.model.h2.H2View
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/**
 * Produces drop statements for H2 model elements.
 */
class H2DropGenerator(context: ScriptingContext, task: ScriptingTask)
  : BaseDropGenerator(context, task) {

  /**
   * The when takes the first matching is-check, so branch order matters only if one H2 model type
   * extends another. Any element not listed here gets whatever producer the base generator
   * supplies.
   */
  override fun createDropProducer(element: BasicElement): BaseDropGenerator.DropProducer<*> {
    return when (element) {
      is H2Schema -> H2DropSchema(element)
      is H2Table -> H2DropTable(element)
      is H2TableColumn -> H2DropTableColumn(element)
      is H2Key -> H2DropKey(element)
      is H2ForeignKey -> H2DropForeignKey(element)
      is H2Index -> H2DropIndex(element)
      is H2Sequence -> H2DropSequence(element)
      is H2Trigger -> H2DropTrigger(element)
      is H2View -> H2DropView(element)
      is H2Routine -> H2DropRoutine(element)
      else -> super.createDropProducer(element)
    }
  }

  internal inner class H2DropSchema(element: H2Schema) : DropProducer<H2Schema>(element) {
    override fun produce() {
      coding {
        // Schema, index, sequence, trigger and routine drops share one shape: the keyword, then
        // ifExists(), then the name as rendered by currentScopeName.
        builder.phrase(
          "drop schema",
          ifExists(),
          currentScopeName(element)
        )
      }
    }
  }

  internal inner class H2DropTable(element: H2Table) : DropProducer<H2Table>(element) {
    override fun produce() {
      coding {
        // Tables and views are the only producers here that append restrictCascade(), so only
        // these two statements carry its output.
        builder.phrase(
          "drop table",
          ifExists(),
          currentScopeName(element),
          restrictCascade()
        )
      }
    }
  }

  internal inner class H2DropTableColumn(element: H2TableColumn) : DropProducer<H2TableColumn>(element) {
    override fun produce() {
      coding {
        // alterTable starts the statement for the owning table, and the drop clause below is
        // appended after it. This call must therefore come first, which is why the clause text
        // begins with a space.
        alterTable(element.likeTable)
        val name = element.name
        // Only the bare column name is rendered, since the table is already given by alterTable.
        builder.phrase(" drop column", ifExists(), naming.nameToScript(name))
      }
    }
  }

  internal inner class H2DropKey(element: H2Key) : DropProducer<H2Key>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        // A primary key is dropped with no name and no ifExists(). Any other key is dropped as a
        // named constraint.
        if (element.isPrimary) {
          builder.phrase(" drop primary key")
        }
        else {
          val name = element.name
          builder.phrase(" drop constraint", ifExists(), naming.nameToScript(name))
        }
      }
    }
  }

  internal inner class H2DropForeignKey(element: H2ForeignKey) : DropProducer<H2ForeignKey>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        val name = element.name
        // Foreign keys use the same named drop constraint clause as non-primary keys.
        builder.phrase(" drop constraint", ifExists(), naming.nameToScript(name))
      }
    }
  }

  internal inner class H2DropIndex(element: H2Index) : DropProducer<H2Index>(element) {
    override fun produce() {
      coding {
        builder.phrase(
          "drop index",
          ifExists(),
          currentScopeName(element)
        )
      }
    }
  }

  internal inner class H2DropSequence(element: H2Sequence) : DropProducer<H2Sequence>(element) {
    override fun produce() {
      coding {
        builder.phrase(
          "drop sequence",
          ifExists(),
          currentScopeName(element)
        )
      }
    }
  }

  internal inner class H2DropTrigger(element: H2Trigger) : DropProducer<H2Trigger>(element) {
    override fun produce() {
      coding {
        builder.phrase(
          "drop trigger",
          ifExists(),
          currentScopeName(element)
        )
      }
    }
  }

  internal inner class H2DropView(element: H2View) : DropProducer<H2View>(element) {
    override fun produce() {
      coding {
        builder.phrase(
          "drop view",
          ifExists(),
          currentScopeName(element),
          restrictCascade()
        )
      }
    }
  }

  internal inner class H2DropRoutine(element: H2Routine) : DropProducer<H2Routine>(element) {
    override fun produce() {
      coding {
        // H2 removes user-defined functions, which are created with CREATE ALIAS, through DROP
        // ALIAS.
        builder.phrase(
          "drop alias",
          ifExists(),
          currentScopeName(element)
        )
      }
    }
  }
}
