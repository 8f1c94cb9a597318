// Stand-in for the diagram framework's extras handlers: editing nodes and edges, highlighting nodes, drag and drop.
package com.intellij.diagram.extras

interface EditNodeHandler<T>

interface EditEdgeHandler<T>

interface UmlNodeHighlighter<T>
