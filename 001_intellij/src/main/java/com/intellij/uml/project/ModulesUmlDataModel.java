/*
 * Keeps the module diagram's nodes and edges and rebuilds the edges on demand. The constructor
 * walks every module of the project and passes it, and each library it reaches, to addElement,
 * which keys nodes by ModuleItem equality, so a library used by several modules gets a single
 * node. refreshDataModel replaces all edges with those generated from the current nodes, and the
 * path overload then filters that result. Every method that reads or changes the nodes or edges is
 * synchronized, and the getters hand out copies.
 */
package com.intellij.uml.project;

import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramNodeContentManager;
import com.intellij.diagram.presentation.DiagramState;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderEnumerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The module diagram's content: at first each module of the project and the libraries they use; the edges are their
 * dependencies among the nodes shown, test dependencies while the test category is shown.
 */
public final class ModulesUmlDataModel extends DiagramDataModel<ModuleItem> {
  private final DiagramState myPresentation;
  private final ModulesUmlCategoryManager myCategoryManager = new ModulesUmlCategoryManager();
  /**
   * Insertion order is kept, so getNodes lists each module followed by the libraries first reached
   * through it.
   */
  private final Map<ModuleItem, ModulesUmlNode> myNodes = new LinkedHashMap<>();
  private final List<ModulesUmlEdge> myEdges = new ArrayList<>();

  public ModulesUmlDataModel(@NotNull Project project, @NotNull ModulesUmlProvider provider, @NotNull DiagramState presentation) {
    super(project, provider);
    myPresentation = presentation;
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      addElement(new ModuleItem(module));
      // Returning true keeps the enumeration going, so every library entry of the module is
      // visited.
      OrderEnumerator.orderEntries(module).forEachLibrary(library -> {
        addElement(new ModuleItem(library, project));
        return true;
      });
    }
  }

  @Override
  public synchronized @NotNull Collection<DiagramNode<ModuleItem>> getNodes() {
    return new ArrayList<>(myNodes.values());
  }

  @Override
  public synchronized @NotNull Collection<DiagramEdge<ModuleItem>> getEdges() {
    return new ArrayList<>(myEdges);
  }

  @Override
  public @NotNull DiagramNodeContentManager getNodeContentManager() {
    return myCategoryManager;
  }

  @Override
  public synchronized @Nullable DiagramNode<ModuleItem> addElement(@Nullable ModuleItem element) {
    // An item equal to one already present gets the existing node back, and a null item adds
    // nothing.
    return element == null ? null : myNodes.computeIfAbsent(element, ModulesUmlNode::new);
  }

  @Override
  public synchronized void removeNode(@NotNull DiagramNode<ModuleItem> node) {
    myNodes.remove(node.getIdentifyingElement());
    // Edges touching the node go with it, so getEdges does not return an edge to the removed node.
    myEdges.removeIf(edge -> edge.getSource().equals(node) || edge.getTarget().equals(node));
  }

  @Override
  public synchronized void refreshDataModel() {
    myEdges.clear();
    myEdges.addAll(UmlModulesRelationshipHelper.generateEdges(myNodes, getProject(),
                                                              myPresentation.isCategoryEnabled(ModulesUmlCategoryManager.TEST)));
  }

  /**
   * Shows only the edges along the paths: between modules that follow each other in one of them.
   */
  public synchronized void refreshDataModel(@NotNull List<DependencyPath> paths) {
    refreshDataModel();
    // An edge stays only if some path links its source module to its target module; with an empty
    // list, noneMatch is true for every edge, so all edges go.
    myEdges.removeIf(edge -> paths.stream().noneMatch(path -> path.links(edge.getSource().getIdentifyingElement().getModule(),
                                                                          edge.getTarget().getIdentifyingElement().getModule())));
  }
}
