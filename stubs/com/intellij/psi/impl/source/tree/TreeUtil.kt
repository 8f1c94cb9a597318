// Stand-in for the platform's TreeUtil: lookups among the nodes of a PSI element's tree.
package com.intellij.psi.impl.source.tree

import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType

object TreeUtil {
  /** The last child node of [parent] of [type]. */
  @JvmStatic
  fun findChildBackward(parent: ASTNode, type: IElementType): ASTNode? = parent.getChildren(null).lastOrNull { it.elementType == type }
}
