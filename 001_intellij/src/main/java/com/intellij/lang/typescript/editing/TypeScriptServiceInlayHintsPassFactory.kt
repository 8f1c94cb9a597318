/*
 * Creates one service inlay hints pass per highlighted file and editor, with no filtering here,
 * since the pass checks the file type itself. The nested registrar adds this factory to the
 * project's highlighting passes without ordering it against other passes.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.codeHighlighting.TextEditorHighlightingPassFactory
import com.intellij.codeHighlighting.TextEditorHighlightingPassFactoryRegistrar
import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class TypeScriptServiceInlayHintsPassFactory : TextEditorHighlightingPassFactory {
  override fun createHighlightingPass(file: PsiFile, editor: Editor): TextEditorHighlightingPass {
    return TypeScriptServiceInlayHintsPass(file.project, editor.document, editor)
  }

  class Registrar : TextEditorHighlightingPassFactoryRegistrar {
    override fun registerHighlightingPassFactory(registrar: TextEditorHighlightingPassRegistrar, project: Project) {
      // Both null arguments leave the pass without passes to run after, and -1 assigns no forced
      // pass id.
      registrar.registerTextEditorHighlightingPass(TypeScriptServiceInlayHintsPassFactory(),
                                                   null,
                                                   null,
                                                   false, -1)
    }
  }
}
