package com.intellij.database.model.serialization

import com.intellij.database.Dbms
import com.intellij.database.util.Version

/**
 * A stored model as read from its file, before it becomes a live model: the version it was written
 * with, its dbms and its nodes.
 */
class ModelMem(val version: Version, var dbms: Dbms, val nodes: List<ModelElementMem>) {
  fun findFirst(condition: (ModelElementMem) -> Boolean): ModelElementMem? = nodes.firstOrNull(condition)
}

/**
 * One stored object: its kind code and its properties in stored order.
 */
class ModelElementMem(val kind: String, val properties: MutableList<ModelPropertyMem> = ArrayList()) {
  fun getProperty(name: String): String? = ModelSerializationFun.find(properties, name)?.value
}

class ModelPropertyMem(var name: String, var value: String?)
