// Stand-in for the platform's custom code style settings: a language's own options as public fields, copied field by field
// when their settings are cloned (the class takes its container as its only constructor argument).
package com.intellij.psi.codeStyle

import java.lang.reflect.Modifier

abstract class CustomCodeStyleSettings protected constructor(val tagName: String, val container: CodeStyleSettings) {
  internal fun copyFor(container: CodeStyleSettings): CustomCodeStyleSettings {
    val copy = javaClass.getConstructor(CodeStyleSettings::class.java).newInstance(container)
    javaClass.fields.filter { !Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) }.forEach { it.set(copy, it.get(this)) }
    return copy
  }
}
