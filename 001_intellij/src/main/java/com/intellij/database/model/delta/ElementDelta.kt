package com.intellij.database.model.delta

import com.intellij.database.model.basic.BasicElement

/**
 * How one element differs between two models: created in the target, removed from the source, or
 * present in both (possibly altered).
 */
sealed class ElementDelta<T : BasicElement> {
  /**
   * At least one side is non-null: create refuses a delta with neither.
   */
  abstract val sourceElement: T?
  abstract val targetElement: T?

  companion object {
    /** The delta of an element of the source (null when it is new) and its counterpart in the target (null when it is gone). */
    @JvmStatic
    fun <T : BasicElement> create(source: T?, target: T?): ElementDelta<T> = when {
      // Both sides null throws IllegalStateException. Source is tested first, so a new element is
      // always a creation.
      source == null -> ElementCreation(target ?: error("no element on either side"))
      target == null -> ElementRemotion(source)
      else -> ElementAlteration(source, target)
    }
  }
}

/** An element that exists only in the target model. */
class ElementCreation<T : BasicElement>(override val targetElement: T) : ElementDelta<T>() {
  override val sourceElement: T? get() = null
}

/** An element that exists only in the source model. */
class ElementRemotion<T : BasicElement>(override val sourceElement: T) : ElementDelta<T>() {
  override val targetElement: T? get() = null
}

/** An element of the source model and the element it becomes in the target model. */
class ElementAlteration<T : BasicElement>(override val sourceElement: T, override val targetElement: T) : ElementDelta<T>() {
  /** The same alteration, typed by its source element. */
  @Suppress("UNCHECKED_CAST")
  fun <U : BasicElement> cast(element: U): ElementAlteration<U> {
    // Checked only when the JVM runs with assertions enabled; otherwise any element is accepted.
    assert(element === sourceElement)
    // Unchecked: nothing checks U at run time, so a wrong type fails later, where an element is
    // read.
    return this as ElementAlteration<U>
  }
}
