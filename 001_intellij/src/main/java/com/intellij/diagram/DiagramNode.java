package com.intellij.diagram;

import com.intellij.openapi.graph.view.NodeLabel;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.ui.SimpleColoredText;
import com.intellij.ui.SimpleTextAttributes;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a diagram, standing for one element of the provider's model.
 */
public interface DiagramNode<T> extends UserDataHolder {
  /** Whether the node is among the selected ones, while a selection dims the others. */
  Key<Boolean> SELECTED_NODE_KEY = Key.create("Diagram.SelectedNode");

  @NotNull T getIdentifyingElement();

  @NotNull DiagramProvider<T> getProvider();

  @Nullable String getTooltip();

  @Nullable Icon getIcon();

  /**
   * By default the node has no labels, and the empty list cannot be modified.
   */
  default @NotNull List<NodeLabel> getLabels() {
    return List.of();
  }

  /**
   * Resolved through the provider's resolver; null when the resolver gives no name.
   */
  default @Nullable String getQualifiedName() {
    return getProvider().getVfsResolver().getQualifiedName(getIdentifyingElement());
  }

  /** The node's title: its tooltip, plain. */
  default @Nullable SimpleColoredText getPresentableTitle() {
    String tooltip = getTooltip();
    // A node without a tooltip has no title.
    return tooltip == null ? null : new SimpleColoredText(tooltip, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  /**
   * Null by default, when the node has no visibility level.
   */
  default @Nullable VisibilityLevel getVisibilityLevel() {
    return null;
  }

  default void precachePresentation() {
  }
}
