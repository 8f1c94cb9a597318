package com.intellij.diagram.v2

import com.intellij.diagram.v2.dsl.GraphChartKtConfigurator
import com.intellij.diagram.v2.handles.GraphChartHandle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.ComponentPopupBuilder
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.util.Pair
import com.intellij.util.graph.Network
import java.util.concurrent.CompletionStage
import java.util.function.Consumer
import javax.swing.JComponent

/**
 * Factory for creating graph chart configurators, configurations, and handles.
 */
interface GraphChartFactory {
    /**
     * The factory is an application-level service, so every caller gets the same shared instance.
     */
    companion object {
        @JvmStatic
        fun getInstance(): GraphChartFactory = ApplicationManager.getApplication().getService(GraphChartFactory::class.java)
    }

    /**
     * Returns a default type-safe configurator.
     *
     * @param project the IDE project
     * @param graph graph data structure
     *
     * @return [GraphChartConfigurator] for the specified graph
     * @see GraphChartKtConfigurator
     * @see [instantiate]
     * @see [instantiateAndShowInEditor]
     * @see [instantiateAndShowInPopup]
     * @see [instantiateAndGetComponent]
     */
    fun <N, E> getGraphChartConfigurator(
        project: Project,
        graph: Network<N, E>
    ): GraphChartConfigurator<N, E>

    /**
     * Builds a configuration using a DSL-like syntax on a default type-safe configurator.
     *
     * @param project the IDE project
     * @param graph graph data structure
     * @param init the block of code used to initialize a configurator
     *
     * @return [GraphChartConfiguration] for the specified graph
     * @see GraphChartKtConfigurator
     * @see [instantiate]
     * @see [instantiateAndShowInEditor]
     * @see [instantiateAndShowInPopup]
     * @see [instantiateAndGetComponent]
     */
    fun <N, E> graphChart(
        project: Project,
        graph: Network<N, E>,
        init: GraphChartKtConfigurator<N, E>.() -> Unit
    ): GraphChartConfiguration<N, E>

    /**
     * Creates a [GraphChartHandle] object based on the provided [conf].
     *
     * @param conf the configuration of the diagram
     */
    fun <N, E> instantiate(conf: GraphChartConfiguration<N, E>): GraphChartHandle<N, E>

    /**
     * Creates a [GraphChartHandle] object based on the provided [conf],
     * then shows the diagram in the IDE Editor and returns the instantiated [GraphChartHandle].
     *
     * @param conf the configuration of the diagram
     * @param withLoaderScreen whether a loader screen is shown
     * @param setUpGraphChartHandle the init code block to run on the created [GraphChartHandle]
     */
    fun <N, E> instantiateAndShowInEditor(
        conf: GraphChartConfiguration<N, E>,
        withLoaderScreen: Boolean = false,
        setUpGraphChartHandle: GraphChartHandle<N, E>.() -> Unit = {}
    ): CompletionStage<Pair<GraphChartHandle<N, E>, FileEditor>>

    /**
     * Creates a [GraphChartHandle] object based on the provided [conf],
     * then shows the diagram in a popup and returns the instantiated [GraphChartHandle].
     *
     * @param conf the configuration of the diagram
     * @param popupCustomizer a block changing the configuration of the popup
     * @param setUpGraphChartHandle the init code block to run on the created [GraphChartHandle]
     */
    fun <N, E> instantiateAndShowInPopup(
        conf: GraphChartConfiguration<N, E>,
        popupCustomizer: Consumer<ComponentPopupBuilder>,
        setUpGraphChartHandle: GraphChartHandle<N, E>.() -> Unit = {},
    ): CompletionStage<Pair<GraphChartHandle<N, E>, JBPopup>>

    /**
     * Creates a [GraphChartHandle] object based on the provided [conf],
     * then returns the diagram's Swing component and the instantiated [GraphChartHandle].
     *
     * @param conf the configuration of the diagram
     * @param setUpGraphChartHandle the init code block to run on the created [GraphChartHandle]
     */
    fun <N, E> instantiateAndGetComponent(
        conf: GraphChartConfiguration<N, E>,
        setUpGraphChartHandle: GraphChartHandle<N, E>.() -> Unit = {},
    ): CompletionStage<Pair<GraphChartHandle<N, E>, JComponent>>
}
