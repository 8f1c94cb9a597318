package com.intellij.database.view.ui

import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.util.ui.JBUI
import java.awt.Dimension
import java.awt.event.KeyEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

fun DatabaseSchemaSelectionTree.createPopup(onSelect: () -> Unit): JBPopup {
  // Caps the preferred width at 300 scaled pixels so a wide tree doesn't open an oversized popup;
  // height is kept, and the user can still resize.
  val ps = panel.preferredSize
  panel.preferredSize = Dimension(ps.width.coerceAtMost(JBUI.scale(300)), ps.height)
  // lateinit lets the key handler and mouse listener call closeOk on the popup they are built
  // into.
  lateinit var popup: JBPopup
  popup = JBPopupFactory.getInstance()
    .createComponentPopupBuilder(panel, tree)
    .setResizable(true)
    .setRequestFocus(true)
    .setMinSize(JBUI.size(100, 100))
    .setCancelOnWindowDeactivation(true)
    .setCancelOnClickOutside(true)
    .setKeyEventHandler { e ->
      // a plain Enter confirms the selection
      if (e != null && e.id == KeyEvent.KEY_PRESSED && e.keyCode == KeyEvent.VK_ENTER && e.modifiers == 0) {
        // Consumed so Enter doesn't also reach the tree or the editor behind the popup.
        e.consume()
        popup.closeOk(e)
        return@setKeyEventHandler true
      }
      return@setKeyEventHandler false
    }
    .addListener(object : JBPopupListener {
      override fun onClosed(event: LightweightWindowEvent) {
        // Only an OK close (Enter or double-click) runs onSelect; Escape, click outside or window
        // deactivation cancel silently.
        if (!event.isOk) return
        onSelect()
      }
    })
    .createPopup()
  tree.addMouseListener(object : MouseAdapter() {
    override fun mouseClicked(e: MouseEvent?) {
      // Single clicks only move the selection; a double-click confirms it like Enter.
      if (e == null || e.clickCount != 2) return
      e.consume()
      popup.closeOk(e)
    }
  })
  return popup
}
