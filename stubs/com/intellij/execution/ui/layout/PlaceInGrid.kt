// Stand-in for the platform's runner layout places: where a content stands in a run's tool window.
package com.intellij.execution.ui.layout

enum class PlaceInGrid { left, center, right, bottom }
