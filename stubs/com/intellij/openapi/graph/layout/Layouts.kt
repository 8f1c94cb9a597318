// Stand-in for the graph library's layouters: what they are set to (nothing is laid out here).
package com.intellij.openapi.graph.layout

interface Layouter

enum class LayoutOrientation { TOP_TO_BOTTOM, LEFT_TO_RIGHT, BOTTOM_TO_TOP, RIGHT_TO_LEFT }

class OrientationLayouter(val orientation: LayoutOrientation) : Layouter
