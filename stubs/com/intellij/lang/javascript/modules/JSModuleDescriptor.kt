// Stand-in for the JavaScript plug-in's module descriptors: the module an import names.
package com.intellij.lang.javascript.modules

interface JSModuleDescriptor {
  val moduleName: String
}
