package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tsconfig.json: its file and the compiler options it sets.
 */
public interface TypeScriptConfig {
  @NotNull VirtualFile getConfigFile();

  /**
   * The folder that holds the config file; path options resolve against it.
   */
  @NotNull VirtualFile getConfigDirectory();

  boolean allowJs();

  boolean compileOnSave();

  /** Whether the file sets `compileOnSave` itself. */
  boolean hasExplicitCompileOnSave();

  boolean resolveJsonModule();

  /** The `compilerOptions` object as it is written. */
  @NotNull Map<String, Object> getRawCompilerOptions();

  /**
   * Null when baseUrl is unset or names no existing file.
   */
  @Nullable VirtualFile getBaseUrl();

  @Nullable VirtualFile getRootDirFile();

  @NotNull Collection<VirtualFile> getRootDirsFiles();

  @NotNull Collection<VirtualFile> getTypeRoots();
}
