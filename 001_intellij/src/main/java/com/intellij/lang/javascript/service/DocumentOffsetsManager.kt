/*
 * Translates offsets between a document's text and that text rewritten with the file's own line
 * separators. Both public conversions fetch line offsets through getLineOffsets, which reuses a
 * cached entry only while its stamp equals the document's modification stamp. Otherwise it
 * rebuilds the entry through loadLineOffsets. The weak concurrent map lets entries go away with
 * their documents and allows callers on different threads.
 */
package com.intellij.lang.javascript.service

import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.impl.FileOffsetsManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.util.containers.CollectionFactory
import com.intellij.util.text.CharArrayUtil
import java.nio.CharBuffer
import java.util.concurrent.ConcurrentMap

/**
 * Maps offsets between a [Document] and its content converted to the file's original
 * line separators, caching the line offsets per [Document].
 */
@Service(Service.Level.PROJECT)
class DocumentOffsetsManager(private val project: Project) {
  /** Converted offsets by [Document] */
  private val myOffsets = CollectionFactory.createConcurrentWeakMap<Document, FileOffsetsManager.LineOffsets>()

  fun getConvertedOffset(document: Document, originalOffset: Int): Int {
    val offsets = getLineOffsets(document)
    // A null result (no PSI or virtual file) or identical line offsets means separators shift
    // nothing, so the input offset is returned as is.
    return if (offsets != null && !offsets.myLineOffsetsAreTheSame) {
      FileOffsetsManager.getCorrespondingOffset(offsets.myOriginalLineOffsets, offsets.myConvertedLineOffsets, originalOffset)
    }
    else originalOffset
  }

  fun getOriginalOffset(document: Document, convertedOffset: Int): Int {
    val offsets = getLineOffsets(document)
    return if (offsets != null && !offsets.myLineOffsetsAreTheSame) {
      // This uses the same lookup as getConvertedOffset with the two offset tables swapped, so it
      // maps in the reverse direction.
      FileOffsetsManager.getCorrespondingOffset(offsets.myConvertedLineOffsets, offsets.myOriginalLineOffsets, convertedOffset)
    }
    else convertedOffset
  }

  private fun getLineOffsets(document: Document): FileOffsetsManager.LineOffsets? {
    val cachedOffsets = myOffsets[document]
    // Any edit changes the modification stamp, so a stale entry is never served and is recomputed
    // below.
    if (cachedOffsets != null && cachedOffsets.myFileModificationStamp == document.modificationStamp) {
      return cachedOffsets
    }

    // If there is no PSI file or it has no virtual file, nothing is cached and the caller falls
    // back to unchanged offsets.
    val offsets = loadLineOffsets(document) ?: return null

    // keep whichever offsets still match the document's current modification stamp
    return myOffsets.compute(document) { _, currentOffsets: FileOffsetsManager.LineOffsets? ->
      when {
        currentOffsets != null && currentOffsets.myFileModificationStamp == document.modificationStamp -> currentOffsets
        // If the document was edited after loadLineOffsets read it, neither candidate matches; the
        // lambda returns null, which removes the mapping, and callers pass offsets through
        // unchanged.
        offsets.myFileModificationStamp == document.modificationStamp -> offsets
        else -> null
      }
    }
  }

  private fun loadLineOffsets(document: Document): FileOffsetsManager.LineOffsets? {
    val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document)
    val file = psiFile?.virtualFile ?: return null

    // Text and stamp are read in one read action, so the stamp describes exactly the text that
    // gets converted.
    val (charSequence, stamp) = ReadAction.compute<Pair<CharSequence, Long>, RuntimeException>{document.charsSequence to document.modificationStamp}
    val convertedContent = JSLanguageServiceUtil.convertLineSeparatorsToFileOriginal(
      project,
      charSequence,
      file,
    )

    // The stored stamp is the one read with the text, not the current one, which lets
    // getLineOffsets notice edits made during conversion.
    return FileOffsetsManager.loadLineOffsets(createWritableCharBuffer(convertedContent), stamp)
  }

  // copies the content into an array so the resulting buffer is writable
  private fun createWritableCharBuffer(charSequence: CharSequence): CharBuffer {
    val content = CharArray(charSequence.length)
    CharArrayUtil.getChars(charSequence, content, 0)
    return CharBuffer.wrap(content)
  }
}
