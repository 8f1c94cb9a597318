/*
 * Turns the differences between two H2 model elements into H2 ALTER statements.
 * createAlterProducer picks a producer for each element kind. Databases, schemas, views, tables
 * and indexes are renamed through alterRename, while keys, foreign keys and checks are renamed
 * through renameConstraint as a constraint rename on their table. Column changes are split into
 * rename, comment, type, nullability and default statements, and a changed routine is dropped and
 * recreated. Column types are restated through the H2CreatingGenerator passed in as creator, so
 * the restatement includes its auto_increment handling.
 */
package com.intellij.database.scripting.h2

import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.h2.H2Check
import com.intellij.database.model.h2.H2Constraint
import com.intellij.database.model.h2.H2Database
import com.intellij.database.model.h2.H2ForeignKey
import com.intellij.database.model.h2.H2Index
import com.intellij.database.model.h2.H2Key
import com.intellij.database.model.h2.H2Routine
import com.intellij.database.model.h2.H2Schema
import com.intellij.database.model.h2.H2Table
import com.intellij.database.model.h2.H2TableColumn
import com.intellij.database.model.h2.H2View
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.Operation
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

open class H2AlterGenerator(context: ScriptingContext, task: ScriptingTask,
                            override val creator: H2CreatingGenerator, override val dropper: H2DropGenerator) :
  BaseAlterGenerator(context, task) {
  /**
   * Branches are tested top to bottom and the first match wins, so a subtype must stay above any
   * supertype it shares a branch list with; unlisted kinds fall back to the base generator.
   */
  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> {
    val element = elements.sourceElement
    return when (element) {
      is H2Database -> H2AlterDatabase(cast(elements, element))
      is H2Schema -> H2AlterSchema(cast(elements, element))
      is H2View -> H2AlterView(cast(elements, element))
      is H2Table -> H2AlterTable(cast(elements, element))
      is H2Index -> H2AlterIndex(cast(elements, element))
      is H2ForeignKey -> H2AlterForeignKey(cast(elements, element))
      is H2Key -> H2AlterKey(cast(elements, element))
      is H2Check -> H2AlterCheck(cast(elements, element))
      is H2TableColumn -> H2AlterTableColumn(cast(elements, element))
      is H2Routine -> H2AlterRoutine(cast(elements, element))
      else -> super.createAlterProducer(elements)
    }
  }

  /**
   * Builds one ALTER TABLE statement on the constraint's owning table that renames it from
   * fromName() to toName(); each name goes through appendOrErr with an "unknown name" message for
   * when it is null.
   */
  private fun renameConstraint(producer: AlterProducer<out H2Constraint>) {
    coding {
      alterTable(producer.element.likeTable)

      builder.append(" rename constraint ", eoln = false)
      builder.appendOrErr(producer.fromName()?.nameToScript(), false) { "unknown name" }
      builder.append(" to ", eoln = false)
      builder.appendOrErr(producer.toName()?.nameToScript(), true) { "unknown name" }
    }
  }

  /**
   * Emits "alter <type>", then whatever ifExists() contributes, then the old scoped name from
   * fromNameOpt() and "rename to" with the new name; type is the SQL keyword chosen by the caller.
   */
  private fun alterRename(producer: AlterProducer<*>, type: String) {
    coding {
      words(builder, "alter", type, ifExists(), currentScopeName(producer.element, producer.fromNameOpt()),
            "rename to ")
      builder.appendOrErr(producer.toName()?.nameToScript(), true) { "unknown name" }
    }
  }

  private inner class H2AlterDatabase(elements: ElementAlteration<out H2Database>) :
    AlterDatabase<H2Database>(elements) {
    override fun produceRename() {
      alterRename(this, "database")
    }
  }


  private inner class H2AlterSchema(elements: ElementAlteration<out H2Schema>) :
    AlterSchema<H2Schema>(elements) {
    override fun produceRename() {
      alterRename(this, "schema")
    }
  }


  private inner class H2AlterView(elements: ElementAlteration<out H2View>) :
    AlterView<H2View>(elements) {
    override fun produceRename() {
      // Views are renamed with the "table" keyword, the same statement as tables.
      alterRename(this, "table")
    }
  }

  private inner class H2AlterTable(elements: ElementAlteration<out H2Table>) :
    AlterTable<H2Table>(elements) {
    override fun produceRename() {
      alterRename(this, "table")
    }
  }

  private inner class H2AlterIndex(elements: ElementAlteration<out H2Index>) :
    AlterIndex<H2Index>(elements) {
    /**
     * Declares renaming available for indexes, done as ALTER INDEX ... RENAME TO.
     */
    override fun hasRename() = true

    override fun produceRename() {
      alterRename(this, "index")
    }
  }

  private inner class H2AlterForeignKey(elements: ElementAlteration<out H2ForeignKey>) :
    AlterForeignKey<H2ForeignKey>(elements) {
    /**
     * Foreign keys, keys and checks all declare renaming available and rename through
     * renameConstraint, not alterRename.
     */
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() {
      renameConstraint(this)
    }
  }

  private inner class H2AlterKey(elements: ElementAlteration<out H2Key>) :
    AlterKey<H2Key>(elements) {
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() {
      renameConstraint(this)
    }
  }

  private inner class H2AlterCheck(elements: ElementAlteration<out H2Check>) :
    AlterCheck<H2Check>(elements) {
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() {
      renameConstraint(this)
    }
  }

  private inner class H2AlterRoutine(elements: ElementAlteration<out H2Routine>) :
    AlterRoutine<H2Routine>(elements) {
    /**
     * Routines get no in-place alter: when isEmpty() holds, nothing is registered and null is
     * returned; otherwise the change is registered as a drop followed by a create.
     */
    override fun register(root: Operation): Operation? {
      return when {
        isEmpty() -> null
        else -> registerDropCreate(root)
      }
    }
  }

  private inner class H2AlterTableColumn(elements: ElementAlteration<out H2TableColumn>) :
    AlterTableColumn<H2TableColumn>(elements) {

    /**
     * Compares the source and target auto-increment flags; a change is treated as a type change
     * because the creator's column specification carries auto_increment.
     */
    val isAlterAutoInc =
      element.isAutoInc != to.isAutoInc

    /**
     * The rename runs first, so later statements address the column by toName(); e.g. renaming a
     * to b and making it not null yields a rename from a, then "set not null" on b.
     */
    override fun produce() {
      if (isAnyRename)
        produceRename()

      if (isAlterComment)
        produceAlterComment()

      when {
        // A type or auto-increment change restates the whole specification, so separate nullable
        // and default statements are only emitted when neither changed.
        isAlterType || isAlterAutoInc -> produceAlterType()
        else -> {
          if (isAlterNullable)
            produceAlterNullable()
          if (isAlterDefault)
            produceAlterDefault()
        }
      }
    }

    override fun produceRename() {
      coding {
        alterColumn(element, fromName())
        builder.append(" rename to ", eoln = false)
        builder.appendOrErr(toName()?.nameToScript(), true) { "unknown column name" }
      }
    }

    override fun produceAlterType() {
      coding {
        alterColumn(element, toName())
        builder.append(' ' + creator.makeColumnSpecification(to))
      }
    }

    override fun produceAlterNullable() {
      coding {
        alterColumn(element, toName())
        // to.isNotNull selects "set not null" versus "set null".
        builder.phrase(" set", if (to.isNotNull) "not null" else "null")
      }
    }

    override fun produceAlterDefault() {
      coding {
        alterColumn(element, toName())
        // A missing default expression becomes "set default null".
        builder.phrase(" set default", to.defaultExpression ?: "null")
      }
    }
  }
}
