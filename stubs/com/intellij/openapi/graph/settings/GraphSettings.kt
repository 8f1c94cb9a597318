// Stand-in for the graph library's settings of a graph view.
package com.intellij.openapi.graph.settings

interface GraphSettings
