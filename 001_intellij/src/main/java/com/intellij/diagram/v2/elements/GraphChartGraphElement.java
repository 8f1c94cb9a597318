/*
 * Wrappers that let a graph chart refer to any of its pieces (node, edge, label, bend, node group
 * or collapsed edge) through one type parametrized by node type N and edge type E. Each wrapper
 * holds one non-null value given to its constructor and never changed. Equality and hashing
 * delegate to that value, so two wrappers of the same kind around equal values can stand in for
 * each other as set members or map keys.
 */
package com.intellij.diagram.v2.elements;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Declares no methods, so the kind of element is told apart only by its concrete class.
 */
public interface GraphChartGraphElement<N, E> {

  final class Node<N, E> implements GraphChartGraphElement<N, E> {
    private final @NotNull N myNode;

    public Node(@NotNull N n) {
      myNode = n;
    }

    public @NotNull N getNode() {
      return myNode;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      // Comparing classes keeps kinds apart: a Node and an Edge wrapping the same object are not
      // equal.
      if (o == null || getClass() != o.getClass()) return false;
      Node<?, ?> node = (Node<?, ?>)o;
      // Type arguments are erased at runtime, so Node<A, B> and Node<C, D> around equal values
      // compare equal.
      return myNode.equals(node.myNode);
    }

    @Override
    public int hashCode() {
      // Objects.hash of one value yields 31 + its hashCode (a value hashing to 5 gives 36), which
      // agrees with equals.
      return Objects.hash(myNode);
    }

    @Override
    public String toString() {
      return "Node{" + myNode + '}';
    }
  }

  final class Edge<N, E> implements GraphChartGraphElement<N, E> {
    private final @NotNull E myEdge;

    public Edge(@NotNull E n) {
      myEdge = n;
    }

    public @NotNull E getEdge() {
      return myEdge;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Edge<?, ?> edge = (Edge<?, ?>)o;
      return myEdge.equals(edge.myEdge);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myEdge);
    }

    @Override
    public String toString() {
      return "Edge{" + myEdge + '}';
    }
  }

  /**
   * The wrapped label uses neither N nor E; the parameters only match the interface.
   */
  final class Label<N, E> implements GraphChartGraphElement<N, E> {
    private final @NotNull GraphChartLabel myLabel;

    public Label(@NotNull GraphChartLabel t) {
      myLabel = t;
    }

    public @NotNull GraphChartLabel getLabel() {
      return myLabel;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Label<?, ?> label = (Label<?, ?>)o;
      return myLabel.equals(label.myLabel);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myLabel);
    }

    @Override
    public String toString() {
      return "Label{" + myLabel + '}';
    }
  }

  /**
   * The bend carries the edge type E, tying it to edges of the same chart.
   */
  final class Bend<N, E> implements GraphChartGraphElement<N, E> {
    private final @NotNull GraphChartBend<E> myBend;

    public Bend(@NotNull GraphChartBend<E> t) {
      myBend = t;
    }

    public @NotNull GraphChartBend<E> getBend() {
      return myBend;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Bend<?, ?> bend = (Bend<?, ?>)o;
      return myBend.equals(bend.myBend);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myBend);
    }

    @Override
    public String toString() {
      return "Bend{" + myBend + '}';
    }
  }

  /**
   * The group carries the node type N.
   */
  final class NodesGroup<N, E> implements GraphChartGraphElement<N, E> {
    private final @NotNull GraphChartGroupNode<N> myGroup;

    public NodesGroup(@NotNull GraphChartGroupNode<N> t) {
      myGroup = t;
    }

    public @NotNull GraphChartGroupNode<N> getNodesGroup() {
      return myGroup;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      NodesGroup<?, ?> group = (NodesGroup<?, ?>)o;
      return myGroup.equals(group.myGroup);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myGroup);
    }

    @Override
    public String toString() {
      return "NodesGroup{" + myGroup + '}';
    }
  }

  /**
   * The platform type is written with its full name because this nested class shadows the simple
   * name.
   */
  final class CollapsedEdge<N, E> implements GraphChartGraphElement<N, E> {
    private final @NotNull com.intellij.openapi.graph.builder.edges.CollapsedEdge myCollapsedEdge;

    public CollapsedEdge(@NotNull com.intellij.openapi.graph.builder.edges.CollapsedEdge t) {
      myCollapsedEdge = t;
    }

    public @NotNull com.intellij.openapi.graph.builder.edges.CollapsedEdge getCollapsedEdge() {
      return myCollapsedEdge;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      // Because the class is final, instanceof gives the same result as comparing classes, and it
      // rejects null.
      if (!(o instanceof CollapsedEdge)) return false;
      CollapsedEdge<?, ?> edge = (CollapsedEdge<?, ?>)o;
      return myCollapsedEdge.equals(edge.myCollapsedEdge);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myCollapsedEdge);
    }

    @Override
    public String toString() {
      return "CollapsedEdge{" + myCollapsedEdge + '}';
    }
  }
}
