// Stand-in for the graph library's graph elements: a node and an edge between two nodes.
package com.intellij.openapi.graph.base

open class Node

open class Edge(val source: Node, val target: Node)
