/*
 * Builds a Vue PSI file from the original text with a completion suggestion spliced in at the
 * offset, and registers HtmlUnknownTagEnrichmentTool with the shared JS dialect enricher.
 */
package com.intellij.ml.inline.completion.js.vue.correctness

import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.js.correctness.JSDialectSuggestionEnricher
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.PsiManagerEx
import com.intellij.testFramework.LightVirtualFile
import org.jetbrains.vuejs.lang.html.VueFileType
import org.jetbrains.vuejs.lang.html.VueLanguage

class VueSuggestionEnricher(kit: MLCompletionLanguageKit) :
	JSDialectSuggestionEnricher(kit, listOf(HtmlUnknownTagEnrichmentTool)) {
	override fun buildFileWithSuggestion(
		originalFile: PsiFile,
		suggestionOffset: Int,
		suggestion: String,
		suffix: String,
		matchedEnclosuresIndices: Set<Int>?
	): PsiFile {
		val fileName = originalFile.name
		val matchedSize = matchedEnclosuresIndices?.size ?: 0
		val text = originalFile.text
		// One original character after the offset is dropped per matched enclosure index, and a
		// space follows the suggestion; e.g. text "ab)cd", offset 2, suggestion "x)", one index
		// gives "abx) cd".
		val fileText = text.take(suggestionOffset) + suggestion + " " + text.drop(suggestionOffset + matchedSize)
		val lightVf = LightVirtualFile(fileName, VueFileType, fileText)
		// The in-memory LightVirtualFile leaves the real file untouched; the Vue-language root of
		// its view provider is returned.
		val psi = PsiManagerEx.getInstanceEx(originalFile.project).fileManager.createFileViewProvider(lightVf, true).getPsi(VueLanguage.INSTANCE)
		return psi
	}
}
