/*
 * Turns model changes to Sybase objects into Sybase alter scripts, mostly renames.
 * createAlterProducer picks a Sybase producer by the type of the source element and hands every
 * other type to the base generator. Most producers send renames through spRename, which writes one
 * sp_rename call. A database rename instead puts the database in single-user mode, renames it with
 * sp_renamedb from master, then clears the mode under the new name. Table columns also get a
 * modify statement for type and nullability changes, while default changes only yield an error
 * comment in the script.
 */
package com.intellij.database.scripting.sybase

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.sybase.SybaseCheck
import com.intellij.database.model.sybase.SybaseDatabase
import com.intellij.database.model.sybase.SybaseDefType
import com.intellij.database.model.sybase.SybaseForeignKey
import com.intellij.database.model.sybase.SybaseFunction
import com.intellij.database.model.sybase.SybaseIndex
import com.intellij.database.model.sybase.SybaseKey
import com.intellij.database.model.sybase.SybaseProcedureGroup
import com.intellij.database.model.sybase.SybaseSchema
import com.intellij.database.model.sybase.SybaseTable
import com.intellij.database.model.sybase.SybaseTableColumn
import com.intellij.database.model.sybase.SybaseTrigger
import com.intellij.database.model.sybase.SybaseView
import com.intellij.database.model.sybase.SybaseViewColumn
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.ScriptingCapabilities
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.SUPPORTED
import com.intellij.database.scripting.UNSUPPORTED

@Suppress("MemberVisibilityCanBePrivate", "DuplicatedCode")
open class SybaseAlterGenerator(
  context: ScriptingContext,
  task: ScriptingTask,
  override val creator: SybaseCreatingGenerator,
  override val dropper: SybaseDropGenerator,
) : BaseAlterGenerator(context, task) {

  /**
   * The first matching branch wins, so SybaseForeignKey is tested before SybaseKey and a foreign
   * key that also matched SybaseKey still gets the foreign key producer.
   */
  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> {
    val element = elements.sourceElement
    return when (element) {
      is SybaseDatabase -> SybaseAlterDatabase(cast(elements, element))
      is SybaseSchema -> SybaseAlterSchema(cast(elements, element))
      is SybaseView -> SybaseAlterView(cast(elements, element))
      is SybaseViewColumn -> SybaseAlterViewColumn(cast(elements, element))
      is SybaseTable -> SybaseAlterTable(cast(elements, element))
      is SybaseTableColumn -> SybaseAlterTableColumn(cast(elements, element))
      is SybaseForeignKey -> SybaseAlterForeignKey(cast(elements, element))
      is SybaseKey -> SybaseAlterKey(cast(elements, element))
      is SybaseCheck -> SybaseAlterCheck(cast(elements, element))
      is SybaseIndex -> SybaseAlterIndex(cast(elements, element))

      is SybaseTrigger -> SybaseAlterTrigger(cast(elements, element))
      is SybaseFunction -> SybaseAlterFunction(cast(elements, element))
      is SybaseProcedureGroup -> SybaseAlterProcedureGroup(cast(elements, element))
      is SybaseDefType -> SybaseAlterDefType(cast(elements, element))
      else -> super.createAlterProducer(elements)
    }
  }

  /**
   * Writes "exec sp_rename <quoted scoped old name>, <new name>" and adds the kind code as a
   * quoted third argument only for columns and indexes. For example, a table rename has two
   * arguments and a column rename has three. A missing target name is written as "???" so the
   * script still shows the gap.
   */
  private fun <T : BasicElement> spRename(receiver: AlterProducer<T>) {
    val kind = receiver.element.kind
    // An empty suffix keeps the call at two arguments for every kind other than column and index.
    val last = if (kind == ObjectKind.COLUMN || kind == ObjectKind.INDEX) {
      ", " + getSqlString(kind.code())
    }
    else {
      ""
    }

    coding {
      builder.phrase(
        "exec sp_rename " + getSqlString(currentScopeName(receiver.element, receiver.fromNameOpt())) +
        ", " + (receiver.toName()?.let(naming::nameToScript) ?: "???") + "" + last
      )
    }
  }

  /**
   * Gives the keyword the base generator uses for each kind. Checks, keys and foreign keys all
   * share "constraint", databases map to "catalog", alias types map to "type", and any other kind
   * gets null.
   */
  override fun ObjectKind.getKindName(): String? = when (this) {
    ObjectKind.CHECK, ObjectKind.KEY, ObjectKind.FOREIGN_KEY -> "constraint"
    ObjectKind.INDEX -> code()
    ObjectKind.ROUTINE, ObjectKind.COLUMN, ObjectKind.TABLE -> code()
    ObjectKind.SCHEMA -> code()
    ObjectKind.DATABASE -> "catalog"
    ObjectKind.ALIAS_TYPE -> "type"
    else -> null
  }


  inner class SybaseAlterDatabase(elements: ElementAlteration<out SybaseDatabase>) : AlterDatabase<SybaseDatabase>(elements) {
    override fun produceRename() {
      // Both names fall back to "???" independently, so a missing name still leaves the whole
      // sequence in place.
      val dbName = fromName()?.let(naming::nameToScript) ?: "???"
      val toName = toName()?.let(naming::nameToScript) ?: "???"
      coding {
        builder.append("use master")
        // Single-user mode is set from master before the database is touched.
        builder.append("exec sp_dboption $dbName, single, true")

        // A checkpoint inside the database makes the option take effect; the rename itself then
        // runs from master so the database is not in use.
        builder.append("use $dbName")
        builder.append("checkpoint")
        builder.append("use master")
        builder.append("exec sp_renamedb $dbName, $toName")

        // Master is entered again so the option can be cleared under the new name. The session
        // then switches into the renamed database, so any later statements run there.
        builder.append("use master")
        builder.append("exec sp_dboption $toName, single, false")
        builder.append("use $toName")
      }
    }

  }

  private inner class SybaseAlterSchema(elements: ElementAlteration<out SybaseSchema>) : AlterSchema<SybaseSchema>(elements) {
    /**
     * Schema renames go through sp_rename with the scoped old name.
     */
    override fun produceRename() = spRename(this)
  }

  private inner class SybaseAlterView(elements: ElementAlteration<out SybaseView>) : AlterView<SybaseView>(elements) {
    override fun produceRename() = spRename(this)
  }

  private inner class SybaseAlterViewColumn(elements: ElementAlteration<out SybaseViewColumn>) : AlterProducer<SybaseViewColumn>(elements) {
    /**
     * Only the rename capability is overridden here, so view column renames are reported as
     * unsupported and no rename SQL is produced.
     */
    override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
  }

  private inner class SybaseAlterIndex(elements: ElementAlteration<out SybaseIndex>) : AlterIndex<SybaseIndex>(elements) {
    /**
     * The rename is enabled explicitly for indexes, and the same is done for foreign keys, keys
     * and checks below.
     */
    override fun hasRename(): Boolean = true
    override fun produceRename() = spRename(this)
  }

  private inner class SybaseAlterTrigger(elements: ElementAlteration<out SybaseTrigger>) : AlterTrigger<SybaseTrigger>(elements) {
    /**
     * Trigger renames are declared supported for every version, and the SQL comes from spRename.
     */
    override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> = SUPPORTED
    override fun produceRename() = spRename(this)
  }

  private inner class SybaseAlterFunction(elements: ElementAlteration<out SybaseFunction>) : AlterRoutine<SybaseFunction>(elements) {
    override fun produceRename() = spRename(this)
  }

  private inner class SybaseAlterProcedureGroup(elements: ElementAlteration<out SybaseProcedureGroup>) : AlterProducer<SybaseProcedureGroup>(elements) {
    /**
     * Procedure groups extend the plain AlterProducer, so renaming is the only change they
     * customize.
     */
    override fun produceRename() = spRename(this)
  }

  private inner class SybaseAlterDefType(elements: ElementAlteration<out SybaseDefType>) : AlterProducer<SybaseDefType>(elements) {
    /**
     * Alias types likewise customize only the rename, which spRename writes with no kind argument.
     */
    override fun produceRename() = spRename(this)
  }

  private inner class SybaseAlterTable(elements: ElementAlteration<out SybaseTable>) : AlterTable<SybaseTable>(elements) {
    override fun produceRename() = spRename(this)
  }

  private inner class SybaseAlterForeignKey(elements: ElementAlteration<out SybaseForeignKey>) : AlterForeignKey<SybaseForeignKey>(elements) {
    override fun hasRename(): Boolean = true
    override fun produceRename() = spRename(this)
  }

  private inner class SybaseAlterKey(elements: ElementAlteration<out SybaseKey>) : AlterKey<SybaseKey>(elements) {
    override fun hasRename(): Boolean = true
    override fun produceRename() = spRename(this)
  }

  private inner class SybaseAlterCheck(elements: ElementAlteration<out SybaseCheck>) : AlterCheck<SybaseCheck>(elements) {
    override fun hasRename(): Boolean = true
    override fun produceRename() = spRename(this)
  }

  inner class SybaseAlterTableColumn(elements: ElementAlteration<out SybaseTableColumn>) : AlterTableColumn<SybaseTableColumn>(elements) {

    override fun produceRename() = spRename(this)

    /**
     * The rename runs first, so later statements that use toName() refer to a column that already
     * has its new name. Type and nullability changes share a single modify statement.
     */
    override fun produce() {
      if (isAnyRename()) produceRename()
      if (isAlterComment()) produceAlterComment()
      if (isAlterType() || isAlterNullable()) produceAlterType()
      if (isAlterDefault()) produceAlterDefault()
    }

    override fun produceAlterType() {
      coding {
        // A nullable target writes the null keyword so the column's nullability is always stated.
        val nn = if (to.isNotNull) "not null" else "null"
        // The alter table header for the owning table is written first, and the modify clause
        // follows it in the same statement.
        alterTable(element.likeTable)
        builder.phrase(
          " modify",
          toName()?.let(naming::nameToScript) ?: "???",
          script(to.dataType),
          nn
        )
      }
    }

    override fun produceAlterDefault() {
      coding {
        // No default SQL is generated here, so a default change shows up only as an error comment
        // in the script.
        builder.appendErrorComment("todo: implement :(")
      }
    }

    private fun produceAddDefault() {
      coding {
        alterTable(element.likeTable)
        // The default expression must be present, because the !! above throws if the target has
        // none.
        builder.phrase(
          " add default",
          getSqlString(to.defaultExpression!!),
          "for",
          toName()?.let(naming::nameToScript) ?: "???"
        )
      }
    }

    private fun produceDropDefault() {
      coding {
        // assumes the default constraint is named default_for_<column>
        alterTable(element.likeTable)
        // The constraint name is built from the target column name and then quoted as a whole.
        builder.phrase(
          " drop constraint",
          naming.nameToScript("default_for_${toName()}")
        )
      }
    }
  }
}
