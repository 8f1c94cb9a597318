package com.intellij.database.model.basic

import com.intellij.database.model.DasObject
import com.intellij.util.containers.JBIterable
import com.intellij.util.containers.JBTreeTraverser

/** Finds the elements of a model by name, walking the tree from the root. */
class BasicNameIndex(private val root: BasicElement) {
  /**
   * A fresh traversal on each read, so lookups see the tree as it is now, including the root
   * itself.
   */
  private val elements: JBIterable<BasicElement>
    get() = JBTreeTraverser.from<BasicElement> { it.children }.withRoot(root).traverse()

  /**
   * Exact, case-sensitive match; the insensitive lookup below ignores case.
   */
  fun getObjectsByName(name: String): JBIterable<DasObject> = elements.filter { it.name == name }.map<DasObject> { it }

  fun getObjectsByNameInsensitive(name: String): JBIterable<DasObject> = elements.filter { it.name.equals(name, ignoreCase = true) }.map<DasObject> { it }
}
