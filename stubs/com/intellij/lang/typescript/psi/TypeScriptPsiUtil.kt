// Stand-in for the JavaScript plug-in's TypeScript PSI helpers: the members every object has from Object.prototype.
package com.intellij.lang.typescript.psi

import com.intellij.lang.javascript.psi.JSRecordType

object TypeScriptPsiUtil {
  private val OBJECT_PROPERTIES = setOf("constructor", "toString", "toLocaleString", "valueOf", "hasOwnProperty", "isPrototypeOf",
                                        "propertyIsEnumerable")

  /** A property that any object has from Object's prototype (`toString`, `valueOf`, ...). */
  @JvmStatic
  fun isObjectBuiltInTypeProperty(member: JSRecordType.TypeMember): Boolean =
    member is JSRecordType.PropertySignature && member.memberName in OBJECT_PROPERTIES
}
