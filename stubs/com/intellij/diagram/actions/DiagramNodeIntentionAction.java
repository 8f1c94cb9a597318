// Stand-in for the diagram framework's action on the selected node of a diagram, offered for the nodes it is available for.
package com.intellij.diagram.actions;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramDataKeys;
import com.intellij.diagram.DiagramNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.graph.base.Node;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public abstract class DiagramNodeIntentionAction<T> extends AnAction {
  private final String myName;

  protected DiagramNodeIntentionAction(String name, String description, Icon icon) {
    super(name, description, icon);
    myName = name;
  }

  public abstract boolean isAvailable(DiagramNode<T> node);

  public abstract boolean isEnabled(AnActionEvent e, DiagramBuilder builder);

  public String getActionName() {
    return myName;
  }

  @Override
  public void update(AnActionEvent e) {
    DiagramBuilder builder = e.getData(DiagramDataKeys.BUILDER);
    e.getPresentation().setEnabled(builder != null && isEnabled(e, builder));
  }

  /** The selected nodes of the event's diagram. */
  public static List<DiagramNode> getSelectedNodes(AnActionEvent e) {
    List<DiagramNode> selected = new ArrayList<>();
    DiagramBuilder builder = e.getData(DiagramDataKeys.BUILDER);
    if (builder == null) return selected;
    for (Object node : builder.getDataModel().getNodes()) {
      Node graphNode = builder.getNode((DiagramNode<?>)node);
      if (graphNode != null && builder.getGraph().isSelected(graphNode)) selected.add((DiagramNode)node);
    }
    return selected;
  }
}
