package com.intellij.docker.ui.utils

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.deployment.ui.DockerSettingsField
import com.intellij.openapi.ui.LabeledComponent
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * A field with its label before it and a suffix after it, such as "seconds".
 */
class LabeledComponentWithSuffix<C : JComponent>(val component: C, label: String, suffix: String? = null) : JPanel(BorderLayout()) {
  init {
    add(JLabel(label), BorderLayout.WEST)
    add(component, BorderLayout.CENTER)
    // Without a suffix, no label is added on the right.
    suffix?.let { add(JLabel(it), BorderLayout.EAST) }
  }
}

/** What [getter] reads from the component while it is shown; null while the fragment that holds it is hidden. */
fun <C : JComponent, T> ifVisibleOrNull(component: C, getter: (C) -> T): T? = if (component.isVisible) getter(component) else null

/**
 * Renamed on the JVM because the extension compiles to the same signature as the two-argument
 * function above.
 */
@JvmName("ifVisibleOrNullOf")
fun <C : JComponent, T> C.ifVisibleOrNull(getter: C.() -> T): T? = ifVisibleOrNull(this, getter)

/** The component under [label]. */
fun <C : JComponent> C.wrapToLabeledComponent(label: String): LabeledComponent<C> = LabeledComponent.create(this, label)

/** Writes the field's value into [configuration], or none while its fragment is hidden. */
fun <C> applyValueOrClearIfHidden(ui: LabeledComponent<C>, configuration: DockerDeploymentConfiguration) where C : JComponent, C : DockerSettingsField {
  // Clearing first means a hidden field writes its empty value, replacing what the configuration
  // held.
  if (!ui.isVisible) ui.component.clear()
  ui.component.applyEditorTo(configuration)
}
