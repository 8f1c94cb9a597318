// Stand-in for the platform's in-place refactoring: only the headless balloon switch.
package com.intellij.refactoring.rename.inplace

object InplaceRefactoring {
  @JvmStatic var showBalloonInHeadlessMode: Boolean = false
    private set

  @JvmStatic fun setShowBalloonInHeadlessMode(show: Boolean) { showBalloonInHeadlessMode = show }
}
