/*
 * Checks that ComponentSwapper.apply hands back one shared component and moves it into the panel
 * of each tab it is given, so only the latest tab holds it.
 */
package com.intellij.profiler.ui

import com.intellij.ui.tabs.TabInfo
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import java.awt.BorderLayout
import javax.swing.JLabel
import javax.swing.JPanel

class ComponentSwapperTest {
  @Test
  fun `the shared component moves into the tab that becomes active`() {
    val shared = JLabel("flame graph")
    val swapper = ComponentSwapper(shared)
    val first = TabInfo(JPanel(BorderLayout()))
    val second = TabInfo(JPanel(BorderLayout()))

    assertSame(shared, swapper.apply(first))
    assertSame(first.component, shared.parent)
    swapper.apply(second)
    assertSame(second.component, shared.parent)
    // A Swing component has one parent at a time, so moving it into the second tab leaves the
    // first tab's panel empty.
    assertEquals(0, first.component.componentCount)
  }
}
