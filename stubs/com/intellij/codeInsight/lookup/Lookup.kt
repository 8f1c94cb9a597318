// Stand-in for the platform's code completion popup (lookup) and its events.
package com.intellij.codeInsight.lookup

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

interface Lookup {
  val editor: Editor
  val psiFile: PsiFile?
  fun addLookupListener(listener: LookupListener)
}

class LookupEvent(val lookup: Lookup?, val item: LookupElement?)

interface LookupListener {
  fun itemSelected(event: LookupEvent) {}
  fun lookupCanceled(event: LookupEvent) {}
}

interface LookupManagerListener {
  fun activeLookupChanged(oldLookup: Lookup?, newLookup: Lookup?)
}
