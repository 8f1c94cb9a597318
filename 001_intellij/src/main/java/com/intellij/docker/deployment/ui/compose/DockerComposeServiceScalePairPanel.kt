package com.intellij.docker.deployment.ui.compose

import java.awt.BorderLayout
import javax.swing.DefaultListModel
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JSpinner
import javax.swing.SpinnerNumberModel

/**
 * The `--scale SERVICE=NUM` pairs of `docker compose up`: [data] holds them; a service picked from the provider's combo box is
 * added with the number of its spinner.
 */
class DockerComposeServiceScalePairPanel(serviceComponentProvider: () -> JComboBox<String>) : JPanel(BorderLayout()) {
  /**
   * Each add, removeAt and set redraws the shown list. removeIf and clear remove through the
   * iterator, which ends in removeAt, so they redraw too.
   */
  val data: MutableList<Pair<String, Int>> = object : java.util.AbstractList<Pair<String, Int>>() {
    private val pairs = ArrayList<Pair<String, Int>>()
    override val size: Int get() = pairs.size
    override fun get(index: Int): Pair<String, Int> = pairs[index]
    override fun add(index: Int, element: Pair<String, Int>) = pairs.add(index, element).also { refresh() }
    override fun removeAt(index: Int): Pair<String, Int> = pairs.removeAt(index).also { refresh() }
    override fun set(index: Int, element: Pair<String, Int>): Pair<String, Int> = pairs.set(index, element).also { refresh() }
  }
  private val listModel = DefaultListModel<String>()

  init {
    val service = serviceComponentProvider()
    // Starts at 1 and ranges from 0 to 1000; 0 scales the service to no containers.
    val scale = JSpinner(SpinnerNumberModel(1, 0, 1000, 1))
    val row = JPanel(BorderLayout())
    row.add(service, BorderLayout.CENTER)
    row.add(scale, BorderLayout.EAST)
    row.add(JButton("+").apply {
      // A service already listed is removed first, so each service appears once, moved to the end
      // with the new number. With no service selected nothing is added.
      addActionListener { (service.selectedItem as String?)?.let { name -> data.removeIf { it.first == name }; data.add(name to scale.value as Int) } }
    }, BorderLayout.WEST)
    add(JList(listModel), BorderLayout.CENTER)
    add(row, BorderLayout.SOUTH)
  }

  private fun refresh() {
    listModel.clear()
    data.forEach { listModel.addElement("${it.first}=${it.second}") }
  }
}

/** The service chooser of the scale panel: the services of the editor's compose files. */
internal class UpScaleComponentProvider(private val editor: DockerComposeDeploymentEditor) : () -> JComboBox<String> {
  /**
   * The services as they are when called; empty while they are not loaded, and not updated by
   * later loads.
   */
  override fun invoke(): JComboBox<String> = JComboBox(editor.services.sorted().toTypedArray())
}
