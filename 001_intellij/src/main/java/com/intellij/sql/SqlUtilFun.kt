package com.intellij.sql

import com.intellij.lang.ASTNode

/**
 * firstLeaf of a leaf is the leaf itself, since the sequence ends at the first null child.
 */
object SqlUtilFun {
  /** The first token under a node: its first child's first child, down to a leaf. */
  @JvmStatic
  fun firstLeaf(node: ASTNode): ASTNode = generateSequence(node) { it.getFirstChildNode() }.last()
}
