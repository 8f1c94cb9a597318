// Stand-in for the platform's project-opening options.
package com.intellij.ide.impl

data class OpenProjectTask(val forceOpenInNewFrame: Boolean = false)
