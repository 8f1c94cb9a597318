// Stand-in for the diagram framework's builder of an open diagram: its model, presentation, graph and editor.
package com.intellij.diagram;

import com.intellij.diagram.presentation.DiagramState;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.builder.GraphActionExecutor;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.builder.NodeGroupDescriptor;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.project.Project;

import java.util.Collection;

public interface DiagramBuilder {
  Project getProject();

  DiagramProvider getProvider();

  DiagramDataModel getDataModel();

  DiagramState getPresentation();

  DiagramFileEditor getEditor();

  Graph2D getGraph();

  Node getNode(DiagramNode<?> node);

  Edge getEdge(DiagramEdge<?> edge);

  GraphActionExecutor getActionExecutor();

  GraphBuilder<?, ?> getGraphBuilder();

  Collection<NodeGroupDescriptor> getGroupNodeObjects();
}
