package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tsconfig.json files of a project: which one a file belongs to, and what each sets.
 */
public interface TypeScriptConfigService {
  /** Which files (by their id) a scope holds. */
  @FunctionalInterface
  interface IntPredicate {
    boolean test(int fileId);
  }

  /** The config a file is compiled with: the nearest tsconfig.json in its folder or above it in the project. */
  @Nullable TypeScriptConfig getPreferableConfig(@NotNull VirtualFile file);

  /** As [getPreferableConfig]: the config whose folder holds the file. */
  @Nullable TypeScriptConfig getDirectIncludePreferableConfig(@NotNull VirtualFile file);

  /**
   * Null for a null or invalid file, and when its text is no JSON object.
   */
  @Nullable TypeScriptConfig parseConfigFile(@Nullable VirtualFile configFile);

  /** The project's tsconfig.json files that no other config's folder holds. */
  @NotNull List<VirtualFile> getRootConfigFiles();

  /** [listener] gets each config file that changed, until [parent] is disposed. */
  void addConfigListener(@NotNull Consumer<VirtualFile> listener, @NotNull Disposable parent);

  /**
   * Holds static access only and cannot be instantiated.
   */
  final class Provider {
    private Provider() {}

    /**
     * Returns the one project-level instance of TypeScriptConfigServiceImpl.
     */
    public static @NotNull TypeScriptConfigService get(@NotNull Project project) {
      return project.getService(TypeScriptConfigServiceImpl.class);
    }

    /**
     * Goes through the project's service, so parsed configs are cached there.
     */
    public static @Nullable TypeScriptConfig parseConfigFile(@NotNull Project project, @Nullable VirtualFile configFile) {
      return get(project).parseConfigFile(configFile);
    }
  }
}
