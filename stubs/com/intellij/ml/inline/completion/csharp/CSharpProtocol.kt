// Stand-in for the C# import fixer and suggestion enricher over the Rider backend's C# protocol: with no backend there
// are no imports to add and no errors to report.
package com.intellij.ml.inline.completion.csharp

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

class CSharpImportFixer : ImportFixer {
  override fun runAutoImport(file: PsiFile, editor: Editor, suggestionRange: TextRange, context: ImportFixer.ImportContext) {}
}

class CSharpProtocolSuggestionEnricher : SuggestionEnricher {
  override fun enrich(editor: Editor, originalFile: PsiFile, suggestionOffset: Int, suggestion: String, suffix: String,
                      matchedEnclosuresIndices: Set<Int>?): SuggestionEnricher.Enrichment =
    SuggestionEnricher.Enrichment(emptyList(), originalFile, TextRange(suggestionOffset, suggestionOffset))
}
