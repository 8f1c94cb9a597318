// Stand-in for the platform's PSI file (Java, so that Kotlin reads its getters as properties too): the root element of a
// parsed file.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

public interface PsiFile extends PsiFileSystemItem {
  String getName();

  VirtualFile getVirtualFile();

  default FileType getFileType() {
    VirtualFile file = getVirtualFile();
    return file != null ? file.getFileType() : null;
  }

  /** The file a copy was made from (completion works on copies); a file that is no copy is its own original. */
  default PsiFile getOriginalFile() {
    return this;
  }

  default FileViewProvider getViewProvider() {
    VirtualFile file = getVirtualFile();
    // Each call makes a new provider, unlike the platform's single provider per file.
    return new FileViewProvider(file != null ? file : new LightVirtualFile(getName(), getText()));
  }

  default Document getFileDocument() {
    return PsiDocumentManager.getInstance(getProject()).getDocument(this);
  }

  /** The reference of the element at offset whose range covers it. */
  default PsiReference findReferenceAt(int offset) {
    for (PsiElement element = findElementAt(offset); element != null; element = element.getParent()) {
      for (PsiReference reference : element.getReferences()) {
        int start = reference.getElement().getTextRange().getStartOffset();
        if (offset - start >= reference.getRangeInElement().getStartOffset() && offset - start <= reference.getRangeInElement().getEndOffset()) {
          return reference;
        }
      }
    }
    return null;
  }
}
