package com.intellij.javascript.nodejs.util

/**
 * A reference to a Node package that a setting names: a package folder, or the name of a package manager.
 */
class NodePackageRef private constructor(private val identifier: String, val constantPackage: NodePackage? = null) {
  /**
   * Only the identifier counts, so a package's reference equals a named one with the same text.
   */
  override fun equals(other: Any?): Boolean = other is NodePackageRef && identifier == other.identifier

  override fun hashCode(): Int = identifier.hashCode()

  override fun toString(): String = identifier

  /** The name a reference to no fixed package gives (a package manager's, say); null for a package's own reference. */
  val referenceName: String? get() = identifier.takeIf { constantPackage == null }

  companion object {
    /**
     * No fixed package here, so referenceName gives the identifier.
     */
    @JvmStatic
    fun create(identifier: String): NodePackageRef = NodePackageRef(identifier)

    /** A reference to the package itself. */
    @JvmStatic
    fun create(pkg: NodePackage): NodePackageRef = NodePackageRef(pkg.systemIndependentPath, pkg)
  }
}
