package com.intellij.database.scripting

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicSequence
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.basic.BasicView

/**
 * Writes DROP statements for the elements of a task. An element whose parent is dropped too is
 * left to the parent's statement; the parts of objects are dropped before the objects, and objects
 * before their schemas.
 */
open class BaseDropGenerator(context: ScriptingContext, task: ScriptingTask) : AbstractCodeGenerator(context, task) {

  override fun prepareScenario() {
    val elements = (task as? ScriptingSingleModelTask)?.elements ?: emptyList()
    val chosen = elements.toSet()
    for (element in elements) {
      // Unlike creation, any chosen ancestor, a namespace included, takes over the drop, since
      // dropping the parent removes its children.
      if (generateSequence(element.parent) { it.parent }.none { it in chosen }) prepareElement(element, scenario.root)
    }
  }

  override fun makeOperation(element: BasicElement): Operation? = prepareElement(element, scenario.root)

  /**
   * Children are not expanded here; only the chosen elements are dropped.
   */
  protected open fun prepareElement(element: BasicElement, root: Operation): Operation? = createDropProducer(element).register(root)

  open fun createDropProducer(element: BasicElement): DropProducer<*> = when (element) {
    is BasicDatabase -> DropDatabase(element)
    is BasicSchema -> DropSchema(element)
    is BasicTable -> DropTable(element)
    is BasicView -> DropView(element)
    is BasicTableColumn -> DropTableColumn(element)
    is BasicKey -> DropKey(element)
    is BasicForeignKey -> DropForeignKey(element)
    is BasicIndex -> DropIndex(element)
    is BasicTrigger -> DropTrigger(element)
    is BasicSequence -> DropSequence(element)
    is BasicRoutine -> DropRoutine(element)
    else -> DropProducer(element)
  }

  /** "drop <kind> <name>", for objects that have no statement of their own here. */
  protected fun generateUnspecifiedMajorObject(element: BasicElement) {
    coding { builder.phrase("drop", element.kind.presentableName, ifExists(), currentScopeName(element)) }
  }

  /**
   * Drops one element; by default with "drop <kind> <name>".
   */
  open inner class DropProducer<T : BasicElement>(element: T) : ElementProducer<T>(DROP, element) {
    open fun register(root: Operation): Operation? = registerThis(root)

    /** Whether the element can be dropped by a statement of its own, leaving its parent in place. */
    open fun canDropAlone(): ScriptingCapabilities.VersionedCapability<Boolean> = SUPPORTED

    fun registerThis(root: Operation): Operation = Operation(this).apply {
      parent = root
      // Declares that this operation removes the element; a table drop also waits for drops of
      // tables and foreign keys that reference it.
      ScenarioOperations.provides(this, ScenarioOperations(EffectType.Dropped, element))
      // a table goes after the tables and foreign keys that reference it
      (element as? BasicTable)?.let { table -> ScenarioOperations.requires(this, Requirement { it.type == EffectType.Dropped && references(it.element, table) }) }
    }

    /** Drops the foreign keys of this producer's table that reference [table] by statements of their own under [root]. */
    fun dropForeignKeysTo(table: BasicTable, root: Operation): List<Operation> =
      element.children.filter { it is BasicForeignKey && references(it, table) }.mapNotNull { createDropProducer(it).register(root) }

    /** The reverse of the creation order. */
    override fun getPreliminaryOrder(): String = "%03d ".format(999 - element.kind.order) + super.getPreliminaryOrder().substringAfter(' ', "")

    override fun produce() = generateUnspecifiedMajorObject(element)
  }

  /** An element that the dialect drops by no statement of its own: the script says so. */
  open inner class DropUnknown(element: BasicElement) : DropProducer<BasicElement>(element) {
    override fun produce() {
      coding { builder.appendErrorComment("cannot drop ${element.kind.presentableName} ${element.name}") }
    }
  }

  open inner class DropDatabase(element: BasicDatabase) : DropProducer<BasicDatabase>(element) {
    override fun produce() {
      coding { builder.phrase("drop database", ifExists(), naming.nameToScript(element.name)) }
    }
  }

  open inner class DropSchema(element: BasicSchema) : DropProducer<BasicSchema>(element) {
    override fun produce() {
      coding { builder.phrase("drop schema", ifExists(), currentScopeName(element), restrictCascade()) }
    }
  }

  open inner class DropTable(element: BasicTable) : DropProducer<BasicTable>(element) {
    override fun produce() {
      coding { builder.phrase("drop table", ifExists(), currentScopeName(element), restrictCascade()) }
    }
  }

  open inner class DropView(element: BasicView) : DropProducer<BasicView>(element) {
    override fun produce() {
      coding { builder.phrase("drop view", ifExists(), currentScopeName(element), restrictCascade()) }
    }
  }

  /** Columns, keys and foreign keys are dropped by an ALTER TABLE of their table. */
  open inner class DropTableColumn(element: BasicTableColumn) : DropProducer<BasicTableColumn>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" drop column", naming.nameToScript(element.name))
      }
    }
  }

  open inner class DropKey(element: BasicKey) : DropProducer<BasicKey>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" drop constraint", naming.nameToScript(element.name))
      }
    }
  }

  open inner class DropForeignKey(element: BasicForeignKey) : DropProducer<BasicForeignKey>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" drop constraint", naming.nameToScript(element.name))
      }
    }
  }

  open inner class DropIndex(element: BasicIndex) : DropProducer<BasicIndex>(element) {
    override fun produce() {
      coding { builder.phrase("drop index", ifExists(), currentScopeName(element)) }
    }
  }

  open inner class DropTrigger(element: BasicTrigger) : DropProducer<BasicTrigger>(element) {
    override fun produce() {
      coding { builder.phrase("drop trigger", ifExists(), currentScopeName(element)) }
    }
  }

  open inner class DropSequence(element: BasicSequence) : DropProducer<BasicSequence>(element) {
    override fun produce() {
      coding { builder.phrase("drop sequence", ifExists(), currentScopeName(element)) }
    }
  }

  /** Synonyms and other objects named in a schema, dropped by "drop <kind> <name>". */
  open inner class DropSynonym(element: BasicElement) : DropProducer<BasicElement>(element)

  open inner class DropRoutine(element: BasicRoutine) : DropProducer<BasicRoutine>(element) {
    override fun produce() {
      coding {
        // Every routine kind other than a procedure is dropped as a function.
        val word = if (element.routineKind == DasRoutine.Kind.PROCEDURE) "procedure" else "function"
        builder.phrase("drop", word, ifExists(), currentScopeName(element))
      }
    }
  }

  override fun getEdgeFixers(): List<EdgeFixer> = listOf(LET_GO)

  companion object {
    val DROP = OperationType("drop")

    /**
     * Breaks a cycle of the operations (tables that reference each other) by letting go of one link; the foreign keys
     * that made the link are dropped first.
     */
    val LET_GO: EdgeFixer = object : EdgeFixer() {
      override fun fix(root: Operation, op1: Operation, op2: Operation): Boolean {
        // If the link could not be removed, the fixer reports that it did nothing.
        if (!op2.unlink(op1)) return false
        // When op2 is not a table drop, removing the link is enough.
        val table = (op2.producer as? DropProducer<*>)?.element as? BasicTable ?: return true
        (op1.producer as? DropProducer<*>)?.let { op2.link(it.dropForeignKeysTo(table, root)) }
        return true
      }
    }

    /** Whether the element is a foreign key to the table, or another table that has one. */
    private fun references(element: BasicElement, table: BasicTable): Boolean = when (element) {
      is BasicForeignKey -> element.refTableName == table.name && (element.refSchemaName ?: element.parent?.parent?.name) == table.parent?.name
      is BasicTable -> element !== table && element.children.any { it is BasicForeignKey && references(it, table) }
      else -> false
    }
  }
}
