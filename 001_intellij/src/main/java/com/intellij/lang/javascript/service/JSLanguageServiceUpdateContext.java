/*
 * Bundles four maps keyed by VirtualFile: unsaved document contents, open contents, files opened
 * as a side effect, and per-file timestamps. The constructor checks that each file in the three
 * document maps also has a timestamp. If one is missing it logs an error but still stores the
 * maps, so construction never fails. The maps are kept and returned exactly as passed in, so the
 * caller's later changes to them show through the getters. equals and hashCode compare all four
 * maps by value.
 */
package com.intellij.lang.javascript.service;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class JSLanguageServiceUpdateContext {
  private final @NotNull Map<VirtualFile, Document> myUnsavedContents;
  private final @NotNull Map<VirtualFile, Document> myOpenContents;
  private final @NotNull Map<VirtualFile, Document> myFilesOpenBySideEffect;
  private final @NotNull Map<VirtualFile, Long> myTimestamps;

  public JSLanguageServiceUpdateContext(@NotNull Map<VirtualFile, Document> unsavedContents,
                                        @NotNull Map<VirtualFile, Document> openContents,
                                        @NotNull Map<VirtualFile, Document> filesOpenBySideEffect,
                                        @NotNull Map<VirtualFile, Long> timestamps) {
    // The rule checked here is that the timestamp key set contains every key of each document map.
    // For example, unsavedContents {a} with timestamps {b} fails containsAll and is reported,
    // while empty document maps always pass.
    if (!timestamps.keySet().containsAll(unsavedContents.keySet()) ||
        !timestamps.keySet().containsAll(openContents.keySet()) ||
        !timestamps.keySet().containsAll(filesOpenBySideEffect.keySet())) {
      // Logger.error records the IllegalArgumentException instead of throwing it, so the
      // assignments below still run; the message includes every key set to help diagnose which
      // file lacks a timestamp.
      Logger.getInstance(JSLanguageServiceUpdateContext.class)
        .error(new IllegalArgumentException("Timestamps contains not all files: unsavedContents=" + unsavedContents.keySet() +
                                            ", openContents=" + openContents.keySet() +
                                            ", filesOpnBySideEffect=" + filesOpenBySideEffect.keySet() +
                                            ", timestamps=" + timestamps.keySet()));
    }
    myUnsavedContents = unsavedContents;
    myOpenContents = openContents;
    myFilesOpenBySideEffect = filesOpenBySideEffect;
    myTimestamps = timestamps;
  }

  public @NotNull Map<VirtualFile, Document> getUnsavedContents() {
    return myUnsavedContents;
  }

  public @NotNull Map<VirtualFile, Document> getOpenContents() {
    return myOpenContents;
  }

  public @NotNull Map<VirtualFile, Document> getFilesOpenBySideEffect() {
    return myFilesOpenBySideEffect;
  }

  public @NotNull Map<VirtualFile, Long> getTimestamps() {
    return myTimestamps;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof JSLanguageServiceUpdateContext)) return false;
    JSLanguageServiceUpdateContext context = (JSLanguageServiceUpdateContext)o;
    // Equality delegates to Map.equals, so contexts holding equal entries in different map
    // implementations are equal; hashCode hashes the same four maps and so stays consistent with
    // it.
    return Objects.equals(myUnsavedContents, context.myUnsavedContents) &&
           Objects.equals(myOpenContents, context.myOpenContents) &&
           Objects.equals(myFilesOpenBySideEffect, context.myFilesOpenBySideEffect) &&
           Objects.equals(myTimestamps, context.myTimestamps);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myUnsavedContents, myOpenContents, myFilesOpenBySideEffect, myTimestamps);
  }

  @Override
  public String toString() {
    return "JSLanguageServiceUpdateContext{" +
           "myUnsavedContents=" + myUnsavedContents +
           ", myOpenContents=" + myOpenContents +
           ", myFilesOpenBySideEffect=" + myFilesOpenBySideEffect +
           ", myTimestamps=" + myTimestamps +
           '}';
  }
}
