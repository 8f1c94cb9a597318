// Stand-in for the platform's switch between the classic and the new UI: the new UI unless -Dide.experimental.ui=false.
package com.intellij.ui

object ExperimentalUI {
  @JvmStatic
  fun isNewUI(): Boolean = System.getProperty("ide.experimental.ui") != "false"

  /** A combo box renderer that draws its items in the new UI's style. */
  interface NewUIComboBoxRenderer
}
