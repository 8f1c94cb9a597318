// Stand-in for the platform's search scope: the files of a project's folder, or of one file, that a subclass may narrow.
// Java, as the platform's is: its project is a getter, so a Kotlin subclass may keep a project of its own.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalVirtualFile;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import org.jetbrains.annotations.Nullable;

public class GlobalSearchScope {
  /** No files. */
  public static final GlobalSearchScope EMPTY_SCOPE = new GlobalSearchScope((Project)null);

  private final @Nullable Project myProject;
  private final @Nullable VirtualFile myFile;

  protected GlobalSearchScope(@Nullable Project project, @Nullable VirtualFile file) {
    myProject = project;
    myFile = file;
  }

  protected GlobalSearchScope(@Nullable Project project) {
    this(project, null);
  }

  /** A scope that its subclass's {@link #contains} decides. */
  protected GlobalSearchScope() {
    this(null, null);
  }

  public @Nullable Project getProject() {
    return myProject;
  }

  /** Whether the file is in the scope: the file of a file's scope, else a file in the project's folder. */
  public boolean contains(VirtualFile file) {
    if (myFile != null) return myFile.equals(file);
    String base = myProject == null ? null : myProject.getBasePath();
    return base != null && file.getPath().startsWith(base.replaceAll("/+$", "") + "/");
  }

  public final boolean accept(VirtualFile file) {
    return contains(file);
  }

  public boolean isSearchInModuleContent(Module aModule) {
    return true;
  }

  /**
   * Always false in this stub, even for allScope, whose platform counterpart answers true.
   */
  public boolean isSearchInLibraries() {
    return false;
  }

  /** The files in both scopes. */
  public final GlobalSearchScope intersectWith(GlobalSearchScope scope) {
    GlobalSearchScope outer = this;
    return new GlobalSearchScope(outer.getProject() != null ? outer.getProject() : scope.getProject()) {
      @Override
      public boolean contains(VirtualFile file) {
        return outer.contains(file) && scope.contains(file);
      }

      @Override
      public Sequence<VirtualFile> files() {
        return SequencesKt.filter(outer.files(), scope::contains);
      }
    };
  }

  /** The files of the project's folder, outside .git (a file's scope: that file). */
  public Sequence<VirtualFile> files() {
    if (myFile != null) return SequencesKt.sequenceOf(myFile);
    String basePath = myProject == null ? null : myProject.getBasePath();
    if (basePath == null) return SequencesKt.emptySequence();
    Path base = Path.of(basePath);
    try (Stream<Path> s = Files.walk(base)) {
      List<VirtualFile> files = s.filter(it -> Files.isRegularFile(it) && !base.relativize(it).startsWith(".git")).sorted()
        .map(it -> (VirtualFile)new LocalVirtualFile(it)).toList();
      return CollectionsKt.asSequence(files);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope(project);
  }

  /** The files of the scope of one of the file types. */
  public static GlobalSearchScope getScopeRestrictedByFileTypes(GlobalSearchScope scope, FileType... fileTypes) {
    Set<FileType> types = Set.of(fileTypes);
    return new GlobalSearchScope(scope.getProject()) {
      @Override
      public boolean contains(VirtualFile file) {
        return types.contains(file.getFileType()) && scope.contains(file);
      }

      @Override
      public Sequence<VirtualFile> files() {
        return SequencesKt.filter(scope.files(), it -> types.contains(it.getFileType()));
      }
    };
  }

  /** The project's files and its libraries; the stand-in's scopes hold the project's files. */
  public static GlobalSearchScope allScope(Project project) {
    return new GlobalSearchScope(project);
  }

  public static GlobalSearchScope fileScope(PsiFile file) {
    return new GlobalSearchScope(file.getProject(), file.getVirtualFile());
  }

  /**
   * Only the project's folder in this stub, unlike the platform's everything scope, which also
   * holds libraries.
   */
  public static GlobalSearchScope everythingScope(Project project) {
    return new GlobalSearchScope(project);
  }

  /** A module's files: its project's folder (a module has no roots of its own here). */
  public static GlobalSearchScope moduleScope(Module module) {
    return new GlobalSearchScope(module.getProject());
  }
}
