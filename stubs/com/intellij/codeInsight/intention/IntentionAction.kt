// Stand-in for the platform's intention actions (quick fixes offered at a place in a file).
package com.intellij.codeInsight.intention

interface IntentionAction {
  val text: String
}
