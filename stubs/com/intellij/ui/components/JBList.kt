// Stand-in for the platform's Swing component wrappers: lists, list models, scroll panes, splitters and labels.
package com.intellij.ui.components

import com.intellij.util.ui.UIUtil
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JScrollPane
import javax.swing.ListModel

open class JBList<T>(model: ListModel<T>) : JList<T>(model)

open class JBScrollPane(view: java.awt.Component?) : JScrollPane(view)

class Label(text: String, style: UIUtil.ComponentStyle = UIUtil.ComponentStyle.REGULAR) : JLabel(text)
