// Stand-in for the diagram framework's drag and drop onto a diagram.
package com.intellij.diagram.extras.providers

interface DiagramDnDProvider<T>
