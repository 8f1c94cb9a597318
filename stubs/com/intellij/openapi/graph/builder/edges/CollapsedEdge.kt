// Stand-in for the graph library's collapsed edge: the edges between two collapsed groups drawn as one.
package com.intellij.openapi.graph.builder.edges

interface CollapsedEdge
