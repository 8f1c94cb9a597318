/*
 * Checks the graph chart factory on an in-memory network of three string nodes and two edges, each
 * edge being the pair of its endpoints. A chart is configured through a builder chain that ends
 * with finishSetup. It is then shown in an editor, and the editor's diagram model is compared with
 * the network.
 */
package com.intellij.uml.v2

import com.intellij.diagram.DiagramEdge
import com.intellij.diagram.DiagramNode
import com.intellij.diagram.v2.GraphChartConfigurator
import com.intellij.diagram.v2.GraphChartFactory
import com.intellij.idea.PluginRegistry
import com.intellij.uml.UmlFileEditor
import com.intellij.util.graph.EndpointPair
import com.intellij.util.graph.Network
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.concurrent.TimeUnit

class GraphChartFactoryTest {
  @TempDir
  lateinit var dir: Path

  /** Three services, two calls between them. */
  private val calls = object : Network<String, Pair<String, String>> {
    override fun nodes() = setOf("web", "auth", "db")
    override fun edges() = setOf("web" to "auth", "auth" to "db")
    override fun incidentNodes(edge: Pair<String, String>) = EndpointPair(edge.first, edge.second)
  }

  @Test
  fun `a configured graph chart is sealed and opens in a diagram editor showing its network`() {
    val project = PluginRegistry.projectManager.open(dir)
    val factory = GraphChartFactory.getInstance()
    val chart = factory.getGraphChartConfigurator(project, calls).setChartTitle("Calls").setChartTypeName("CALLS").finishSetup()
    assertEquals("Calls", chart.getChartTitle())
    // Once finishSetup has run, the chart refuses any further configuration with
    // IllegalArgumentException.
    assertThrows<IllegalArgumentException> { (chart as GraphChartConfigurator<*, *>).setChartTitle("Other") }
    // A chart built with an empty configuration block falls back to the title "Diagram".
    assertEquals("Diagram", factory.graphChart(project, calls) {}.getChartTitle())

    // Waits up to ten seconds for the shown chart, a handle and editor pair.
    val (handle, editor) = factory.instantiateAndShowInEditor(chart).toCompletableFuture().get(10, TimeUnit.SECONDS).let { it.first to it.second }
    assertEquals(chart, handle.configuration)
    val model = (editor as UmlFileEditor).builder.getDataModel()
    assertEquals(setOf("web", "auth", "db"), model.getNodes().map { (it as DiagramNode<*>).identifyingElement }.toSet())
    assertEquals(setOf("web" to "auth", "auth" to "db"), model.getEdges().map { (it as DiagramEdge<*>).let { edge -> edge.source.identifyingElement to edge.target.identifyingElement } }.toSet())
  }
}
