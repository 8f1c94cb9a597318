/*
 * Base for language server requests tied to an editor document and the virtual file behind it,
 * keeping both so subclasses can build a versioned document identifier from them.
 */
package com.intellij.lsp.methods;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.BiFunction;

import org.eclipse.lsp4j.VersionedTextDocumentIdentifier;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LspServerDocumentMethod extends LspServerMethodWithVirtualFile {
  @NotNull private final Document myDocument;

  public LspServerDocumentMethod(@NotNull VirtualFile virtualFile, @NotNull Document document) {
    super(virtualFile);
    myDocument = document;
  }

  protected final @NotNull Document getDocument() {
    return myDocument;
  }

  protected final @NotNull VersionedTextDocumentIdentifier createVersionedIdentifier() {
    return createVersionedIdentifier(getDocument(), getVirtualFile());
  }

  /**
   * Looks up the file backing the document and passes both to the factory; a null document, or one
   * with no backing file, yields null without calling the factory.
   */
  @Contract("null, _->null")
  protected static <T> @Nullable T create(@Nullable Document document, @NotNull BiFunction<? super Document, ? super VirtualFile, T> function) {
    VirtualFile virtualFile = document == null ? null : FileDocumentManager.getInstance().getFile(document);
    return virtualFile == null ? null : function.apply(document, virtualFile);
  }
}
