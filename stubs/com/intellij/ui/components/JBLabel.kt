// Stand-in for the platform's label.
package com.intellij.ui.components

open class JBLabel(text: String = "") : javax.swing.JLabel(text)
