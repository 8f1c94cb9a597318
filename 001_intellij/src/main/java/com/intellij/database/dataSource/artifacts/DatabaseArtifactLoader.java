/*
 * Reaches native libraries and unpacked driver files on disk, either by extracting zip or jar
 * entries into a folder beside the archive or by filtering an artifact version's file list. File
 * names are judged by extension, and the architecture is guessed from markers in the path. All
 * extraction goes through `extract`. Failed reading or writing comes out as UncheckedIOException.
 */
package com.intellij.database.dataSource.artifacts;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Unpacks driver archives and finds the native libraries of driver artifacts. */
public class DatabaseArtifactLoader {
  private static final DatabaseArtifactLoader ourInstance = new DatabaseArtifactLoader();

  @NotNull
  public static DatabaseArtifactLoader getInstance() {
    return ourInstance;
  }

  private static boolean isNativeLibrary(@NotNull String name) {
    return name.endsWith(".so") || name.endsWith(".dll") || name.endsWith(".dylib") || name.endsWith(".jnilib");
  }

  /**
   * A path containing "64" counts as 64-bit, and for X86_64 a path with no "86" counts as well. So
   * "lib/x86/a.dll" is X86 only, while "lib/a.dll" is taken for either architecture.
   */
  private static boolean isForArch(@NotNull String path, @NotNull DatabaseArtifactList.Item.Arch arch) {
    boolean x64 = path.contains("64");
    return arch == DatabaseArtifactList.Item.Arch.X86_64 ? x64 || !path.contains("86") : !x64;
  }

  /** The folder a zip pack is unpacked into (beside it, named after it), unpacked on first use. */
  @NotNull
  public File unpackZipIfNeeded(@NotNull File zip) {
    // "pack.zip" unpacks into the sibling folder "pack". An existing folder is returned without
    // extracting again.
    File dir = new File(zip.getParentFile(), zip.getName().replaceFirst("\\.zip$", ""));
    if (dir.isDirectory()) return dir;
    extract(zip, dir, null);
    return dir;
  }

  /** The folder holding the native libraries packed in the jar for the arch, extracted beside it; null when it packs none. */
  @Nullable
  public File getNativeLibrary(@NotNull File jar, @Nullable String name, @NotNull DatabaseArtifactList.Item.Arch arch) {
    // Each architecture gets its own folder, such as "driver.jar.natives-x86_64". Matching entries
    // are extracted again on every call, replacing earlier copies.
    File dir = new File(jar.getParentFile(), jar.getName() + ".natives-" + arch.name().toLowerCase());
    // A non-null name further requires the entry path to contain it as a substring.
    return extract(jar, dir, entry -> isNativeLibrary(entry) && isForArch(entry, arch) && (name == null || entry.contains(name))) ? dir : null;
  }

  /** The native libraries among the files of the artifact version, for the arch. */
  @NotNull
  public List<File> getNativeLibraries(@NotNull DatabaseArtifactList.ArtifactVersion version, @NotNull DatabaseArtifactList.Item.Arch arch) {
    List<File> result = new ArrayList<>();
    for (File f : version.files) {
      if (isNativeLibrary(f.getName()) && isForArch(f.getPath(), arch)) result.add(f);
    }
    return result;
  }

  private interface EntryFilter {
    boolean accept(String entryName);
  }

  private static boolean extract(@NotNull File archive, @NotNull File dir, @Nullable EntryFilter filter) {
    boolean any = false;
    try (ZipFile zip = new ZipFile(archive)) {
      Enumeration<? extends ZipEntry> entries = zip.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = entries.nextElement();
        // Folder entries are skipped, since their files' parent folders are created as needed.
        if (entry.isDirectory() || filter != null && !filter.accept(entry.getName())) continue;
        // Unfiltered extraction keeps each entry's relative path. Filtered extraction flattens it
        // to the bare file name, so same-named libraries from different folders overwrite one
        // another.
        Path target = dir.toPath().resolve(filter == null ? entry.getName() : new File(entry.getName()).getName()).normalize();
        // An entry whose normalized name would land outside the target folder, such as one with
        // "../", is skipped.
        if (!target.startsWith(dir.toPath())) continue;
        Files.createDirectories(target.getParent());
        try (InputStream in = zip.getInputStream(entry)) {
          Files.copy(in, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        any = true;
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // Returns true only if at least one entry was written. The native library lookup uses this to
    // return null when nothing was extracted.
    return any;
  }
}
