// Stand-in for the platform's TabInfo: one tab of a tabbed pane, with the component it shows.
package com.intellij.ui.tabs

import javax.swing.JComponent

class TabInfo(val component: JComponent) {
  var text: String = ""
}
