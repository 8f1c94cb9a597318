/*
 * Provides the shared base for diagram nodes: the owning provider, an optional builder, a mutable
 * label list, and cached presentation values. The qualified name, presentable title and visibility
 * level are computed lazily and stored in the node's user data. precachePresentation forces all of
 * them, recomputing the title. navigate selects the node in the builder's graph and focuses the
 * view on it. Equality and hashing both go through DiagramNodeIdentity.
 */
package com.intellij.diagram;

import com.intellij.diagram.state.DiagramNodeIdentity;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.services.GraphAnimationService;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.NodeLabel;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.UserDataHolderExKt;
import com.intellij.pom.Navigatable;
import com.intellij.ui.SimpleColoredText;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DiagramNodeBase<T> extends UserDataHolderBase implements DiagramNode<T>, Navigatable {
  private static final @NotNull Key<String> FQN_KEY = Key.create("FQN");
  private static final @NotNull Key<VisibilityLevel> VISIBILITY_LEVEL_KEY = Key.create("visibility");
  private static final @NotNull Key<SimpleColoredText> PRESENTABLE_TITLE_KEY = Key.create("presentable title");

  public DiagramNodeBase(@NotNull DiagramProvider<T> provider) {
    myProvider = provider;
    // A node built from only a provider has no builder of its own and looks one up later from its
    // user data.
    myBuilder = null;
  }

  public DiagramNodeBase(@NotNull DiagramBuilder builder) {
    myProvider = (DiagramProvider<T>)builder.getProvider();
    myBuilder = builder;
  }

  private final @NotNull DiagramProvider<T> myProvider;
  private final @Nullable DiagramBuilder myBuilder;
  private final @NotNull List<NodeLabel> myLabels = new ArrayList<>();

  @Override
  public final @NotNull DiagramProvider<T> getProvider() {
    return myProvider;
  }

  @Nullable
  protected DiagramBuilder getBuilder() {
    // The builder passed at construction wins; otherwise the builder stored under GRAPH_BUILDER is
    // used, which may be absent.
    return myBuilder != null ? myBuilder : getUserData(DiagramDataKeys.GRAPH_BUILDER);
  }

  @Override
  public @NotNull List<NodeLabel> getLabels() {
    return myLabels;
  }

  @Override
  public @Nullable String getQualifiedName() {
    // Resolved through the provider's VFS resolver from the identifying element and kept under
    // FQN_KEY.
    return UserDataHolderExKt.nullableLazyValue(this, FQN_KEY, () -> getProvider().getVfsResolver().getQualifiedName(getIdentifyingElement()));
  }
  
  @ApiStatus.Internal
  protected @Nullable String getFQN() {
    return getQualifiedName();
  }

  @Override
  public @Nullable SimpleColoredText getPresentableTitle() {
    return UserDataHolderExKt.nullableLazyValue(this, PRESENTABLE_TITLE_KEY, () -> computePresentableTitle());
  }

  protected @Nullable SimpleColoredText computePresentableTitle() {
    DiagramBuilder builder = getBuilder();

    // Without any builder, the title falls back to DiagramNode's own default.
    return builder != null
           ? getProvider().getElementManager().getPresentableElementTitle(getIdentifyingElement(), builder)
           : DiagramNode.super.getPresentableTitle();
  }

  @Override
  public @Nullable VisibilityLevel getVisibilityLevel() {
    // The compute step creates a new visibility manager from the provider just to read this
    // element's level.
    return UserDataHolderExKt.nullableLazyValue(this, VISIBILITY_LEVEL_KEY, () -> myProvider.createVisibilityManager().getVisibilityLevel(getIdentifyingElement()));
  }

  @Override
  public void precachePresentation() {
    getFQN();
    getVisibilityLevel();
    getIcon();
    // Clears the stored title so the next line recomputes it, while the name, level and icon keep
    // any value already cached.
    putUserData(PRESENTABLE_TITLE_KEY, null);
    getPresentableTitle();
  }

  @Override
  public void navigate(boolean requestFocus) {
    DiagramBuilder builder = getBuilder();
    // Nothing happens when no builder is reachable or the node is not in the graph.
    if (builder == null) {
      return;
    }
    Node node = builder.getNode(this);
    if (node == null) {
      return;
    }
    Graph2D graph = builder.getGraph();
    // Clearing the selection first leaves this node as the only one selected.
    graph.unselectAll();
    graph.setSelected(node, true);
    GraphAnimationService.getInstance().focusViewOnNodes(builder.getGraphBuilder(), List.of(node), true);
  }

  @Override
  public boolean canNavigate() {
    return true;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Requires the exact same class, so nodes of different subclasses never compare equal even
    // with the same identity.
    if (obj == null || getClass() != obj.getClass()) return false;
    DiagramNodeBase<?> that = (DiagramNodeBase<?>)obj;
    return DiagramNodeIdentity.of(this).equals(DiagramNodeIdentity.of(that));
  }

  @Override
  public int hashCode() {
    // Uses the same identity as equals, keeping hash codes consistent with equality.
    return DiagramNodeIdentity.of(this).hashCode();
  }

  @Override
  public String toString() {
    return getTooltip();
  }
}
