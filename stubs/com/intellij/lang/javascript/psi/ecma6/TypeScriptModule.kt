// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a TypeScript module or namespace.
package com.intellij.lang.javascript.psi.ecma6

import com.intellij.lang.javascript.psi.JSElement

interface TypeScriptModule : JSElement {
  /** The quoted name of an external module declaration (`declare module "fs"`); none for a namespace. */
  val externalModuleText: String? get() = null

  /** An internal module (a namespace, `module A {}`): one without a quoted name. */
  val isInternal: Boolean get() = externalModuleText == null
}
