package com.intellij.database.dialects.base.generator

import com.intellij.database.dialects.base.generator.producers.CreateProducer

/** A step of a script: the producer of one element and the steps of the elements nested in it. */
class Operation(val producer: CreateProducer<*>?, val parent: Operation?) {
  val children: MutableList<Operation> = ArrayList()

  /** Set when another operation already writes what this one would. */
  var provided: Boolean = false

  /** Written inside the parent's statement, as a column or a key in the body of its table. */
  var inline: Boolean = false

  init {
    // Creating an operation links it into its parent's children, so the tree is built by
    // construction alone; the root has no parent.
    parent?.children?.add(this)
  }

  override fun toString(): String = producer?.element?.toString() ?: "root"
}
