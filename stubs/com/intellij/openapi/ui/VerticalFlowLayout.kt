// Stand-in for the platform's vertical flow layout: components one under another, filling the width when asked.
package com.intellij.openapi.ui


/**
 * Unlike the platform's layout, every row of this grid is as tall as the tallest.
 */
class VerticalFlowLayout(val alignment: Int, val hGap: Int, val vGap: Int, val fillHorizontally: Boolean, val fillVertically: Boolean) :
  java.awt.GridLayout(0, 1, hGap, vGap) {
  /** Components at the top, filling the width, 5 apart. */
  constructor() : this(0, 0, 5, true, false)
}
