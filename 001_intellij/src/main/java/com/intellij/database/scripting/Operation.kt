package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicElement
import com.intellij.util.containers.JBIterable
import com.intellij.util.containers.JBTreeTraverser

/** The kind of an operation, e.g. root, drop or execute; the name is for debugging. */
data class OperationType(val debugName: String)

enum class EffectType { Existent, Dropped, Executed, Refreshed }

/** What an operation makes true, e.g. that an element was dropped. */
data class Effect(val type: EffectType, val element: BasicElement)

/** What an operation needs to have happened before it: every effect that the matcher accepts. */
fun interface Requirement {
  fun matches(effect: Effect): Boolean
}

/**
 * Writes the text of one operation of a scenario.
 */
abstract class Producer(private val type: OperationType) {
  /**
   * Set by the Operation built for this producer. Reading it before then throws
   * UninitializedPropertyAccessException.
   */
  lateinit var operation: Operation
    internal set

  fun getType(): OperationType = type

  /** The operations nested under this producer's operation. */
  val nestedOperations: Set<Operation> get() = operation.nestedOperations

  abstract fun produce()

  /** Operations that do not depend on each other are written in the order of these strings. */
  open fun getPreliminaryOrder(): String = ""

  open fun shortText(): String = type.debugName

  override fun toString(): String = shortText()
}

/**
 * The block runs with the producer as receiver, so it can reach operation and nestedOperations.
 */
class SimpleProducer(type: OperationType, private val block: Producer.() -> Unit) : Producer(type) {
  override fun produce() = block()
}

/**
 * A node of a scenario: its producer, the operations nested in it, what it provides and requires,
 * and the operations that must precede it.
 */
class Operation(val producer: Producer) {
  /**
   * Linked sets keep the order in which operations were added and ignore duplicates.
   */
  private val nested = LinkedHashSet<Operation>()
  private val preceders = LinkedHashSet<Operation>()
  private var incidence = 0

  val effects: MutableList<Effect> = ArrayList()
  val requires: MutableList<Requirement> = ArrayList()

  /** Set when another operation already writes what this one would. */
  var provided: Boolean = false

  init {
    // A producer handed to a second Operation ends up pointing at the later one.
    producer.operation = this
  }

  var parent: Operation? = null
    set(value) {
      field?.nested?.remove(this)
      field = value
      value?.nested?.add(this)
    }

  val nestedOperations: Set<Operation> get() = nested

  fun getPreceders(): Set<Operation> = preceders

  fun link(preceders: Iterable<Operation?>) {
    // Null entries and links to itself are skipped; a preceder added twice is kept once.
    for (p in preceders) if (p != null && p !== this) this.preceders.add(p)
  }

  fun unlinkAll() {
    preceders.clear()
  }

  /** Lets go of one preceder; false when it was none. */
  fun unlink(preceder: Operation): Boolean = preceders.remove(preceder)

  fun getIncidence(): Int = incidence

  fun setIncidence(incidence: Int) {
    this.incidence = incidence
  }

  /**
   * The preceders of this operation and of everything nested in it, each lifted to the operation
   * that shares this one's parent; links inside this operation are left out.
   */
  fun getFlatPreceders(): Set<Operation> {
    val result = LinkedHashSet<Operation>()
    for (op in ScenarioOperations.traverse(this)) {
      for (p in op.preceders) {
        var q: Operation? = p
        // Walks up until reaching a sibling of this operation. A preceder outside the parent's
        // subtree runs off the top and becomes null, so it is dropped.
        while (q != null && q.parent !== parent) q = q.parent
        // Preceders inside this operation lift to this operation itself and are dropped here.
        if (q != null && q !== this) result.add(q)
      }
    }
    return result
  }

  /** Moves all operations nested in the other one into this one. */
  fun stealChildrenFrom(other: Operation) {
    // Iterates a copy because setting parent removes the operation from other.nested; iterating
    // the live set would throw ConcurrentModificationException.
    for (op in other.nested.toList()) op.parent = this
  }

  override fun toString(): String = producer.toString()
}

/**
 * A tree of operations under one root.
 */
class Scenario(rootProducer: Producer) {
  /**
   * Building the root also ties rootProducer.operation to it.
   */
  val root: Operation = Operation(rootProducer)

  fun traverse(): JBTreeTraverser<Operation> = ScenarioOperations.traverse(root)
}

object ScenarioOperations {
  /** The operation and everything nested in it. */
  fun traverse(op: Operation): JBTreeTraverser<Operation> =
    JBTreeTraverser.from<Operation> { it.nestedOperations }.withRoot(op)

  /** Walks from operations to the operations that must precede them. */
  fun traversePreceders(): JBTreeTraverser<Operation> = JBTreeTraverser.from { it.getPreceders() }

  /** The effects the requirement asks for among the given ones. */
  fun expand(requirement: Requirement, effects: Collection<Effect>): List<Effect> = effects.filter { requirement.matches(it) }

  operator fun invoke(type: EffectType, element: BasicElement): Effect = Effect(type, element)

  /**
   * The element that stands under the name once the source is replaced by the target: the target,
   * as its creator makes it under that name.
   */
  fun renamed(source: BasicElement, target: BasicElement, name: String?): BasicElement = target

  /**
   * Elements are compared with equals, not identity.
   */
  fun matches(type: EffectType, element: BasicElement): Requirement = Requirement { it.type == type && it.element == element }

  fun provides(op: Operation, effect: Effect) {
    op.effects.add(effect)
  }

  fun requires(op: Operation, requirement: Requirement) {
    op.requires.add(requirement)
  }
}

/** Where the generator is in the text of a statement. */
enum class ScriptLocus { OUTSIDE, IN_STATEMENT, IN_TABLE, IN_COLUMN }
