/*
 * Generates HSQLDB ALTER statements for a changed model element by picking a producer from the
 * element's runtime type and letting that producer write its rename, type, nullability or default
 * change through the shared coding builder. createAlterProducer dispatches to private inner
 * producers. Because they are inner classes, they read this generator's task version, naming and
 * builder. Most renames go through alterRename, which writes "alter <kind> <current name> rename
 * to <new name>". Constraint and routine renames depend on the task's server version and report
 * that version from edgeVersions, while columns use their own statement shape built on
 * alterColumn.
 */
package com.intellij.database.scripting.hsql

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.hsql.HsqlCheck
import com.intellij.database.model.hsql.HsqlDatabase
import com.intellij.database.model.hsql.HsqlDefType
import com.intellij.database.model.hsql.HsqlForeignKey
import com.intellij.database.model.hsql.HsqlIndex
import com.intellij.database.model.hsql.HsqlKey
import com.intellij.database.model.hsql.HsqlRoutine
import com.intellij.database.model.hsql.HsqlSchema
import com.intellij.database.model.hsql.HsqlSequence
import com.intellij.database.model.hsql.HsqlSynonym
import com.intellij.database.model.hsql.HsqlTable
import com.intellij.database.model.hsql.HsqlTableColumn
import com.intellij.database.model.hsql.HsqlView
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.SupportedSince
import org.jetbrains.dekaf.util.Version

class HsqlAlterGenerator(context: ScriptingContext,
                         task: ScriptingTask,
                         override val creator: HsqlCreatingGenerator,
                         override val dropper: HsqlDropGenerator
) : BaseAlterGenerator(context, task) {

  /**
   * Elements matching none of the listed Hsql types fall back to the base generator's producer; in
   * each branch cast is passed the matched element to obtain the alteration typed for that
   * producer.
   */
  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> {
    val element = elements.sourceElement
    return when (element) {
      is HsqlDatabase -> HsqlAlterDatabase(cast(elements, element))
      is HsqlSchema -> HsqlAlterSchema(cast(elements, element))
      is HsqlTable -> HsqlAlterTable(cast(elements, element))
      is HsqlSequence -> HsqlAlterSequence(cast(elements, element))
      is HsqlTableColumn -> HsqlAlterTableColumn(cast(elements, element))
      is HsqlIndex -> HsqlAlterIndex(cast(elements, element))
      is HsqlKey -> HsqlAlterKey(cast(elements, element))
      is HsqlForeignKey -> HsqlAlterForeignKey(cast(elements, element))
      is HsqlCheck -> HsqlAlterCheck(cast(elements, element))
      is HsqlView -> HsqlAlterView(cast(elements, element))
      is HsqlRoutine -> HsqlAlterRoutine(cast(elements, element))
      is HsqlDefType -> HsqlAlterType(cast(elements, element))
      is HsqlSynonym -> HsqlAlterSynonym(cast(elements, element))
      else -> super.createAlterProducer(elements)
    }
  }

  private inner class HsqlAlterDatabase(elements: ElementAlteration<out HsqlDatabase>) : AlterDatabase<HsqlDatabase>(elements) {
    override fun produceRename() = alterRename(this, "catalog")
  }

  private inner class HsqlAlterSchema(elements: ElementAlteration<out HsqlSchema>) : AlterSchema<HsqlSchema>(elements) {
    override fun produceRename() = alterRename(this, "schema")
  }

  private inner class HsqlAlterTable(elements: ElementAlteration<out HsqlTable>) : AlterTable<HsqlTable>(elements) {
    override fun produceRename() = alterRename(this, "table")
  }

  private inner class HsqlAlterSequence(elements: ElementAlteration<out HsqlSequence>) : AlterSequence<HsqlSequence>(elements) {
    override fun produceRename() = alterRename(this, "sequence")
  }

  private inner class HsqlAlterIndex(elements: ElementAlteration<out HsqlIndex>) : AlterIndex<HsqlIndex>(elements) {
    /**
     * Index rename is reported as available for every server version, unlike constraints and
     * routines below.
     */
    override fun hasRename() = true
    override fun produceRename() = alterRename(this, "index")
  }

  private inner class HsqlAlterKey(elements: ElementAlteration<out HsqlKey>) : AlterKey<HsqlKey>(elements) {
    /**
     * Constraint rename is available only when the task version is at least CONSTRAINT_RENAME_VER,
     * so a 2.3 target gives false and a 2.3.4 target gives true.
     */
    override fun hasRename() = task.version.isOrGreater(CONSTRAINT_RENAME_VER)
    override fun produceRename() = alterRename(this, "constraint")
    override fun edgeVersions() = listOf(CONSTRAINT_RENAME_VER)
  }

  private inner class HsqlAlterForeignKey(elements: ElementAlteration<out HsqlForeignKey>) : AlterForeignKey<HsqlForeignKey>(elements) {
    override fun hasRename() = task.version.isOrGreater(CONSTRAINT_RENAME_VER)
    override fun produceRename() = alterRename(this, "constraint")
    override fun edgeVersions() = listOf(CONSTRAINT_RENAME_VER)
  }

  private inner class HsqlAlterCheck(elements: ElementAlteration<out HsqlCheck>) : AlterCheck<HsqlCheck>(elements) {
    override fun hasRename() = task.version.isOrGreater(CONSTRAINT_RENAME_VER)
    override fun produceRename() = alterRename(this, "constraint")
    override fun edgeVersions() = listOf(CONSTRAINT_RENAME_VER)
  }

  private inner class HsqlAlterView(elements: ElementAlteration<out HsqlView>) : AlterView<HsqlView>(elements) {
    /**
     * Views are renamed with the "table" keyword, so view V becomes an "alter table V rename to
     * ..." statement.
     */
    override fun produceRename() = alterRename(this, "table")
  }

  private inner class HsqlAlterRoutine(elements: ElementAlteration<out HsqlRoutine>) : AlterRoutine<HsqlRoutine>(elements) {
    /**
     * At or above ROUTINE_RENAME_VER a normal rename is written; below it no statement is produced
     * and the newCoding block calls error with a message naming the minimum version, consistent
     * with canRename.
     */
    override fun produceRename() {
      if (task.version.isOrGreater(ROUTINE_RENAME_VER)) {
        alterRename(this, "routine")
      }
      else {
        newCoding { error("routine rename supported since $ROUTINE_RENAME_VER") }
      }
    }

    override fun canRename() = SupportedSince(ROUTINE_RENAME_VER)
    override fun edgeVersions() = listOf(ROUTINE_RENAME_VER)
  }

  /**
   * Extends the plain AlterProducer, so rename is the only change this producer writes.
   */
  private inner class HsqlAlterType(elements: ElementAlteration<out HsqlDefType>) : AlterProducer<HsqlDefType>(elements) {
    override fun produceRename() = alterRename(this, "type")
  }

  /**
   * Synonym alterations keep the base AlterSynonym behaviour unchanged.
   */
  private inner class HsqlAlterSynonym(elements: ElementAlteration<out HsqlSynonym>) : AlterSynonym<HsqlSynonym>(elements)

  private inner class HsqlAlterTableColumn(elements: ElementAlteration<out HsqlTableColumn>) : AlterTableColumn<HsqlTableColumn>(elements) {
    /**
     * Rename addresses the column by its old name (fromName), while the type, nullability and
     * default changes below address it by toName, its name after any rename.
     */
    override fun produceRename() {
      coding {
        alterColumn(element, fromName())
        builder.words(" rename to ")
        // toName may be null, and then newName stays null and the placeholder branch is taken.
        val newName = toName()?.let { naming.nameToScript(it) }
        // a missing target name is written as a "???" placeholder
        if (newName == null) builder.append("???", eoln = true, description = "unknown column name")
        else builder.append(newName, eoln = true)
      }
    }

    override fun produceAlterType() {
      coding {
        alterColumn(element, toName())
        builder.phrase(" set data type", script(to.dataType))
      }
    }

    override fun produceAlterNullable() {
      coding {
        alterColumn(element, toName())
        // isNotNull true writes "set not null"; false writes "set null".
        builder.phrase(" set", if (to.isNotNull) "not null" else "null")
      }
    }

    override fun produceAlterDefault() {
      coding {
        alterColumn(element, toName())
        // A null default expression drops the default instead of setting one.
        if (to.defaultExpression == null) {
          builder.phrase(" drop default")
        }
        else {
          builder.phrase(" set default", to.defaultExpression)
        }
      }
    }
  }

  private companion object {
    /**
     * Both versions use !!, so a null from Version.of would throw when the companion is
     * initialised.
     */
    val ROUTINE_RENAME_VER = Version.of(2, 3)!!
    val CONSTRAINT_RENAME_VER = Version.of(2, 3, 4)!!
  }

  /**
   * Maps object kinds to the keyword HSQLDB statements use: keys, foreign keys and checks all
   * become "constraint", the database is a "catalog", alias types are "type", the listed
   * schema-to-table kinds use their own code(), and every other kind yields null.
   */
  override fun ObjectKind.getKindName(): String? = when {
    this == ObjectKind.ALIAS_TYPE -> "type"
    this == ObjectKind.DATABASE -> "catalog"
    this == ObjectKind.FOREIGN_KEY ||
    this == ObjectKind.KEY ||
    this == ObjectKind.CHECK -> "constraint"
    this == ObjectKind.SCHEMA ||
    this == ObjectKind.INDEX ||
    this == ObjectKind.ROUTINE ||
    this == ObjectKind.COLUMN ||
    this == ObjectKind.TABLE -> code()
    else -> null
  }

  /**
   * type is the keyword written after "alter"; the element is addressed by currentScopeName built
   * from fromNameOpt, so renaming table T to U yields an "alter table" statement naming T, then
   * "rename to", then U in the form naming.nameToScript gives.
   */
  private fun alterRename(producer: AlterProducer<*>, type: String) {
    coding {
      builder.words("alter", type, currentScopeName(producer.element, producer.fromNameOpt()), "rename to ")
      val newName = producer.toName()?.let { naming.nameToScript(it) }
      // a missing target name is written as a "???" placeholder
      if (newName == null) builder.append("???", eoln = true, description = "unknown name")
      else builder.append(newName, eoln = true)
    }
  }
}
