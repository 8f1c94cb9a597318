/*
 * Builds SQLite ALTER scripts from a model delta, with one producer chosen per altered element
 * kind and any other kind passed to the base generator. Column, key, foreign key and check
 * producers report that they can produce only when they carry no change. The table producer reads
 * that answer, together with the create and drop capabilities for the task version, to decide once
 * whether the table must be rebuilt. A rebuild registers creation of the target table under a
 * temporary name, copies rows with insert-select, drops the source table and renames the copy when
 * needed. Comment changes are unsupported for every kind handled here.
 */
package com.intellij.database.scripting.sqlite

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.delta.ElementCreation
import com.intellij.database.model.delta.ElementDelta
import com.intellij.database.model.delta.ElementRemotion
import com.intellij.database.model.sqlite.SqliteCheck
import com.intellij.database.model.sqlite.SqliteForeignKey
import com.intellij.database.model.sqlite.SqliteKey
import com.intellij.database.model.sqlite.SqliteSchema
import com.intellij.database.model.sqlite.SqliteTable
import com.intellij.database.model.sqlite.SqliteTableColumn
import com.intellij.database.model.sqlite.SqliteTrigger
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.EffectType
import com.intellij.database.scripting.Operation
import com.intellij.database.scripting.ScenarioOperations
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.SUPPORTED
import com.intellij.database.scripting.UNSUPPORTED

/**
 * @formatter:off
 */
open class SqliteAlterGenerator(
  context: ScriptingContext,
  task: ScriptingTask,
  override val creator: SqliteCreatingGenerator,
  override val dropper: SqliteDropGenerator
) : BaseAlterGenerator(context, task) {

  /**
   * Dispatches on the runtime type of the source element, and cast narrows the alteration to that
   * element type before the matching producer wraps it.
   */
  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> {
    return when (val element = elements.sourceElement) {
      is SqliteSchema        -> SqliteAlterSchema(cast(elements, element))
      is SqliteTable         -> SqliteAlterTable(cast(elements, element))
      is SqliteTableColumn   -> SqliteAlterTableColumn(cast(elements, element))
      is SqliteCheck         -> SqliteAlterCheck(cast(elements, element))
      is SqliteKey           -> SqliteAlterKey(cast(elements, element))
      is SqliteForeignKey    -> SqliteAlterForeignKey(cast(elements, element))
      is SqliteTrigger       -> SqliteAlterTrigger(cast(elements, element))
      else                   -> super.createAlterProducer(elements)
    }
  }

  private inner class SqliteAlterTrigger(elements: ElementAlteration<out SqliteTrigger>) : AlterTrigger<SqliteTrigger>(elements) {
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  private inner class SqliteAlterTableColumn(elements: ElementAlteration<out SqliteTableColumn>) : AlterTableColumn<SqliteTableColumn>(elements) {
    override fun register(root: Operation): Operation = registerThis(root)

    override fun canRename(): VersionedCapability<Boolean> = SUPPORTED

    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED

    /**
     * Any real column change makes this false, and SqliteAlterTable.isSupported reads that as a
     * reason to rebuild the whole table.
     */
    override fun canProduce(): Boolean {
      return isEmpty
    }
  }

  private inner class SqliteAlterKey(elements: ElementAlteration<out SqliteKey>) : AlterKey<SqliteKey>(elements) {
    override fun register(root: Operation): Operation = registerThis(root)

    override fun canRename(): VersionedCapability<Boolean> = SUPPORTED

    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED

    override fun canProduce(): Boolean {
      return isEmpty
    }
  }

  private inner class SqliteAlterForeignKey(elements: ElementAlteration<out SqliteForeignKey>) : AlterForeignKey<SqliteForeignKey>(elements) {
    override fun register(root: Operation): Operation = registerThis(root)

    override fun canRename(): VersionedCapability<Boolean> = SUPPORTED

    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED

    override fun canProduce(): Boolean {
      return isEmpty
    }
  }

  private inner class SqliteAlterCheck(elements: ElementAlteration<out SqliteCheck>) : AlterCheck<SqliteCheck>(elements) {
    override fun register(root: Operation): Operation = registerThis(root)

    override fun canRename(): VersionedCapability<Boolean> = SUPPORTED

    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED

    override fun canProduce(): Boolean {
      return isEmpty
    }
  }

  /**
   * Schemas can be neither renamed nor commented here.
   */
  private inner class SqliteAlterSchema(elements: ElementAlteration<out SqliteSchema>) : AlterSchema<SqliteSchema>(elements) {
    override fun canRename(): VersionedCapability<Boolean> = UNSUPPORTED

    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  inner class SqliteAlterTable(elements: ElementAlteration<out SqliteTable>) : AlterTable<SqliteTable>(elements) {

    /**
     * Evaluated once during construction, so the delta maps and children must already be usable
     * then, and the result never changes later.
     */
    val isRecreate = shouldRecreate()

    /**
     * A table with no own changes still counts as non-empty when it needs a rebuild, so its
     * producer is not skipped.
     */
    override fun isEmpty(): Boolean {
      return super.isEmpty() && !isRecreate
    }

    override fun register(root: Operation): Operation? {
      val res = super.register(root)
      // On a rebuild the base operation is made to require a state where the table, under the
      // temporary name, exists; the copy is therefore created before this producer's statements
      // run.
      if (isRecreate) {
        val rName = getRecreateName()

        val producer = creator.createProducer(to)
        producer.setTmpName(rName)
        producer.register(root)
        res?.also {
          ScenarioOperations.requires(it, ScenarioOperations.matches(EffectType.Existent, ScenarioOperations.renamed(element, to, rName)))
        }

        // children are prepared detached from the operation tree, since the table is recreated as a whole
        for (child in element.children) {
          val delta = bySource[child] ?: continue
          prepareElement(delta, Operation(this))?.parent = null
        }
        for (child in to.children) {
          // Only created children are prepared here; altered and removed ones were already matched
          // by their source in the loop above.
          val delta = byTarget[child]
          if (delta is ElementCreation<*>) {
            prepareElement(delta, Operation(this))?.parent = null
          }
        }
      }

      return res
    }

    /**
     * Without a rename, a table t is copied into t_dg_tmp; with a rename the copy is created
     * directly under the target name, which is why produceRecreate skips the final rename.
     */
    private fun getRecreateName(): String? {
      return if (!isAnyRename) to.name + "_dg_tmp" else toNameOpt()
    }

    override fun produce() {
      if (isRecreate) produceRecreate() else super.produce()
    }

    private fun produceRecreate() {
      val tmp = getRecreateName()

      // Rows are copied before the source table is dropped, since dropping first would lose them;
      // the rename comes last so the temporary name is free again.
      produceDataTransfer(tmp)
      produceDrop()

      if (tmp != null && !isAnyRename) {
        produceRename(tmp)
      }
    }

    private fun produceDataTransfer(tmp: String?) {
      newCoding {
        // Unchanged columns get an identity alteration, and the filter drops creations, which have
        // no source column. Example: a unchanged, b renamed from old_b, c new gives insert into
        // tmp (a, b) select a, old_b from the source table.
        val pairs = to.columns.jbi().map { column ->
          byTarget[column] ?: ElementAlteration(column, column)
        }.filter(ElementAlteration::class.java).toList()

        +"insert into" + currentScopeName(to, tmp)
        -"(" - pairs.joined(", ") { p -> quote(p.targetElement.realName) } - ")"
        +"select" + pairs.joined(", ") { p -> quote(p.sourceElement.realName) } + "from" + currentScopeName(element)
      }
    }

    private fun produceDrop() {
      dropper.createDropProducer(element).produce()
    }

    /**
     * A plain rename, without a rebuild, addresses the table by its original name.
     */
    override fun produceRename() {
      produceRename(fromNameOpt())
    }

    /**
     * During a rebuild sourceName is the temporary name, so the copy is the table that gets
     * renamed.
     */
    private fun produceRename(sourceName: String?) {
      newCoding {
        alterTable(element, sourceName)
        +"rename to" + quote(toName())
      }
    }

    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED

    private fun shouldRecreate(): Boolean {
      // Because forEachSubAlter is inline, the return leaves shouldRecreate directly at the first
      // child that can force a rebuild and cannot be applied alone.
      forEachSubAlter {
        if (canCauseRecreate(it) && !isSupported(it)) return true
      }
      return false
    }

    private fun canCauseRecreate(e: ElementDelta<*>): Boolean {
      // The kind comes from the source element, or from the target for a creation; any other kind,
      // or a delta with neither element, never forces a rebuild.
      return when ((e.sourceElement ?: e.targetElement)?.kind) {
        ObjectKind.COLUMN, ObjectKind.CHECK, ObjectKind.KEY, ObjectKind.FOREIGN_KEY -> true
        else                                                                         -> false
      }
    }

    /**
     * Visits the same deltas that register prepares: those found by source child first, then only
     * the creations among target children.
     */
    private inline fun forEachSubAlter(action: (ElementDelta<*>) -> Unit) {
      for (child in element.children) {
        val delta = bySource[child] ?: continue
        action(delta)
      }
      for (child in to.children) {
        val delta = byTarget[child]
        if (delta is ElementCreation<*>) {
          action(delta)
        }
      }
    }

    /**
     * Removals and creations are checked against the capability for the task version, while
     * alterations ask their own producer, which for column, key, foreign key and check is true
     * only when unchanged.
     */
    private fun isSupported(delta: ElementDelta<*>): Boolean {
      return when (delta) {
        is ElementRemotion<*> -> dropper.createDropProducer(delta.sourceElement).canDropAlone()[task.version]
        is ElementCreation<*> -> creator.createProducer(delta.targetElement).canCreateAlone()[task.version]
        is ElementAlteration<*> -> createAlterProducer(delta).canProduce()
        else                  -> throw NoWhenBranchMatchedException()
      }
    }
  }
}
