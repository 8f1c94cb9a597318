// Stand-in for the platform's PSI modification tracker as the project's service: each tree change it hears raises the count.
package com.intellij.psi.impl

import com.intellij.openapi.components.Service
import com.intellij.psi.util.PsiModificationTracker

@Service(Service.Level.PROJECT)
class PsiModificationTrackerImpl : PsiModificationTracker() {
  fun treeChanged(event: PsiTreeChangeEventImpl) {
    incCounter()
  }
}

/** A change of a project's PSI tree. */
class PsiTreeChangeEventImpl(val manager: com.intellij.psi.PsiManager)
