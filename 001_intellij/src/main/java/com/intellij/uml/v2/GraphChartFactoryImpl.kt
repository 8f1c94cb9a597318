/*
 * Builds graph chart configurations from a `Network` and turns them into live chart handles shown
 * in an editor, in a popup or as a plain Swing component. Configuration goes through
 * `GraphChartBuilderImpl`, either directly or wrapped by the Kotlin DSL configurator, and
 * `finishSetup` yields the configuration. Every show path shares
 * `instantiateAndRunShowDiagramAction`. It runs the caller's setup callback and the chart
 * initialization off the calling thread, then runs the show action on the data model and then on
 * the diagram builder. Each path then attaches the finished handle to its own host.
 */
package com.intellij.uml.v2

import com.intellij.concurrency.captureThreadContext
import com.intellij.diagram.DiagramDataKeys
import com.intellij.diagram.v2.GraphChartConfiguration
import com.intellij.diagram.v2.GraphChartConfigurator
import com.intellij.diagram.v2.GraphChartFactory
import com.intellij.diagram.v2.dsl.GraphChartKtConfigurator
import com.intellij.diagram.v2.handles.GraphChartHandle
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.ComponentPopupBuilder
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.util.Pair
import com.intellij.uml.UmlEditorProvider
import com.intellij.uml.UmlVirtualFileSystem
import com.intellij.uml.components.UmlGraphZoomableViewport
import com.intellij.uml.core.actions.ShowDiagram
import com.intellij.uml.core.actions.ShowDiagramBase
import com.intellij.uml.core.actions.ShowDiagramInControl
import com.intellij.uml.core.actions.ShowDiagramPopup
import com.intellij.uml.v2.dsl.GraphChartKtConfiguratorImpl
import com.intellij.uml.v2.handles.GraphChartHandleImpl
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.graph.Network
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage
import java.util.function.Consumer
import java.util.function.Supplier
import javax.swing.JComponent

/**
 * Simple implementation of [GraphChartFactory].
 */
internal class GraphChartFactoryImpl: GraphChartFactory {
  /**
   * Hands back a fresh builder with nothing set; the caller configures it and finishes setup
   * itself.
   */
  override fun <N, E> getGraphChartConfigurator(project: Project, graph: Network<N, E>): GraphChartConfigurator<N, E> {
    return GraphChartBuilderImpl(project, graph)
  }

  override fun <N, E> graphChart(project: Project, graph: Network<N, E>, init: GraphChartKtConfigurator<N, E>.() -> Unit): GraphChartConfiguration<N, E> {
    val builder = GraphChartBuilderImpl<N, E>(project, graph)
    // The DSL configurator writes through to `builder`, so `finishSetup` must come after `init`
    // for the DSL settings to be included.
    val ktBuilder = GraphChartKtConfiguratorImpl<N, E>(builder)
    init(ktBuilder)
    return builder.finishSetup()
  }

  override fun <N, E> instantiate(conf: GraphChartConfiguration<N, E>): GraphChartHandle<N, E> {
    TODO("Not yet implemented")
  }

  override fun <N, E> instantiateAndShowInEditor(conf: GraphChartConfiguration<N, E>,
                                                 withLoaderScreen: Boolean,
                                                 setUpGraphChartHandle: (GraphChartHandle<N, E>) -> Unit): CompletionStage<Pair<GraphChartHandle<N, E>, FileEditor>> {
    // The loader screen flag only changes how the diagram is opened in the editor; the
    // asynchronous pipeline is the same as for the popup and component paths.
    val showDiagramInEditor = ShowDiagram(withLoaderScreen = withLoaderScreen)

    return instantiateAndRunShowDiagramAction(conf, showDiagramInEditor, setUpGraphChartHandle)
      .thenApply {
        instantiateAndShowInEditorImmediately(it)
      }
  }

  /**
   * The handle must already have passed through the show-diagram pipeline, because the editor file
   * is read from the diagram handle's user data.
   */
  @RequiresEdt
  fun <N, E> instantiateAndShowInEditorImmediately(chart: GraphChartHandleImpl<N, E>): Pair<GraphChartHandle<N, E>, FileEditor> {
    chart.restore()

    // Throws `ClassCastException` if the stored editor file is not a `UmlVirtualFile`.
    val file = chart.diagramHandle.getUserData(DiagramDataKeys.EDITOR_FILE) as UmlVirtualFileSystem.UmlVirtualFile
    UmlVirtualFileSystem.setInitialized(file)

    // The `!!` fails with `NullPointerException` when no `UmlEditorProvider` extension is
    // registered.
    val umlProvider: UmlEditorProvider = FileEditorProvider.EP_FILE_EDITOR_PROVIDER.findExtension(UmlEditorProvider::class.java)!!
    val editor = umlProvider.createEditor(chart.project, file)

    return Pair.create(chart, editor)
  }

  override fun <N, E> instantiateAndShowInPopup(conf: GraphChartConfiguration<N, E>,
                                                popupCustomizer: Consumer<ComponentPopupBuilder>,
                                                setUpGraphChartHandle: (GraphChartHandle<N, E>) -> Unit): CompletionStage<Pair<GraphChartHandle<N, E>, JBPopup>> {
    val showDiagramInPopup = ShowDiagramPopup()

    return instantiateAndRunShowDiagramAction(conf, showDiagramInPopup, setUpGraphChartHandle)
      .thenApply {
        // The popup is built and shown by the diagram handle, with the caller's customizer applied
        // to the builder.
        Pair.create(it, it.diagramHandle.showInPopup(popupCustomizer))
      }
  }

  override fun <N, E> instantiateAndGetComponent(conf: GraphChartConfiguration<N, E>,
                                                 setUpGraphChartHandle: (GraphChartHandle<N, E>) -> Unit): CompletionStage<Pair<GraphChartHandle<N, E>, JComponent>> {
    val showDiagramInControl = ShowDiagramInControl()

    return instantiateAndRunShowDiagramAction(conf, showDiagramInControl, setUpGraphChartHandle)
      .thenApply {
        // The viewport is only created here, not placed anywhere; the caller decides where the
        // component goes.
        Pair.create(it, UmlGraphZoomableViewport(it.diagramHandle))
      }
  }

  private fun <N, E> instantiateAndRunShowDiagramAction(conf: GraphChartConfiguration<N, E>,
                                                        showDiagramAction: ShowDiagramBase,
                                                        setUpGraphChartHandle: (GraphChartHandle<N, E>) -> Unit): CompletionStage<GraphChartHandleImpl<N, E>> {
    // The cast only works for configurations produced by this factory's `GraphChartBuilderImpl`.
    // Any other `GraphChartConfiguration` throws `ClassCastException` here.
    val chart = GraphChartHandleImpl(conf as GraphChartBuilderImpl<N, E>)
    // Runs on the common `ForkJoinPool`, with the caller's thread context carried over. The setup
    // callback runs before `initialize`, so it can adjust the handle before initialization.
    return CompletableFuture.supplyAsync(captureThreadContext(Supplier {
      setUpGraphChartHandle(chart)
      chart.initialize()
    }))
      .thenCompose { showDiagramAction.runAsync(chart.dataModel, it) }
      .thenCompose { showDiagramAction.runAsync(chart.diagramBuilder, it) }
      .thenApply {
        // The stage's final value is the handle itself, whatever the last action returned.
        chart
      }
  }
}
