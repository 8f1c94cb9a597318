// Stand-in for the platform's action that a hint offers (such as adding an import); true when it did something.
package com.intellij.codeInsight.hint

fun interface QuestionAction {
  fun execute(): Boolean
}
