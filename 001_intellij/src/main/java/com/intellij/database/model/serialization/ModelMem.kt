package com.intellij.database.model.serialization

import com.intellij.database.Dbms
import com.intellij.database.util.Version

/**
 * A stored model as read from its file, before it becomes a live model: the version it was written
 * with, its dbms and its nodes.
 */
class ModelMem(val version: Version, var dbms: Dbms, val nodes: List<ModelElementMem>) {
  /**
   * The first node in stored order that meets the condition; null when none does or the model has
   * no nodes.
   */
  fun findFirst(condition: (ModelElementMem) -> Boolean): ModelElementMem? = nodes.firstOrNull(condition)
}

/**
 * One stored object: its kind code, its properties in stored order, its name and the object it is stored under (none: the
 * model's root).
 */
class ModelElementMem(val kind: String, val properties: MutableList<ModelPropertyMem> = ArrayList(),
                      val name: String = "", val parent: ModelElementMem? = null) {
  /**
   * Null both when no property has that name and when it is stored without a value.
   */
  fun getProperty(name: String): String? = ModelSerializationFun.find(properties, name)?.value
}

class ModelPropertyMem(var name: String, var value: String?)
