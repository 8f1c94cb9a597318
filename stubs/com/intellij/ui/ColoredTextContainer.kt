// Stand-in for the platform's container of colored text fragments (what a debugger frame paints itself into).
package com.intellij.ui

import javax.swing.Icon

interface ColoredTextContainer {
  fun append(fragment: String, attributes: SimpleTextAttributes)
  fun setIcon(icon: Icon?)
}
