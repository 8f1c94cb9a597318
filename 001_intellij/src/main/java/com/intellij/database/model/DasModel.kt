package com.intellij.database.model

import com.intellij.util.containers.JBTreeTraverser

/** A model of a data source's objects. */
interface DasModel {
  /** Walks the model's objects from its root. */
  fun traverser(): JBTreeTraverser<DasObject>
}
