// Stand-in for the platform's quick fix that adds jars to a module as a library.
package com.intellij.codeInsight.daemon.impl.quickfix

import com.intellij.openapi.module.Module

object OrderEntryFix {
  @JvmStatic
  fun addJarsToRoots(jarPaths: List<String>, libraryName: String?, module: Module, location: Any?) {
    module.libraries[libraryName ?: jarPaths.first().substringAfterLast('/')] = jarPaths.toList()
  }
}
