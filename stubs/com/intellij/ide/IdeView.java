// Stand-in for the platform's IdeView: the folders a view offers for new files, and selecting an element in it.
package com.intellij.ide;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IdeView {
  @NotNull
  PsiDirectory @NotNull [] getDirectories();

  @Nullable
  PsiDirectory getOrChooseDirectory();

  default void selectElement(@NotNull PsiElement element) {
  }
}
