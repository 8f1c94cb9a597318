/*
 * Builds a RedisTree over four keys split by ':'. It gives the tree a way to read a key's path, a
 * way to make a folder key for a path, and an empty-array factory, then checks top nodes,
 * children, parents and counts.
 */
package com.intellij.database.dialects.redis

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RedisTreeTest {
  private data class Key(val path: String)

  private fun tree(vararg keys: String) =
    RedisTree(keys.map(::Key), ":", Key::path, { _, path -> Key(path) }, { emptyArray<Key>() })

  @Test
  fun `keys are arranged under folders made for their missing parents`() {
    val tree = tree("user:2", "session:a:x", "user:1", "plain")
    assertEquals(listOf("plain", "session:", "user:"), tree.getTopNodes().map(Key::path))
    assertEquals(listOf("user:1", "user:2"), tree.getNodeChildren(Key("user:")).map(Key::path))
    assertEquals(Key("session:a:"), tree.getNodeParent(Key("session:a:x")))
    assertEquals(1, tree.getNodeChildrenCount(Key("session:")))
    // Three folders are made (user:, session: and session:a:), and session:a:x lies three levels
    // deep.
    assertEquals(3 to 3, tree.ersatzNodesCount to tree.depth)
  }
}
