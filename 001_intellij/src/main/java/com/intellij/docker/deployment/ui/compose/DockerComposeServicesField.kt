package com.intellij.docker.deployment.ui.compose

import com.intellij.ui.components.JBTextField
import javax.swing.JCheckBoxMenuItem
import javax.swing.JPopupMenu

/**
 * The services to start, separated by commas or blanks; its popup lists the services of the compose files ([servicesGetter]),
 * checked when the field names them, and toggles a service in the field when it is picked.
 */
class DockerComposeServicesField(private val servicesGetter: () -> Set<String>) : JBTextField() {
  /**
   * Example: "web, db  web" gives [web, db].
   */
  fun parsedServices(): List<String> = text.split(',', ' ', '\t').map { it.trim() }.filter { it.isNotEmpty() }.distinct()

  fun updateTextField(services: List<String>) {
    text = services.joinToString(", ")
  }

  fun toggleService(service: String) {
    val services = parsedServices()
    // Rewriting the text with ", " also evens out the separators the user typed.
    updateTextField(if (service in services) services - service else services + service)
  }

  fun showServicesPopup() {
    val popup = JPopupMenu()
    val contains = ParsedServicesContains(this)
    val toggle = ServiceToggleHandler(this)
    servicesGetter().sorted().forEach { service ->
      popup.add(JCheckBoxMenuItem(service, contains(service)).apply { addActionListener { toggle(service) } })
    }
    // Shown just below the field.
    popup.show(this, 0, height)
  }
}
