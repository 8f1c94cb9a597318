// Stand-in for the graph-chart API's actions: the toolbar's, the right clicks' on nodes, edges and the canvas, creating
// nodes, searching new elements and drag and drop.
package com.intellij.diagram.v2.actions

interface GraphChartToolbarAction<N, E>

interface GraphChartNodeRightClickAction<N, E>

interface GraphChartEdgeRightClickAction<N, E>

interface GraphChartCanvasRightClickAction<N, E>

interface GraphChartCreateNewNodeAction<N, E>

interface GraphChartNewElementSearchProvider<N, E>

/** Whether a drop of the objects at a node was taken. */
fun interface GraphChartDragAndDropHandler<N, E> {
  fun handle(targetNode: N?, droppedObjects: Collection<Any>): Boolean
}
