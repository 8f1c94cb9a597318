// Stand-in for the platform's live template.
package com.intellij.codeInsight.template

abstract class Template {
  abstract val templateText: String
}
