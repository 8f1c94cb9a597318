// Stand-in for the platform's DebugUtil: prints a tree, one node a line, indented by depth.
package com.intellij.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.psi.TokenType

object DebugUtil {
  @JvmStatic
  fun treeToString(node: ASTNode, skipWhitespaces: Boolean): String {
    val sb = StringBuilder()
    fun visit(n: ASTNode, depth: Int) {
      if (skipWhitespaces && n.getElementType() == TokenType.WHITE_SPACE) return
      sb.append("  ".repeat(depth)).append(n.getElementType())
      val children = n.getChildren()
      when {
        n.getErrorDescription() != null -> sb.append(": ").append(n.getErrorDescription())
        children.isEmpty() -> sb.append("('").append(n.getText()).append("')")
      }
      sb.append('\n')
      for (c in children) visit(c, depth + 1)
    }
    visit(node, 0)
    return sb.toString()
  }
}
