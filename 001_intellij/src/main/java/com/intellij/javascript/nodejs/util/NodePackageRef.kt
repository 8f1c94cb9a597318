package com.intellij.javascript.nodejs.util

/**
 * A reference to a Node package that a setting names: a package folder, or the name of a package manager.
 */
class NodePackageRef private constructor(private val identifier: String, val constantPackage: NodePackage? = null) {
  override fun equals(other: Any?): Boolean = other is NodePackageRef && identifier == other.identifier

  override fun hashCode(): Int = identifier.hashCode()

  override fun toString(): String = identifier

  companion object {
    @JvmStatic
    fun create(identifier: String): NodePackageRef = NodePackageRef(identifier)

    /** A reference to the package itself. */
    @JvmStatic
    fun create(pkg: NodePackage): NodePackageRef = NodePackageRef(pkg.systemIndependentPath, pkg)
  }
}
