/*
 * Builds MySQL ALTER scripts. The factory picks an inner producer from the type of the source
 * element and passes any other type to the base generator. Each producer emits its statements
 * inside newCoding blocks. Tables and views share a single RENAME TABLE builder. The table
 * producer adds separate engine and collation statements after the base output. The column
 * producer emits one CHANGE or MODIFY clause, and both producers widen isEmpty with their extra
 * differences.
 */
package com.intellij.database.scripting.mysql

import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.mysql.MysqlEvent
import com.intellij.database.model.mysql.MysqlSchema
import com.intellij.database.model.mysql.MysqlTable
import com.intellij.database.model.mysql.MysqlTableColumn
import com.intellij.database.model.mysql.MysqlView
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.ScriptingCapabilities
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.UNSUPPORTED
import com.intellij.database.util.BasicPaths

open class MysqlAlterGenerator(
  context: ScriptingContext,
  task: ScriptingTask,
  override val creator: MysqlCreatingGenerator,
  override val dropper: MysqlDropGenerator
) : BaseAlterGenerator(context, task) {

  /**
   * Dispatch goes by the pre-alteration element, so a MysqlEvent source gets MysqlAlterEvent
   * whatever the target holds.
   */
  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> = when (val it = elements.sourceElement) {
    is MysqlSchema -> MysqlAlterSchema(elements.cast(it))
    is MysqlEvent -> MysqlAlterEvent(elements.cast(it))
    is MysqlView -> MysqlAlterView(elements.cast(it))
    is MysqlTable -> MysqlAlterTable(elements.cast(it))
    is MysqlTableColumn -> MysqlAlterTableColumn(elements.cast(it))
    else -> super.createAlterProducer(elements)
  }

  /**
   * The source is named by its current scoped name and the target by its quoted bare name, for
   * example rename table db.a to b.
   */
  private fun renameTable(producer: AlterProducer<out BasicLikeTable>) = newCoding {
    +"rename table" + currentScopeName(producer.element, producer.fromNameOpt()) + "to" + producer.toName().quote()
  }

  inner class MysqlAlterSchema(elements: ElementAlteration<out MysqlSchema>) : AlterSchema<MysqlSchema>(elements) {
    override fun produceRename() {
      newCoding {
        // No SQL is produced here; the block reports an error that names the schema by its display
        // path, which agrees with canRename returning UNSUPPORTED.
        error("MySQL doesn't support schema rename ${BasicPaths.of(element).displayName} :(")
      }
    }

    override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
  }

  private inner class MysqlAlterView(elements: ElementAlteration<out MysqlView>) : AlterView<MysqlView>(elements) {
    override fun produceRename() = renameTable(this)
  }

  inner class MysqlAlterEvent(elements: ElementAlteration<out MysqlEvent>) : AlterProducer<MysqlEvent>(elements) {
    override fun produceRename() = newCoding {
      +"alter event" + currentScopeName(element, fromNameOpt()) + "rename to" + toName().quote()
    }
  }

  inner class MysqlAlterTable(elements: ElementAlteration<out MysqlTable>) : AlterTable<MysqlTable>(elements) {
    /**
     * Both flags are computed once, when the producer is built, by comparing the source table with
     * its target; InnoDB against MyISAM sets isAlterEngine.
     */
    val isAlterEngine = getEffectiveEngine(element) != getEffectiveEngine(to)
    /**
     * With the fallback, a table without its own collation in a utf8mb4_bin schema equals a target
     * that states utf8mb4_bin, so no collation change results.
     */
    val isAlterCollation = getEffectiveCollation(element) != getEffectiveCollation(to)

    override fun produce() {
      // Engine and collation changes follow the base statements, each as its own ALTER TABLE.
      super.produce()
      if (isAlterEngine) produceAlterEngine()
      if (isAlterCollation) produceAlterCollation()
    }

    override fun produceRename() = renameTable(this)

    private fun produceAlterCollation() = newCoding {
      alterTable(element, toNameOpt())
      +creator.makeTableCollationSpec(getEffectiveCollation(to) ?: "???")
    }

    private fun produceAlterEngine() = newCoding {
      alterTable(element, toNameOpt())
      +creator.makeEngineSpec(getEffectiveEngine(to) ?: "???")
    }

    override fun produceAlterComment() = newCoding {
      // A null target comment becomes an empty SQL string literal, which sets the comment to
      // empty.
      alterTable(element, toNameOpt())
      +"comment" + (to.comment ?: "").sqlString
    }

    override fun isEmpty() = super.isEmpty() && !isAlterCollation && !isAlterEngine

    fun getEffectiveEngine(table: MysqlTable) = table.engine

    // Falls back to the schema collation when the table has none of its own
    fun getEffectiveCollation(table: MysqlTable) = table.collation ?: table.schema?.collation
  }

  inner class MysqlAlterTableColumn(elements: ElementAlteration<out MysqlTableColumn>) : AlterTableColumn<MysqlTableColumn>(elements) {

    /**
     * This flag catches changes to auto-increment, column kind, collation or ON UPDATE, which the
     * base emptiness check may not see.
     */
    val isAlterOther = with(element) {
      isAutoInc != to.isAutoInc ||
      columnKind != to.columnKind ||
      collation != to.collation ||
      onUpdate != to.onUpdate
    }

    override fun isEmpty() = super.isEmpty() && !isAlterOther

    override fun produce() = newCoding {
      alterTable(element.likeTable)
      // A rename uses CHANGE with the old and new names. Otherwise MODIFY uses the current name.
      // Both forms then take the full column specification built from the target column.
      if (isAnyRename()) +"change" + fromName().quote() + toName().quote()
      else +"modify" + fromName().quote()
      + creator.makeColumnSpecification(to)
    }
  }
}
