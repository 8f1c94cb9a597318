/*
 * Adjusts ML inline completion suggestions as the user edits, on top of the platform's default
 * update logic. The language kit comes from the editor's inline completion session language, and
 * together with the event's request it forms a proposals context used for enclosure analysis. When
 * the editor inserts a paired enclosure, the suggestion's leading text is lexed to find where the
 * model already closes that enclosure. That character becomes a skip element, so the suggestion
 * keeps matching the editor, or the suggestion is invalidated.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionEvent.DocumentChange
import com.intellij.codeInsight.inline.completion.TypingEvent.PairedEnclosureInsertion
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElementManipulator
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionSkipTextElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionTextElement
import com.intellij.codeInsight.inline.completion.session.InlineCompletionContext
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestionUpdateManager
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestionUpdateManager.UpdateResult
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestionUpdateManager.UpdateResult.Changed
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestionUpdateManager.UpdateResult.Invalidated
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionVariant.Snapshot
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.enclosures
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.findUnbalancedClosed
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext
import com.intellij.openapi.editor.Editor

abstract class MLCompletionSuggestionUpdateManager : InlineCompletionSuggestionUpdateManager.Default() {
    protected abstract fun getLanguageKit(language: Language): MLCompletionLanguageKit?

    private fun getLanguageKit(editor: Editor): MLCompletionLanguageKit? {
        val language = InlineCompletionContext.getOrNull(editor)?.language
        return language?.let(::getLanguageKit)
    }

    /**
     * Null unless both a language kit and a request can be derived from the event; the context is
     * anchored at the request's end offset.
     */
    protected fun getProposalsContext(editor: Editor, event: InlineCompletionEvent): MLCompletionProposalsContext? {
        val kit = getLanguageKit(editor)
        val request = event.toRequest()
        return if (kit != null && request != null) {
            MLCompletionProposalsContext(kit, request.editor, request.endOffset, request.file)
        } else {
            null
        }
    }

    override fun update(event: InlineCompletionEvent, variant: Snapshot): UpdateResult {
        // A changed suggestion without any text elements left is replaced with an empty one
        return super.update(event, variant)
            .let {
                if (it is Changed) {
                    if (it.snapshot.elements.any { it is InlineCompletionTextElement }) {
                        it
                    } else {
                        // Copies the incoming variant, not the changed snapshot, with no elements.
                        // A result made only of skip or other non-text elements is never shown.
                        Changed(variant.copy(elements = listOf()))
                    }
                } else {
                    it
                }
            }
    }

    override fun onDocumentChange(event: DocumentChange, variant: Snapshot): UpdateResult {
        // Only paired enclosure insertions with a usable kit and context get special handling;
        // every other change uses the default behaviour.
        return when (val e = event.typing) {
            is PairedEnclosureInsertion -> {
                val ctx = getProposalsContext(event.editor, event)
                val kit = getLanguageKit(event.editor)
                if (ctx != null && kit != null) {
                    onPairedEnclosureInsertion(variant, e.typed, kit, ctx)
                } else {
                    super.onDocumentChange(event, variant)
                }
            }
            else -> super.onDocumentChange(event, variant)
        }
    }

    private fun onPairedEnclosureInsertion(
        variant: Snapshot,
        typing: String,
        kit: MLCompletionLanguageKit,
        context: MLCompletionProposalsContext,
    ): UpdateResult {
        // Only a single typed character can match an enclosure symbol; longer or empty typing
        // leaves this null and invalidates below.
        val enclosure = typing.singleOrNull()
        // Only the leading run of text elements is analysed; anything from the first non-text
        // element on is appended unchanged later.
        val elementsBeforeSkip = variant.elements.takeWhile { it is InlineCompletionTextElement }

        if (enclosure == null || elementsBeforeSkip.isEmpty()) return Invalidated

        val lexer = kit.enclosures.lexer
        // Lexing starts from the summarized state of the text before the caret, so enclosures
        // opened earlier in the document count toward balance.
        val lexerContext = context.lexedBeforeOffset.summarizedContext
        val beforeEditor = elementsBeforeSkip.joinToString("") { it.text }

        val unmatched = lexer.accept(beforeEditor, lexerContext).lexemes.enclosures()
            .findUnbalancedClosed(kit.enclosures.definition)

        // Only the first unbalanced closer is considered, and only if it is the typed symbol;
        // otherwise this is null and the suggestion is invalidated.
        val closer: Int? = unmatched.firstOrNull()?.takeIf { it.sym == enclosure }?.offset

        return if (closer != null && closer < beforeEditor.length) {
            // A newline at or before the closer means the closer is not on the suggestion's first
            // line, so the suggestion is dropped.
            if (beforeEditor.indexOf('\n').takeIf { it >= 0 }?.let { it <= closer } == true)
                return Invalidated

            val possibleReplacementTerm = buildList<InlineCompletionElement> {
                var counter = 0

                for ((index, element) in elementsBeforeSkip.withIndex()) {
                    // Elements ending at or before the closer are kept whole. If the closer starts
                    // an element, e.g. "a, b" then ") + c" with closer 4, the first is kept and
                    // the split yields an empty prefix.
                    if (counter + element.text.length <= closer) {
                        add(element)
                        counter += element.text.length
                    } else {
                        // Splits the element holding the closer. For "a, b) + c" with closer 4
                        // this gives "a, b", a skip for ")", then " + c". Empty pieces are not
                        // added.
                        val offset = closer - counter
                        // Throws if no manipulator applies to the element.
                        val manipulator = checkNotNull(InlineCompletionElementManipulator.getApplicable(element))

                        manipulator.substring(element, 0, offset)?.also {
                            if (it.text.isNotEmpty()) add(it)
                        }
                        add(InlineCompletionSkipTextElement(enclosure.toString()))
                        manipulator.substring(element, offset + 1, element.text.length)?.also {
                            if (it.text.isNotEmpty()) add(it)
                        }
                        // Appends every remaining element of the variant, including any after the
                        // analysed text run.
                        addAll(variant.elements.drop(index + 1))
                        return@buildList
                    }
                }
            }

            Changed(variant.copy(possibleReplacementTerm))
        } else {
            Invalidated
        }
    }
}
