package com.intellij.lang.javascript.service;

import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public final class JSLanguageServiceUtil {
  private JSLanguageServiceUtil() {
  }

  /**
   * The text with its line separators made the ones the file holds on disk, as a language service reads the file;
   * unchanged when the file holds \n or none.
   */
  public static @NotNull CharSequence convertLineSeparatorsToFileOriginal(@NotNull Project project,
                                                                          @NotNull CharSequence text,
                                                                          @NotNull VirtualFile file) {
    String separator = LoadTextUtil.detectLineSeparator(file, true);
    if (separator == null || separator.equals("\n")) return text;
    return StringUtil.convertLineSeparators(text.toString(), separator);
  }
}
