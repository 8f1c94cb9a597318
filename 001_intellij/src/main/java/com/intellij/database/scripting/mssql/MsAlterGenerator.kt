/*
 * Builds SQL Server ALTER scripts by turning each changed model element into a producer that
 * writes its statements. createAlterProducer picks the producer from the source element's runtime
 * type and hands any unmatched type to the base generator. Most producers only override renaming,
 * which goes through the shared spRename helper: it writes an sp_rename call from the current
 * scoped name to the new name, with an object-type argument. Column producers also write ALTER
 * TABLE statements for type, nullability and default changes. Changes SQL Server cannot express
 * are written as error comments instead of statements.
 */
package com.intellij.database.scripting.mssql

import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.mssql.MsAliasType
import com.intellij.database.model.mssql.MsCheck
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
import com.intellij.database.model.mssql.MsTableType
import com.intellij.database.model.mssql.MsTrigger
import com.intellij.database.model.mssql.MsView
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.SUPPORTED
import com.intellij.database.scripting.UNSUPPORTED
import com.intellij.database.util.BasicPaths

class MsAlterGenerator(context: ScriptingContext,
                       task: ScriptingTask,
                       override val creator: MsCreatingGenerator,
                       override val dropper: MsDropGenerator) : BaseAlterGenerator(context, task) {

  /**
   * The first matching branch wins, so the order of the type checks decides the producer. cast
   * narrows the alteration to the matched element type before it is wrapped.
   */
  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> {
    return with(elements.sourceElement) {
      when (this) {
        is MsDatabase -> MsAlterDatabase(cast(elements, this))
        is MsSchema -> MsAlterSchema(cast(elements, this))
        is MsSequence -> MsAlterSequence(cast(elements, this))
        is MsSynonym -> MsAlterSynonym(cast(elements, this))
        is MsRoutine -> MsAlterRoutine(cast(elements, this))
        is MsIndex -> MsAlterIndex(cast(elements, this))
        is MsKey -> MsAlterKey(cast(elements, this))
        is MsForeignKey -> MsAlterForeignKey(cast(elements, this))
        is MsCheck -> MsAlterCheck(cast(elements, this))
        is MsDefaultConstraint -> MsAlterDefaultConstraint(cast(elements, this))
        is MsTrigger -> MsAlterTrigger(cast(elements, this))
        is MsView -> MsAlterView(cast(elements, this))
        is MsTable -> MsAlterTable(cast(elements, this))
        is MsTableColumn -> when {
          // Computed columns get a producer that refuses renames. All other columns get the full
          // column producer.
          isComputed -> MsAlterComputedTableColumn(cast(elements, this))
          else -> MsAlterTableColumn(cast(elements, this))
        }
        is MsAliasType -> MsAlterAliasType(cast(elements, this))
        is MsTableType -> MsAlterTableType(cast(elements, this))
        else -> super.createAlterProducer(elements)
      }
    }
  }

  /**
   * Writes "exec sp_rename <current scoped name>, <new name>", then ", <type>" if a type is given.
   * For example, a table renamed to t2 gets t2 as the second argument and the OBJECT literal as
   * the third. The current name is resolved in the element's scope from the optional source name.
   */
  private fun AlterProducer<*>.spRename(type: String?) = coding {
    builder.append("exec sp_rename ${currentScopeName(element, fromNameOpt()).getSqlString()}, ", eoln = false)
    // toName() may be null, which leaves newName null. appendOrErr then receives the "unknown
    // name" message.
    val newName = toName()?.let { naming.nameToScript(it) }
    builder.appendOrErr(newName, type == null) { "unknown name" }
    // Every caller in this class passes a non-null type, so the type argument is always written
    // here.
    if (type != null) {
      builder.phrase(",", type.getSqlString())
    }
  }

  /**
   * Renaming is reported as unsupported. If produceRename is still called, it writes an error
   * comment rather than a statement.
   */
  inner class MsAlterComputedTableColumn(elements: ElementAlteration<out MsTableColumn>) : AlterTableColumn<MsTableColumn>(elements) {
    override fun canRename(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }

    override fun produceRename() = coding {
      builder.appendErrorComment("don't know how to rename computed column ${currentScopeName(element, fromName())}")
    }
  }


  inner class MsAlterTableColumn(elements: ElementAlteration<out MsTableColumn>) : AlterTableColumn<MsTableColumn>(elements) {
    /**
     * Computed once when the producer is built, by comparing the source and target
     * sequenceIdentity flags.
     */
    val isAlterSeqIdentity = element.sequenceIdentity != to.sequenceIdentity

    /**
     * Without this term, an alteration that only changes identity would count as empty and never
     * reach produce.
     */
    override fun isEmpty(): Boolean {
      return super.isEmpty() && !isAlterSeqIdentity
    }

    override fun produceRename() = spRename("COLUMN")

    /**
     * The rename runs first because the later steps address the column by toName(), the new name.
     */
    override fun produce() {
      if (isAnyRename()) produceRename()
      if (isAlterComment()) produceAlterComment()
      // A type change and a nullability change are written together in a single ALTER COLUMN
      // statement.
      if (isAlterType() || isAlterNullable()) produceAlterType()
      if (isAlterDefault()) produceAlterDefault()
      if (isAlterSeqIdentity) produceAlterSeqIdentity()
    }

    private fun produceAlterSeqIdentity() = coding {
      builder.appendErrorComment("SqlServer doesn't support column identity alteration ${BasicPaths.of(element).displayName} :(")
    }


    override fun produceAlterType() = coding {
      // Each part is filled only if that aspect changed. For example, a change only to NOT NULL
      // gives at = null and an = "not null".
      val at = if (isAlterType()) to.dataType.script() else null
      val an = if (isAlterNullable()) when (to.isNotNull) {true -> "not null"; false -> "null"} else null
      alterTable(element.likeTable)
      // "???" stands in for the column name when no target name is known.
      builder.phrase(" alter column", toName()?.let { naming.nameToScript(it) } ?: "???", at, an)
    }

    /**
     * A null target default means the default is removed. Otherwise a new default is added.
     */
    override fun produceAlterDefault() {
      if (to.defaultExpression == null) produceDropDefault() else produceAddDefault()
    }

    private fun produceAddDefault() = coding {
      alterTable(element.likeTable)
      // The !! holds because produceAlterDefault only calls this method when the target default is
      // non-null.
      builder.phrase(" add default", to.defaultExpression!!.getSqlString(), "for", toName()?.let { naming.nameToScript(it) } ?: "???")
    }

    private fun produceDropDefault() = coding {
      alterTable(element.likeTable)
      // The constraint name is built from the target column name and is not read from the model.
      // For example, column c gives default_for_c.
      builder.phrase(" drop constraint", naming.nameToScript("default_for_${toName()}"))
    }
  }

  private inner class MsAlterDatabase(elements: ElementAlteration<out MsDatabase>) : AlterDatabase<MsDatabase>(elements) {
    override fun produceRename() = spRename("DATABASE")
  }

  /**
   * Schema renames are reported as unsupported and are written only as an error comment.
   */
  inner class MsAlterSchema(elements: ElementAlteration<out MsSchema>) : AlterSchema<MsSchema>(elements) {
    override fun produceRename() = coding {
      builder.appendErrorComment("SqlServer doesn't support schema rename ${BasicPaths.of(element).displayName} :(")
    }

    override fun canRename(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  /**
   * Tables, views, routines and sequences are all renamed with the OBJECT type.
   */
  private inner class MsAlterTable(elements: ElementAlteration<out MsTable>) : AlterTable<MsTable>(elements) {
    override fun produceRename() = spRename("OBJECT")
  }

  private inner class MsAlterView(elements: ElementAlteration<out MsView>) : AlterView<MsView>(elements) {
    override fun produceRename() = spRename("OBJECT")
  }

  private inner class MsAlterRoutine(elements: ElementAlteration<out MsRoutine>) : AlterRoutine<MsRoutine>(elements) {
    override fun produceRename() = spRename("OBJECT")
  }

  /**
   * Alias types and table types are both renamed with the USERDATATYPE type.
   */
  private inner class MsAlterAliasType(elements: ElementAlteration<out MsAliasType>) : AlterProducer<MsAliasType>(elements) {
    override fun produceRename() = spRename("USERDATATYPE")
  }

  private inner class MsAlterTableType(elements: ElementAlteration<out MsTableType>) : AlterProducer<MsTableType>(elements) {
    override fun produceRename() = spRename("USERDATATYPE")
  }

  private inner class MsAlterSequence(elements: ElementAlteration<out MsSequence>) : AlterSequence<MsSequence>(elements) {
    override fun produceRename() = spRename("OBJECT")
  }

  /**
   * hasRename is overridden to return true unconditionally. The same override appears on the
   * index, key, check, foreign key and default constraint producers.
   */
  private inner class MsAlterSynonym(elements: ElementAlteration<out MsSynonym>) : AlterSynonym<MsSynonym>(elements) {
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() = spRename("OBJECT")
  }

  /**
   * Indexes are the only element kind here renamed with the INDEX type.
   */
  private inner class MsAlterIndex(elements: ElementAlteration<out MsIndex>) : AlterIndex<MsIndex>(elements) {
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() = spRename("INDEX")
  }

  private inner class MsAlterKey(elements: ElementAlteration<out MsKey>) : AlterKey<MsKey>(elements) {
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() = spRename("OBJECT")
  }

  private inner class MsAlterCheck(elements: ElementAlteration<out MsCheck>) : AlterCheck<MsCheck>(elements) {
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() = spRename("OBJECT")
  }

  private inner class MsAlterForeignKey(elements: ElementAlteration<out MsForeignKey>) : AlterForeignKey<MsForeignKey>(elements) {
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() = spRename("OBJECT")
  }

  /**
   * Default constraints are renamed with the OBJECT type, like the other constraints.
   */
  private inner class MsAlterDefaultConstraint(elements: ElementAlteration<out MsDefaultConstraint>) : AlterColumniation<MsDefaultConstraint>(elements) {
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() = spRename("OBJECT")
  }

  /**
   * Triggers report renaming as SUPPORTED outright, instead of overriding hasRename like the
   * constraint producers.
   */
  private inner class MsAlterTrigger(elements: ElementAlteration<out MsTrigger>) : AlterTrigger<MsTrigger>(elements) {
    override fun canRename(): VersionedCapability<Boolean> {
      return SUPPORTED
    }

    override fun produceRename() = spRename("OBJECT")
  }
}
