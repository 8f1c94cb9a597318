// Stand-in for the platform's common texts.
package com.intellij

object CommonBundle {
  @JvmStatic
  fun getErrorTitle(): String = "Error"

  @JvmStatic
  fun getCloseButtonText(): String = "Close"

  @JvmStatic
  fun getCancelButtonText(): String = "Cancel"
}
