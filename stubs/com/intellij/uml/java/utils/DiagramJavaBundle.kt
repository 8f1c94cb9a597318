// Stand-in for the Java diagrams' texts.
package com.intellij.uml.java.utils

object DiagramJavaBundle {
  private val messages = mapOf("action.NewJigsawModuleDiagram.text" to "Java Module Diagram")

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = messages[key] ?: key
}
