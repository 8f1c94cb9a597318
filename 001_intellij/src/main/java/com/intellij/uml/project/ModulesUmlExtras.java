/*
 * Supplies the module diagram's extras: a drag-and-drop provider, an add-module action, a single
 * dependencies elements provider, a top-to-bottom hierarchic group layout, and answers to
 * data-context queries. getData reads the selected nodes first and falls back to a single selected
 * edge only when no node is selected. Any query these rules don't match returns null.
 */
package com.intellij.uml.project;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramElementsProvider;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.Utils;
import com.intellij.diagram.actions.DiagramAddElementAction;
import com.intellij.diagram.extras.DiagramExtras;
import com.intellij.diagram.settings.DiagramLayout;
import com.intellij.diagram.util.DiagramUtils;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.layout.LayoutOrientation;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.layout.hierarchic.HierarchicGroupLayouter;
import com.intellij.openapi.graph.layout.hierarchic.HierarchicLayouter;
import com.intellij.openapi.graph.settings.GraphSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.OrderEntryNavigatable;
import com.intellij.openapi.project.Project;
import com.intellij.packageDependencies.actions.AnalyzeDependenciesOnSpecifiedTargetAction;
import com.intellij.pom.Navigatable;
import com.intellij.uml.project.actions.AddModuleAction;

import java.util.ArrayList;
import java.util.List;

public class ModulesUmlExtras extends DiagramExtras<ModuleItem> {
  /**
   * Created once per extras instance, so every call to getDnDProvider returns the same provider.
   */
  private final ModulesUmlDnDProvider dndProvider = new ModulesUmlDnDProvider();

  public ModulesUmlDnDProvider getDnDProvider() {
    return dndProvider;
  }

  public DiagramAddElementAction getAddElementHandler() {
    return new AddModuleAction();
  }

  /**
   * Static and shared, so every extras instance and caller receives this same one-element array.
   */
  private static final DiagramElementsProvider[] PROVIDERS = {
    new ModuleDependenciesProvider()
  };

  public DiagramElementsProvider<ModuleItem>[] getElementsProviders() {
    return PROVIDERS;
  }

  @Override
  public Layouter getCustomLayouter(final GraphSettings graph, final Project project) {
    Layouter baseLayouter = Utils.getLayouter(graph, project, DiagramLayout.HIERARCHIC_GROUP);
    // The utility may return a layouter of another type; such a layouter is returned without these
    // settings.
    if (baseLayouter instanceof HierarchicGroupLayouter) {
      HierarchicGroupLayouter layouter = (HierarchicGroupLayouter)baseLayouter;
      layouter.setOrientationLayouter(GraphManager.getGraphManager().createOrientationLayouter(LayoutOrientation.TOP_TO_BOTTOM));
      // These minimum gaps are 20 between nodes in a layer and 50 between layers.
      layouter.setMinimalNodeDistance(20);
      layouter.setMinimalLayerDistance(50);
      layouter.setRoutingStyle(HierarchicLayouter.ROUTE_ORTHOGONAL);
    }
    return baseLayouter;
  }

  /**
   * With one selected node, answers the module context and navigatable. With several nodes,
   * answers only the module array. With no nodes, exactly one selected ModulesUmlEdge is needed,
   * and its source and target items supply the answer.
   */
  public Object getData(String dataId, List<DiagramNode<ModuleItem>> nodes, DiagramBuilder builder) {
    if (!nodes.isEmpty()) {
      if (nodes.size() == 1) {
        ModuleItem moduleItem = nodes.get(0).getIdentifyingElement();
        Navigatable navigatable = moduleItem.getNavigatable();
        // The item must be a module; a library node yields null for this key.
        if (LangDataKeys.MODULE_CONTEXT.is(dataId) && moduleItem.isModule()) return moduleItem.getModule(); // todo - required?
        if (PlatformDataKeys.NAVIGATABLE.is(dataId)) return navigatable;
      }
      if (nodes.size() > 1) {
        if (LangDataKeys.MODULE_CONTEXT_ARRAY.is(dataId)) {
          // Only module items are collected. For example, three selected nodes of which one is a
          // library give an array of two modules, and all-library selections give an empty array.
          ArrayList<Module> modules = new ArrayList<Module>();
          for (DiagramNode<ModuleItem> node : nodes) {
            if (node.getIdentifyingElement().isModule()) {
              modules.add(node.getIdentifyingElement().getModule());
            }
          }
          return modules.toArray(new Module[modules.size()]);
        }
      }
    }
    else {
      List<DiagramEdge> edges = DiagramUtils.getSelectedEdges(builder);
      if (edges.size() == 1) {
        DiagramEdge edge = edges.get(0);
        if (edge instanceof ModulesUmlEdge) {
          ModulesUmlEdge modulesEdge = (ModulesUmlEdge)edge;
          ModuleItem srcElement = (ModuleItem)modulesEdge.getSource().getIdentifyingElement();
          ModuleItem trgElement = (ModuleItem)modulesEdge.getTarget().getIdentifyingElement();
          // Navigates to the order entry in the source module that this edge stands for. Because
          // this branch is tested first, a navigatable query never reaches the later ones.
          if (PlatformDataKeys.NAVIGATABLE.is(dataId) && srcElement.isModule()) {
            return new OrderEntryNavigatable(srcElement.getModule(), modulesEdge.findOrderEntry());
          }
          else if (LangDataKeys.MODULE_CONTEXT_ARRAY.is(dataId) && srcElement.isModule() && trgElement.isModule()) {
            return new Module[] {srcElement.getModule(), trgElement.getModule()};
          }
          else if (LangDataKeys.MODULE_CONTEXT.is(dataId) && srcElement.isModule()) {
            return srcElement.getModule();
          }
          else if (AnalyzeDependenciesOnSpecifiedTargetAction.TARGET_SCOPE_KEY.is(dataId) && trgElement.isModule()) {
            return trgElement.getModule().getModuleScope();
          }
        }
      }
    }
    return null;
  }
}
