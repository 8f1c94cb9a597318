// Stand-in for the platform's light tree: a node's children without making the full AST.
package com.intellij.util.diff

interface FlyweightCapableTreeStructure<T> {
  fun getRoot(): T
  fun getChildren(parent: T): List<T>
}
