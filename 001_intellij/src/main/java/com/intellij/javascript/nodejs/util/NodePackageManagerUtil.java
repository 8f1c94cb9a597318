/*
 * Chooses and locates a Node package manager (npm or yarn) for the IDE. A reference named
 * "Project" stands for the package manager set in the project's settings: resolveRef first swaps
 * it for NpmManager's reference and then lets the shared resolver turn it into a package. Fields
 * built here offer that "Project" entry ahead of the plain npm and yarn names unless the field
 * itself is the project-level one. getValidNpmCliJsFilePath checks the package directory and
 * returns bin/yarn.js or bin/npm-cli.js inside it, depending on whether the path looks like a yarn
 * install.
 */
package com.intellij.javascript.nodejs.util;

import com.intellij.execution.ExecutionException;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodePackageManagerUtil {

  public static final String NPM_PACKAGE_NAME = "npm";
  public static final String YARN_PACKAGE_NAME = "yarn";
  public static final String YARN_LOCK_FILENAME = "yarn.lock";
  public static final String PACKAGE_MANAGER_LABEL = "Package &manager:";
  public static final String PROJECT_PACKAGE_MANAGER_REFERENCE_NAME = "Project";
  /**
   * Built with projectField false, so its list includes the "Project" entry; RESOLVER also
   * resolves through this descriptor.
   */
  public static final NodePackageDescriptor DESCRIPTOR = new NpmPackageDescriptor(false);

  private static final String NPM_CLI_JS_RELATIVE_PATH = "bin" + File.separator + "npm-cli.js";

  /**
   * One resolver shared by every resolveRef call.
   */
  private static final NodePackageRefResolver RESOLVER = new NodePackageRefResolver(null, DESCRIPTOR, null);

  private NodePackageManagerUtil() {
  }

  @NotNull
  public static NodePackageRef createProjectPackageManagerPackageRef() {
    return NodePackageRef.create(PROJECT_PACKAGE_MANAGER_REFERENCE_NAME);
  }

  public static boolean isProjectPackageManagerPackageRef(@NotNull NodePackageRef packageRef) {
    return PROJECT_PACKAGE_MANAGER_REFERENCE_NAME.equals(packageRef.getReferenceName());
  }

  @NotNull
  public static NodePackageField createPackageManagerPackageField(@NotNull NodeJsInterpreterField interpreterField,
                                                                  boolean projectField) {
    // With projectField true, the field's dropdown leaves out the "Project" entry (see
    // listPackageRefs).
    return new NodePackageField(interpreterField, new NpmPackageDescriptor(projectField), null);
  }

  /**
   * If {@code packageManagerPkg} is YARN-like, find {@code &sl;bin\yarn.js},
   * otherwise find {@code &sl;bin\npm-cli.js},
   * returns valid file path if such exists
   */
  @NotNull
  public static String getValidNpmCliJsFilePath(@NotNull NodePackage packageManagerPkg) throws ExecutionException {
    String npmPackageDirPath = packageManagerPkg.getSystemIndependentPath();
    // An empty path and a relative or non-directory path throw different messages, so the user
    // sees which input is wrong.
    if (StringUtil.isEmpty(npmPackageDirPath)) {
      throw new ExecutionException("Please specify npm or yarn package");
    }
    File npmPackageDir = new File(npmPackageDirPath);
    if (!npmPackageDir.isAbsolute() || !npmPackageDir.isDirectory()) {
      throw new ExecutionException("Please correct path to npm or yarn package: no such directory \"" + npmPackageDirPath + "\"");
    }
    // For example, "/opt/node_modules/yarn" yields "/opt/node_modules/yarn/bin/yarn.js", while
    // "/opt/node_modules/npm" yields ".../npm/bin/npm-cli.js".
    if (isYarnAlikePackage(packageManagerPkg)) {
      return findValidFile(npmPackageDir, "bin" + File.separator + "yarn.js");
    }
    else {
      return findValidFile(npmPackageDir, NPM_CLI_JS_RELATIVE_PATH);
    }
  }

  public static boolean isYarnAlikePackageRef(@NotNull NodePackageRef packageManagerPkgRef) {
    NodePackage pkg = packageManagerPkgRef.getConstantPackage();
    // A constant package is judged by its path; otherwise the reference name is searched
    // case-insensitively, so "Yarn" counts, and a null name throws NullPointerException.
    if (pkg != null) {
      return isYarnAlikePackage(pkg);
    }
    else {
      return StringUtil.containsIgnoreCase(Objects.requireNonNull(packageManagerPkgRef.getReferenceName()), YARN_PACKAGE_NAME);
    }
  }

  public static boolean isYarnAlikePackage(@NotNull NodePackage packageManagerPkg) {
    // Only the last path segment is tested here, case-insensitively, so "/opt/Yarn-stable"
    // matches.
    String packageName = PathUtil.getFileName(packageManagerPkg.getSystemIndependentPath());
    if (StringUtil.containsIgnoreCase(packageName, YARN_PACKAGE_NAME)) {
      return true;
    }
    // This fallback searches the whole path case-sensitively, so "/opt/yarn/libexec" matches but
    // "/opt/Yarn/libexec" does not.
    if ("libexec".equals(packageName) && packageManagerPkg.getSystemIndependentPath().contains("yarn")) {
      return true;  // the package path may point to the libexec directory of a yarn installation
    }
    return false;
  }

  @NotNull
  private static String findValidFile(@NotNull File packageDir, @NotNull String relativePath) throws ExecutionException {
    File mainJsFile = new File(packageDir, relativePath);
    // isFile also rejects a directory with that name; the returned path is absolute because
    // packageDir was checked to be absolute.
    if (!mainJsFile.isFile()) {
      throw new ExecutionException("Please specify npm or yarn package: cannot find \"" + relativePath + "\" inside \"" + packageDir + "\" directory");
    }
    return mainJsFile.getAbsolutePath();
  }

  @Nullable
  public static NodePackage resolveRef(@NotNull NodePackageRef ref, @NotNull Project project,
                                       @Nullable NodeJsInterpreter interpreter) {
    // Dereferencing comes first so a "Project" reference resolves to the project's configured
    // manager rather than to a package literally named "Project".
    return RESOLVER.resolve(DESCRIPTOR.dereferenceIfProjectRef(project, ref), interpreter);
  }

  private static class NpmPackageDescriptor extends NodePackageDescriptor {

    private final boolean myProjectField;

    public NpmPackageDescriptor(boolean projectField) {
      super(NPM_PACKAGE_NAME, YARN_PACKAGE_NAME);
      myProjectField = projectField;
    }

    @NotNull
    @Override
    public NodePackageRef createPackageRef(@NotNull String text) {
      // "npm", "yarn" and "Project" become plain named references; any other text, such as a
      // directory path, is handled by the superclass.
      if (getPackageNames().contains(text) || PROJECT_PACKAGE_MANAGER_REFERENCE_NAME.equals(text)) {
        return NodePackageRef.create(text);
      }
      else {
        return super.createPackageRef(text);
      }
    }

    @NotNull
    @Override
    public NodePackageRef dereferenceIfProjectRef(@NotNull Project project, @NotNull NodePackageRef ref) {
      if (isProjectPackageManagerPackageRef(ref)) {
        return NpmManager.getInstance(project).getPackageRef();
      } else {
        return ref;
      }
    }

    @NotNull
    @Override
    public List<NodePackageRef> listPackageRefs(@NotNull Project project, @Nullable NodeJsInterpreter interpreter,
                                                @Nullable VirtualFile contextFileOrDirectory) {
      List<NodePackageRef> result = ContainerUtil.newArrayList();
      // List order is "Project" (non-project fields only), then npm and yarn, then the superclass
      // entries; duplicates are not removed.
      if (!myProjectField) {
        result.add(createProjectPackageManagerPackageRef());
      }
      for (String pkgName : getPackageNames()) {
        result.add(NodePackageRef.create(pkgName));
      }
      // The superclass is asked with a null interpreter, not the one passed in.
      List<NodePackageRef> refs = super.listPackageRefs(project, null, contextFileOrDirectory);
      result.addAll(refs);
      return result;
    }
  }

}
