// Stand-in for the graph library's threading kinds of a diagram.
package com.intellij.openapi.graph.threading

enum class GraphThreadingType { OLD_EDT_BASED, BACKGROUND }
