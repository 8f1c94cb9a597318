package com.intellij.database.model.basic

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

/**
 * A model that is built in memory: a root and the elements added under it.
 */
open class BasicModModel(defaultCasing: Casing = Casing(Case.UPPER, Case.EXACT)) : BasicModel {
  override val root: BasicModRoot = BasicModRoot(defaultCasing)
}

/**
 * An element of a model built in memory; it joins its parent's children when created.
 */
open class BasicModElement(private val kind: ObjectKind, private var name: String, final override val parent: BasicModElement?) : BasicNamedElement {
  final override val children: MutableList<BasicElement> = ArrayList()

  init {
    parent?.children?.add(this)
  }

  override fun getKind(): ObjectKind = kind

  override fun getName(): String = name

  fun setName(name: String) {
    this.name = name
  }

  override fun toString(): String = "${kind.code()} $name"
}

class BasicModRoot(override val defaultCasing: Casing) : BasicModElement(ObjectKind.ROOT, "", null), BasicRoot

open class BasicModKey(name: String, parent: BasicModElement?, override val isPrimary: Boolean) : BasicModElement(ObjectKind.KEY, name, parent), BasicKey

open class BasicModRoutine(name: String, parent: BasicModElement?, override val routineKind: DasRoutine.Kind) :
  BasicModElement(ObjectKind.ROUTINE, name, parent), BasicRoutine
