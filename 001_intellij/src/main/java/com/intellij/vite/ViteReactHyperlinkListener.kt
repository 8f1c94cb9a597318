/*
 * Switches the new-project wizard to the Vite generator when a link is clicked, and preselects the
 * react template.
 */
package com.intellij.vite

import com.intellij.ide.util.projectWizard.SettingsStep
import com.intellij.ide.util.projectWizard.switchToRequested
import com.intellij.ui.HyperlinkAdapter
import javax.swing.event.HyperlinkEvent

class ViteReactHyperlinkListener(private val settingsStep: SettingsStep) : HyperlinkAdapter() {

  override fun hyperlinkActivated(e: HyperlinkEvent) {
    val context = settingsStep.getContext()
    // The cast assumes the requested step's peer is a ViteProjectGeneratorPeer.
    switchToRequested(context, "NPW.Vite") { settings -> (settings as ViteProjectGenerator.ViteProjectGeneratorPeer).setTemplate("react") }
  }

}
