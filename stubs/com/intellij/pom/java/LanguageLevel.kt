// Stand-in for the Java plug-in's language levels.
package com.intellij.pom.java

enum class LanguageLevel {
  JDK_1_8, JDK_11, JDK_17, JDK_21;

  companion object {
    @JvmField val HIGHEST: LanguageLevel = JDK_21
  }
}
