/*
 * Supplies a local file's "timestamp" as a hash of its contents rather than a modification time,
 * but only when a system property enables it; otherwise it returns null. The hash covers regular
 * files within the indexing size limit, and any other case or read error yields null.
 */
package com.intellij.indexing.shared.turbocharger.vfs;

import com.google.common.hash.Hashing;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.local.LocalFileSystemTimestampEvaluator;
import com.intellij.util.SystemProperties;
import com.intellij.util.indexing.FileBasedIndexImpl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;

public final class ContentHashLocalFileSystemTimestampEvaluator implements LocalFileSystemTimestampEvaluator {

  private static final Logger LOG = Logger.getInstance(ContentHashLocalFileSystemTimestampEvaluator.class);

  public ContentHashLocalFileSystemTimestampEvaluator() {
  }

  @Override
  public @Nullable Long getTimestamp(@NotNull VirtualFile file) {
    // The property is read on every call with a default of false, so unless it is set, every file
    // gets null.
    return SystemProperties.getBooleanProperty("intellij.hash.as.local.file.timestamp", false) ? getTimestampImpl(file) : null;
  }

  @VisibleForTesting
  @Nullable
  public static Long getTimestampImpl(@NotNull VirtualFile file) {
    try {
      Path path = file.toNioPath();
      if (!Files.isRegularFile(path)) {
        return null;
      }
      // The size is checked before the whole file is read into memory.
      if (FileBasedIndexImpl.isTooLarge(file, Files.size(path), Collections.emptySet())) {
        return null;
      }
      byte[] input = Files.readAllBytes(path);
      // asLong keeps only the first eight bytes of the digest, so equal contents always give equal
      // values.
      long hash = Hashing.sha256()
        .hashBytes(input)
        .asLong();
      if (LOG.isTraceEnabled()) {
        LOG.trace("file = " + path.toAbsolutePath() + ", hash = " + hash);
      }
      return hash;
    } catch (IOException e) {
      LOG.debug("error while calculating hash for " + file.getPath(), e);
      return null;
    }
  }
}
