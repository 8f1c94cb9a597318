package com.intellij.diagram.extras;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramElementsProvider;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.actions.DiagramToolbarActionsProvider;
import com.intellij.diagram.components.DiagramNodeContainer;
import com.intellij.diagram.extras.providers.DiagramDnDProvider;
import com.intellij.diagram.settings.DiagramConfigGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.settings.GraphSettings;
import com.intellij.openapi.graph.threading.GraphThreadingType;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.project.Project;

import java.awt.Point;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class of per-diagram extension points; every method returns a default, so a subclass
 * overrides only what its diagram supports. Nullable getters returning null mean the feature is
 * off.
 */
public class DiagramExtras<T> {
  /**
   * Specify the threading type the diagram uses.
   */
  public @NotNull GraphThreadingType getThreadingType() {
    // Default keeps the older model where diagram work runs on the Swing event dispatch thread;
    // override to opt into another threading type.
    return GraphThreadingType.OLD_EDT_BASED;
  }

  /**
   * Provides diagram content.
   */
  public DiagramElementsProvider<T> @NotNull [] getElementsProviders() {
    // Shared empty array rather than null, so callers can iterate without a null check.
    return DiagramElementsProvider.EMPTY_ARRAY;
  }

  /**
   * Drag&drop support for diagram nodes.
   */
  public @Nullable DiagramDnDProvider<T> getDnDProvider() {
    return null;
  }

  /**
   * Provides the toolbar for diagrams.
   */
  public @NotNull DiagramToolbarActionsProvider getToolbarActionsProvider() {
    // Shared default toolbar; subclasses replace it to add or drop toolbar actions.
    return DiagramToolbarActionsProvider.getDefaultInstance();
  }

  /**
   * Provides data for the given data id and nodes
   */
  public @Nullable Object getData(@NotNull String dataId,
                                  @NotNull List<DiagramNode<T>> nodes,
                                  @NotNull DiagramBuilder builder) {
    // Null means no data for this id, so lookup falls through to other providers.
    return null;
  }

  /**
   * Should return implementation of {@link EditNodeHandler} to support editable nodes
   */
  public @Nullable EditNodeHandler<T> getEditNodeHandler() {
    return null;
  }

  /**
   * Should return implementation of {@link EditEdgeHandler} to support editable edges
   */
  public @Nullable EditEdgeHandler<T> getEditEdgeHandler() {
    return null;
  }

  /**
   * Should return implementation of {@link com.intellij.openapi.graph.layout.Layouter} to be able to modify/decide which layouter is used for any particular diagram
   */
  public @Nullable Layouter getCustomLayouter(GraphSettings settings, @SuppressWarnings("unused") Project project) {
    // Null leaves the layouter choice to the diagram's settings; the project argument is unused
    // here but available to overrides.
    return null;
  }

  /**
   * Should return true if default layouters will be used for the diagram
   */
  public boolean useDefaultLayouter() {
    // False by default, so a custom layouter from getCustomLayouter is not overridden by the
    // defaults.
    return false;
  }

  /**
   * Should return true if edge labels should be provided
   */
  public boolean doEdgeLabeling() {
    return true;
  }

  /**
   * Should provide {@link UmlNodeHighlighter} for nodes
   */
  public @Nullable UmlNodeHighlighter<T> getNodeHighlighter() {
    return null;
  }

  /**
   * Should provide extra actions in diagram Context Menu
   */
  public @NotNull List<AnAction> getExtraActions() {
    return Collections.emptyList();
  }

  /**
   * Should provide additional settings (see {@link DiagramConfigGroup}) that are conditionally needed for some diagram
   */
  public DiagramConfigGroup @NotNull [] getAdditionalDiagramSettings() {
    // Shared empty array: by default a diagram adds no settings groups.
    return DiagramConfigGroup.EMPTY;
  }

  /**
   * Should provide add element handler
   */
  public @Nullable AnAction getAddElementHandler() {
    return null;
  }

  /**
   * Should return true if Expand All/Collapse All buttons allowed
   */
  public boolean isExpandCollapseActionsImplemented() {
    // Defaults to false, so Expand All/Collapse All stay hidden until a subclass implements them.
    return false;
  }

  /**
   * Should return true if option to go to source available
   */
  public boolean isSourceActionsImplemented() {
    return true;
  }

  /**
   * Should return true if "Delete" actions in toolbar and context menu are implemented
   */
  public boolean isDeleteActionImplemented() {
    return true;
  }

  /**
   * Should return true if animation on zoom enabled
   */
  public boolean isZoomAnimationsEnabled() {
    return false;
  }

  /**
   * Should suggest a file name for current diagram
   */
  public @Nullable String suggestDiagramFileName(@SuppressWarnings("unused") T startElement) {
    // Null means no file name is suggested for this start element.
    return null;
  }

  /**
   * Creates a {@code NodeComponent} for a {@code DiagramNode}.
   * Consider using {@code super#createNodeComponent()} to get the {@code DiagramNodeContainer}, filling it with your own custom components.
   */
  public @NotNull JComponent createNodeComponent(@NotNull DiagramNode<T> node, @NotNull DiagramBuilder builder, @NotNull NodeRealizer nr, @NotNull JPanel rendererComponent) {
    // Base container for the node; overrides can call this and add their own components to the
    // result.
    return new DiagramNodeContainer(node, builder, nr);
  }

  /**
   * Consider migrating to createNodeComponent with NodeRealizer param.
   */
  @Deprecated
  public @NotNull JComponent createNodeComponent(@NotNull DiagramNode<T> node, @NotNull DiagramBuilder builder, @NotNull Point basePoint, @NotNull JPanel rendererComponent) {
    // Older overload positioned by a base point instead of a NodeRealizer; kept for subclasses not
    // yet migrated.
    return new DiagramNodeContainer(node, builder, basePoint);
  }
}
