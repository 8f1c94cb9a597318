package com.intellij.database.dialects.redis

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.HostFamily

/** The keys of a schema's family arranged by the parts of their names between the delimiters; other families have none. */
class RedisFamilyTree(family: Family<out BasicElement>, delimiter: String) {
  /**
   * Only a host family whose host is a schema grows a tree. Any other family, or a host that is
   * not a schema, gets the shared empty tree.
   */
  val tree: RedisTree<BasicNode> = (family as? HostFamily<out BasicElement>)
                                     ?.let { hostFamily -> (hostFamily.host as? BasicSchema)?.let { growTree(it, hostFamily, delimiter) } }
                                   ?: emptyTree

  /**
   * Computed once, when the object is built, not on each access.
   */
  val topNodes: List<BasicNode> = tree.getTopNodes()
}

/** A folder of the key tree: the keys whose names start with its path, where no key has that name. */
class RedisFolder(val schema: BasicSchema,
                  val family: HostFamily<out BasicElement>,
                  val parentNode: BasicNode?,
                  val path: String,
                  val delimiter: String) : BasicNode {
  /**
   * Read from the schema on each access. The folder has no model of its own.
   */
  override val model: BasicModel? get() = schema.model

  /** The last part of the path: "a" for "user:a:". */
  override fun toString(): String = RedisTree.extractName(path, delimiter).toString()
}
