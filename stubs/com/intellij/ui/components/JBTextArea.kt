// Stand-in for the platform's JBTextArea: a plain Swing text area.
package com.intellij.ui.components

import javax.swing.JTextArea

open class JBTextArea(text: String? = null) : JTextArea(text)
