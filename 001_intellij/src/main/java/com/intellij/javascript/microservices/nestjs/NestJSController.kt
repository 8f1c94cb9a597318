/*
 * Holds a controller class's name, its @Controller path and a smart pointer back to its
 * declaration.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.psi.SmartPsiElementPointer

class NestJSController internal constructor(
  val name: String,
  val path: String,
  val declaration: SmartPsiElementPointer<TypeScriptClass>,
)
