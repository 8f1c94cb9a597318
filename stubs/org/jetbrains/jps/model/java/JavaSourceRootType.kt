// Stand-in for the JPS model's Java source roots: root types and their properties.
package org.jetbrains.jps.model.java

class JavaSourceRootType private constructor(val isForTests: Boolean) {
  companion object {
    @JvmField val SOURCE = JavaSourceRootType(false)
    @JvmField val TEST_SOURCE = JavaSourceRootType(true)
  }
}

data class JavaSourceRootProperties(val packagePrefix: String, val isForGeneratedSources: Boolean)

class JpsJavaExtensionService private constructor() {
  fun createSourceRootProperties(packagePrefix: String, isForGeneratedSources: Boolean): JavaSourceRootProperties =
    JavaSourceRootProperties(packagePrefix, isForGeneratedSources)

  companion object {
    private val instance = JpsJavaExtensionService()

    @JvmStatic
    fun getInstance(): JpsJavaExtensionService = instance
  }
}
