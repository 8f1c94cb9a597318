// Stand-in for the platform's XML child roles: finders of a tag's parts in its AST. No XML tree is parsed here, so a
// finder finds none.
package com.intellij.psi.xml

import com.intellij.lang.ASTNode

object XmlChildRole {
  fun interface RoleFinder {
    fun findChild(parent: ASTNode): ASTNode?
  }

  @JvmField
  val START_TAG_NAME_FINDER: RoleFinder = RoleFinder { null }
}
