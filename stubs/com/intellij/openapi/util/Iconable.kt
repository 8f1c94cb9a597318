// Stand-in for the platform's iconable: an object with an icon, by flags.
package com.intellij.openapi.util

import javax.swing.Icon

interface Iconable {
  fun getIcon(flags: Int): Icon?

  companion object {
    const val ICON_FLAG_VISIBILITY: Int = 0x0001
  }
}
