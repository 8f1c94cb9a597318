package com.intellij.database.dialects.redis

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.families.HostFamily
import com.intellij.util.containers.JBIterable

val emptyTree: RedisTree<BasicNode> = RedisTree(
  emptySet(),
  "\u0000",
  { "" },
  { _, _ -> throw IllegalStateException("EmptyRedisTree cannot contain reddish") },
  ::emptyArray
)

/**
 * Interned so callers can compare against this sentinel by reference as well as by value.
 */
internal val noDelimiter = "\u0000".intern()

internal val noElements: JBIterable<BasicElement> = JBIterable.empty<BasicElement>()


/**
 * Yields false when the element has no model or the model has no dbms.
 */
inline fun BasicElement.isRedis(): Boolean {
  return this.model?.dbms?.`is`(RedisDbms.REDIS) ?: false
}

fun growTree(schema: BasicSchema, family: HostFamily<out BasicElement>, delimiter: String): RedisTree<BasicNode> {
  return RedisTree(
    family.jbi(),
    delimiter,
    ::getNodePath,
    { parentNode, path -> RedisFolder(schema, family, parentNode, path, delimiter) },
    ::emptyArray
  )
}

/**
 * Elements are keyed by name and folders by path; any other node type gets an empty path.
 */
fun getNodePath(node: BasicNode): String {
  return when (node) {
    is BasicElement -> node.name
    is RedisFolder -> node.path
    else -> ""
  }
}
