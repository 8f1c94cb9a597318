package com.intellij.database.introspection

import com.intellij.database.model.ModelFun
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicRoot
import com.intellij.database.util.ObjectPath

/** Finds the model objects that tasks name: their database, and the elements of object paths. */
class IntrospectionTaskHelper private constructor(val root: BasicRoot) {
  /**
   * Null when the task names no database or the model has no database of that name.
   */
  fun databaseOf(task: IntrospectionTask): BasicDatabase? = task.databaseName?.let { ModelFun.lookupDatabase(root, it) }

  /**
   * Known means present in the model as it stands, not on the server.
   */
  fun databaseIsKnown(task: DefiniteIntrospectionTask): Boolean = databaseOf(task) != null

  /** The elements the path leads to from the root; none when a step of it is missing. */
  fun deref(path: ObjectPath): Sequence<BasicElement> {
    // Recurses to the root. A path with no parent is matched among the root's children.
    val parent = path.parent
    val owners: Sequence<BasicElement> = if (parent == null) sequenceOf(root) else deref(parent)
    // Keeps every child matching kind and name, so a duplicate name at one step multiplies the
    // results. The sequence is lazy and walks the model only when iterated.
    return owners.flatMap { owner -> owner.children.filter { it.kind == path.kind && it.name == path.name }.asSequence() }
  }

  companion object {
    @JvmStatic
    fun prepareHelper(root: BasicRoot): IntrospectionTaskHelper = IntrospectionTaskHelper(root)
  }
}

/**
 * Static entry points for Java callers.
 */
object IntrospectionTaskHelperFun {
  @JvmStatic
  fun deref(helper: IntrospectionTaskHelper, path: ObjectPath): Sequence<BasicElement> = helper.deref(path)

  /**
   * A path that leads to nothing adds nothing to the result.
   */
  @JvmStatic
  fun deref(helper: IntrospectionTaskHelper, paths: Collection<ObjectPath>): Sequence<BasicElement> =
    paths.asSequence().flatMap { helper.deref(it) }

  /**
   * Looks at no more than the first element.
   */
  @JvmStatic
  fun isEmpty(elements: Iterable<*>): Boolean = !elements.iterator().hasNext()
}
