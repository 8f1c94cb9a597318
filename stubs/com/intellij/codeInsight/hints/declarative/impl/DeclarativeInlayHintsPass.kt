// Stand-in for the platform's declarative inlay hints pass: applying a source's inlay data replaces the inlays that source
// had in the editor (kept on the editor under INLAYS), leaving the other sources' inlays as they are.
package com.intellij.codeInsight.hints.declarative.impl

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

class DeclarativeInlayHintsPass private constructor() {
  companion object {
    /** The editor's inlays by the source that applied them. */
    @JvmField val INLAYS: Key<Map<String, List<InlayData>>> = Key.create("DeclarativeInlayHintsPass.inlays")

    @JvmStatic
    fun applyInlayData(editor: Editor, project: Project, inlayData: List<InlayData>, sourceId: String) {
      synchronized(editor) {
        editor.putUserData(INLAYS, editor.getUserData(INLAYS).orEmpty() + (sourceId to inlayData))
      }
    }
  }
}
