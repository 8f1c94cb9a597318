// Stand-in for the platform's storage file macros that @Storage names.
package com.intellij.openapi.components

object StoragePathMacros {
  const val WORKSPACE_FILE: String = "\$WORKSPACE_FILE\$"
  const val CACHE_FILE: String = "\$CACHE_FILE\$"
}
