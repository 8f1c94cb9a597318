/*
 * Base for diagram intention actions that work on a single module node: they are offered only on
 * nodes whose item is a module, and enabled only when exactly one such node is selected. It also
 * provides two helpers. buildModulesGraph reads the project's module graph under a read action.
 * showPaths turns lists of modules into dependency paths and replaces everything in the diagram
 * with the modules on those paths, as one named command.
 */
package com.intellij.uml.project.actions;

import com.intellij.diagram.DiagramAction;
import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.actions.DiagramNodeIntentionAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.uml.core.actions.DeleteSelectionWrapper;
import com.intellij.uml.project.DependencyPath;
import com.intellij.uml.project.ModuleItem;
import com.intellij.uml.project.ModulesUmlCategoryManager;
import com.intellij.uml.project.ModulesUmlDataModel;
import com.intellij.uml.project.ModulesUmlNode;
import com.intellij.util.graph.Graph;
import com.intellij.util.graph.GraphAlgorithms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public abstract class ModuleNodeIntentionActionBase extends DiagramNodeIntentionAction<ModuleItem> {
  public ModuleNodeIntentionActionBase(final String name, final String description, final Icon icon) {
    super(name, description, icon);
  }

  @Override
  public boolean isAvailable(DiagramNode<ModuleItem> node) {
    ModuleItem id = node.getIdentifyingElement();
    return id.isModule();
  }

  @Override
  public boolean isEnabled(final AnActionEvent e, final DiagramBuilder builder) {
    return getSelectedModuleNode(e) != null;
  }

  protected void showPaths(final DiagramBuilder builder, final Collection<List<Module>> paths) {
    final List<DependencyPath> dependencyPaths = new ArrayList<DependencyPath>();
    for (final List<Module> path : paths) {
      // Each list is copied into an array up front, outside the command, so the command only works
      // with the ready-made DependencyPath objects.
      dependencyPaths.add(new DependencyPath(path.toArray(new Module[path.size()])));
    }

    final Runnable command = new Runnable() {
      public void run() {
        final ModulesUmlDataModel model = (ModulesUmlDataModel)builder.getDataModel();
        // A copy of the node list is walked, so deleting nodes does not change the collection
        // being iterated.
        for (DiagramNode<ModuleItem> moduleNode : new ArrayList<DiagramNode<ModuleItem>>(model.getNodes())) {
          DeleteSelectionWrapper.deleteNode(moduleNode, model);
        }
        for (DependencyPath path : dependencyPaths) {
          for (Module module : path.getPaths()) {
            // Every module on every path is added; a module shared by two paths is passed to
            // addElement twice.
            model.addElement(new ModuleItem(module));
          }
        }
        model.refreshDataModel(dependencyPaths);
      }
    };
    // The command is named after this action, and no PSI files are passed to it.
    DiagramAction.performCommand(builder, command, getActionName(), null, new PsiFile[0]);
  }

  protected static Graph<Module> buildModulesGraph(final DiagramBuilder builder, final Project project) {
    // The token is finished in the finally block, so the read action ends even if reading the
    // graph throws.
    final AccessToken token = ReadAction.start();
    try {
      // Test dependencies are taken into the graph only while the diagram shows the TEST category.
      final boolean includeTests = builder.getPresentation().isCategoryEnabled(ModulesUmlCategoryManager.TEST);
      final Graph<Module> graph = ModuleManager.getInstance(project).moduleGraph(includeTests);
      return GraphAlgorithms.getInstance().invertEdgeDirections(graph);
    }
    finally {
      token.finish();
    }
  }

  @Nullable
  private static ModulesUmlNode getSelectedModuleNode(final AnActionEvent e) {
    final List<DiagramNode> selectedNodes = getSelectedNodes(e);
    // With zero or several nodes selected, null is returned, which leaves the action disabled.
    if (selectedNodes.size() == 1) {
      DiagramNode node = selectedNodes.get(0);
      Object element = node.getIdentifyingElement();
      if (element instanceof ModuleItem && ((ModuleItem)element).isModule()) {
        return (ModulesUmlNode)node;
      }
    }
    return null;
  }
}
