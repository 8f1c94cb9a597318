package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.idea.PluginRegistry
import com.intellij.ml.inline.completion.impl.inline.MLCompletionGoToSettingsAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.ui.DialogPanel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import javax.swing.JCheckBox

class MLCompletionSettingsActionsTest {
  private fun event() = AnActionEvent.createFromDataContext("test", null, DataContext.EMPTY_CONTEXT)

  @Test
  fun `the settings action opens the ML completion page under inline completion`() {
    // The opened page shows only as text on stdout, so stdout is captured and restored in finally.
    val out = ByteArrayOutputStream()
    val old = System.out
    System.setOut(PrintStream(out))
    try {
      MLCompletionGoToSettingsAction(null).actionPerformed(event())
    }
    finally {
      System.setOut(old)
    }
    assertTrue(out.toString().contains("Settings: ML Completion"), out.toString())
  }

  @Test
  fun `the page and the hint action write the settings`() {
    val state = MLCompletionSettings.getInstance().state
    val page = MLCompletionConfigurable()
    val component = page.createComponent() as DialogPanel
    // Walks the component tree level by level until a level is empty. The first checkbox found is
    // taken as the typing trigger.
    val boxes = generateSequence(listOf<java.awt.Component>(component)) { level ->
      level.flatMap { (it as? java.awt.Container)?.components?.toList().orEmpty() }.ifEmpty { null }
    }.flatten().filterIsInstance<JCheckBox>().toList()
    assertFalse(page.isModified())
    // Any difference from the stored state marks the page modified.
    boxes[0].isSelected = !state.triggerOnTypings
    assertTrue(page.isModified())
    // reset reloads the checkbox from the stored state.
    page.reset()
    assertEquals(state.triggerOnTypings, boxes[0].isSelected)
    assertFalse(page.isModified())
    boxes[0].isSelected = !state.triggerOnTypings
    val expected = boxes[0].isSelected
    // apply writes the checkbox into the settings, after which the page matches them again.
    page.apply()
    assertEquals(expected, MLCompletionSettings.getInstance().state.triggerOnTypings)
    assertFalse(page.isModified())

    val action = PluginRegistry.actionManager.getAction("MLCompletionSwitchInlineHintAction")!!
    // The action flips shouldRender on each run.
    val before = state.inlineHintState.shouldRender
    action.actionPerformed(event())
    assertEquals(!before, MLCompletionSettings.getInstance().state.inlineHintState.shouldRender)
  }
}
