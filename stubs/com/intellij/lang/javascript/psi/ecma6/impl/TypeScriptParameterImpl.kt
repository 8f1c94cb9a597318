// Stand-in for the JavaScript plug-in's PSI of a TypeScript parameter (no TypeScript parser is here): its declared type.
package com.intellij.lang.javascript.psi.ecma6.impl

import com.intellij.lang.javascript.psi.JSParameterListElement
import com.intellij.lang.javascript.psi.JSType
import com.intellij.openapi.util.UserDataHolderBase

abstract class TypeScriptParameterImpl : UserDataHolderBase(), JSParameterListElement {
  abstract val declaredType: JSType?
}
