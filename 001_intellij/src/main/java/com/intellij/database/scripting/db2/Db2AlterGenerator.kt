/*
 * Turns element alterations into DB2 alter script text. createAlterProducer picks a producer by
 * the runtime type of the source element and falls back to the base generator for other kinds.
 * Each producer writes through the shared coding block and builder. Tables and indexes share
 * simpleRename, and column type or nullability changes are followed by a reorg call. Views and
 * schemas report rename as unsupported.
 */
package com.intellij.database.scripting.db2

import com.intellij.database.model.db2.Db2Index
import com.intellij.database.model.db2.Db2Schema
import com.intellij.database.model.db2.Db2Synonym
import com.intellij.database.model.db2.Db2Table
import com.intellij.database.model.db2.Db2TableColumn
import com.intellij.database.model.db2.Db2View
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.scripting.UNSUPPORTED
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.ScriptingCapabilities
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.phrase
import com.intellij.database.util.BasicPaths

open class Db2AlterGenerator(context: ScriptingContext, task: ScriptingTask,
                             override val creator: Db2CreatingGenerator,
                             override val dropper: Db2DropGenerator) : BaseAlterGenerator(context, task) {
  /**
   * The type checks run in order, and the first match decides the producer.
   */
  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> {
    return elements.sourceElement.let {
      when (it) {
        is Db2Table -> Db2AlterTable(elements.cast(it))
        is Db2View -> Db2AlterView(elements.cast(it))
        is Db2TableColumn -> Db2AlterTableColumn(elements.cast(it))
        is Db2Index -> Db2AlterIndex(elements.cast(it))
        is Db2Schema -> Db2AlterSchema(elements.cast(it))
        is Db2Synonym -> Db2AlterSynonym(elements.cast(it))
        else -> super.createAlterProducer(elements)
      }
    }
  }

  /**
   * Emits "rename <type> <old scoped name> to <new name>". If the target name is unknown, it
   * writes "???" flagged with an error, so the gap shows in the script instead of vanishing.
   */
  private fun simpleRename(producer: AlterProducer<*>, type: String) {
    coding {
      builder.words("rename", type, producer.element.currentScopeName(producer.fromName()), "to ")
      val name = producer.toName()?.let { naming.nameToScript(it) }
      if (name == null) builder.append("???", eoln = true, error = "unknown table name")
      else builder.append(name, eoln = true)
    }
  }

  private inner class Db2AlterTable(elements: ElementAlteration<out Db2Table>) : AlterTable<Db2Table>(elements) {
    override fun produceRename() {
      simpleRename(this, "table")
    }
  }

  private inner class Db2AlterView(elements: ElementAlteration<out Db2View>) : AlterView<Db2View>(elements) {
    override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
  }

  private inner class Db2AlterSynonym(elements: ElementAlteration<out Db2Synonym>) : AlterSynonym<Db2Synonym>(elements)

  private inner class Db2AlterTableColumn(elements: ElementAlteration<out Db2TableColumn>) : BaseAlterGenerator.AlterTableColumn<Db2TableColumn>(elements) {
    override fun produce() {
      super.produce()
      // The reorg runs after the base statements so it follows the alterations. A change to the
      // default alone does not trigger it.
      if (isAlterType || isAlterNullable) produceReorg()
    }

    fun produceReorg() = coding {
      // Passes the reorg command to admin_cmd as an SQL string literal. When likeTable is null,
      // the table name becomes "???".
      builder.phrase("call sysproc.admin_cmd(${phrase("reorg table", element.likeTable?.currentScopeName() ?: "???")!!.sqlString})")
    }

    override fun produceAlterType() = coding {
      alterColumn(element, toName())
      builder.phrase(" set data type", script(to.dataType))
    }

    override fun produceAlterNullable() = coding {
      alterColumn(element, toName())
      // For example, isNotNull true gives "set not null", and false gives "drop not null".
      builder.phrase(if (to.isNotNull) " set" else " drop", "not null")
    }

    override fun produceAlterDefault() = coding {
      alterColumn(element, toName())
      // A null target default drops the existing default; otherwise the new expression is set.
      if (to.defaultExpression == null) builder.append(" drop default")
      else builder.phrase(" set default", to.defaultExpression)
    }
  }

  private inner class Db2AlterIndex(elements: ElementAlteration<out Db2Index>) : AlterIndex<Db2Index>(elements) {
    /**
     * Index renames are produced here through simpleRename with the "index" keyword.
     */
    override fun hasRename(): Boolean = true
    override fun produceRename() = simpleRename(this, "index")
  }

  private inner class Db2AlterSchema(elements: ElementAlteration<out Db2Schema>) : BaseAlterGenerator.AlterSchema<Db2Schema>(elements) {
    override fun produceRename() = coding {
      // Writes only an error comment and no statement; canRename below also reports the rename as
      // unsupported.
      builder.appendErrorComment("DB2 doesn't support schema rename ${BasicPaths.of(element).displayName} :(")
    }
    override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
  }
}
