package com.intellij.javascript.nodejs.packageJson;

import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.messages.Topic;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The package.json files of a project.
 */
@Service(Service.Level.PROJECT)
public final class PackageJsonFileManager {
  /** Told when package.json files of the project change. */
  public static final Topic<PackageJsonChangesListener> CHANGES_TOPIC = Topic.create("package.json changes", PackageJsonChangesListener.class);

  private final Project project;

  public PackageJsonFileManager(Project project) {
    this.project = project;
  }

  /** The package.json files under the project folder, outside node_modules and hidden folders. */
  public Set<VirtualFile> getValidPackageJsonFiles() {
    // Linked, so a folder's package.json comes before those of its subfolders.
    Set<VirtualFile> result = new LinkedHashSet<>();
    VirtualFile dir = ProjectUtil.guessProjectDir(project);
    // With no project folder to go by, the set is empty.
    if (dir != null) collect(dir, result);
    return result;
  }

  private static void collect(VirtualFile dir, Set<VirtualFile> result) {
    VirtualFile packageJson = PackageJsonUtil.findChildPackageJsonFile(dir);
    if (packageJson != null) result.add(packageJson);
    for (VirtualFile child : dir.getChildren()) {
      // Skipping node_modules and dot folders (e.g. .git) leaves out installed packages. Every
      // other folder is walked down to the bottom.
      if (child.isDirectory() && !child.getName().equals("node_modules") && !child.getName().startsWith(".")) collect(child, result);
    }
  }

  /** Files are read from disk when asked, so the package.json files may have changed at each read. */
  public ModificationTracker getModificationTracker() {
    // This changes on every structural change in the file system (created, deleted, moved or
    // renamed files), not on edits of a file's text.
    return VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS;
  }

  public static PackageJsonFileManager getInstance(Project project) {
    return project.getService(PackageJsonFileManager.class);
  }

  /** Told when package.json files of the project change. */
  @FunctionalInterface
  public interface PackageJsonChangesListener {
    void onChange();
  }
}
