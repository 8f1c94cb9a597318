package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.text.SemVer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An installed npm package: its folder. */
public class NodePackage {
  private final String myPath;
  private final @Nullable String myName;
  private final @Nullable SemVer myVersion;

  public NodePackage(@NotNull String path) {
    this(path, null, null);
  }

  /** A package known by its name and version (a download not looked into yet), at [path]. */
  public NodePackage(@NotNull String path, @Nullable String name, @Nullable SemVer version) {
    // A given name and version win over the package.json, which is then not read for them.
    myPath = path;
    myName = name;
    myVersion = version;
  }

  /** The package's version: the one it was made with, else the one in its package.json. */
  public @Nullable SemVer getVersion() {
    // Without a given version, package.json is read from disk on every call; a missing or
    // non-string "version" gives null.
    if (myVersion != null) return myVersion;
    JsonObject packageJson = readPackageJson();
    JsonElement version = packageJson != null ? packageJson.get("version") : null;
    return version != null && version.isJsonPrimitive() ? SemVer.parseFromText(version.getAsString()) : null;
  }

  public @NotNull String getSystemDependentPath() {
    return myPath.replace('/', File.separatorChar);
  }

  public @NotNull String getSystemIndependentPath() {
    return myPath.replace('\\', '/');
  }

  /** The package's name: the name in its package.json, else its folder's name (with the scope folder for a scoped package). */
  public @NotNull String getName() {
    // The file is read again on every call that has no given name.
    if (myName != null) return myName;
    JsonObject packageJson = readPackageJson();
    JsonElement name = packageJson != null ? packageJson.get("name") : null;
    if (name != null && name.isJsonPrimitive()) return name.getAsString();
    Path dir = Path.of(getSystemDependentPath());
    Path parent = dir.getParent();
    String folder = String.valueOf(dir.getFileName());
    // Used only with no name in package.json. For example, .../node_modules/@types/node gives
    // "@types/node", and .../node_modules/lodash gives "lodash".
    return parent != null && parent.getFileName() != null && parent.getFileName().toString().startsWith("@")
           ? parent.getFileName() + "/" + folder : folder;
  }

  public boolean isValid() {
    // Only a regular file counts; a folder named package.json does not.
    return Files.isRegularFile(Path.of(getSystemDependentPath(), "package.json"));
  }

  /**
   * The file of a command the package declares under "bin" (a string for a package with one command, else an object of
   * command names), or of [relativePath] in the package when it has no such command; null when that file is not there.
   */
  public @Nullable File findBinFile(@NotNull String binName, @Nullable String relativePath) {
    JsonObject packageJson = readPackageJson();
    String bin = null;
    JsonElement binElement = packageJson != null ? packageJson.get("bin") : null;
    // A string "bin" is the package's only command, so it is taken whatever binName is.
    if (binElement != null && binElement.isJsonPrimitive()) {
      bin = binElement.getAsString();
    }
    else if (binElement != null && binElement.isJsonObject()) {
      JsonElement command = binElement.getAsJsonObject().get(binName);
      // An object without binName but with exactly one entry has that entry taken, e.g. {"tsc":
      // "bin/tsc"} for any binName.
      if (command == null && binElement.getAsJsonObject().size() == 1) {
        command = binElement.getAsJsonObject().entrySet().iterator().next().getValue();
      }
      if (command != null && command.isJsonPrimitive()) bin = command.getAsString();
    }
    // relativePath is used only when "bin" gives no path.
    if (bin == null) bin = relativePath;
    if (bin == null) return null;
    // Normalized, so "./bin/x" and "../x" resolve against the folder. The result must be a regular
    // file.
    File file = Path.of(getSystemDependentPath()).resolve(bin).normalize().toFile();
    return file.isFile() ? file : null;
  }

  /** Null when the package is usable, else why not, naming it by [packageLabel]. */
  public @Nullable String validateAndGetErrorMessage(@NotNull String packageLabel, @Nullable Project project, @Nullable NodeJsInterpreter interpreter) {
    // A blank path is checked first, so it reads as unspecified rather than as a missing folder.
    if (StringUtil.isEmptyOrSpaces(myPath)) return "Unspecified " + packageLabel;
    if (!Files.isDirectory(Path.of(getSystemDependentPath()))) return "Please specify " + packageLabel + " correctly: no folder " + myPath;
    if (!isValid()) return "Please specify " + packageLabel + " correctly: no package.json in " + myPath;
    return null;
  }

  private @Nullable JsonObject readPackageJson() {
    try {
      // A missing or unreadable file, or malformed JSON, gives null and no exception.
      JsonElement element = JsonParser.parseString(Files.readString(Path.of(getSystemDependentPath(), "package.json")));
      // A top-level value that is not an object also gives null.
      return element.isJsonObject() ? element.getAsJsonObject() : null;
    }
    catch (IOException | RuntimeException e) {
      return null;
    }
  }

  /**
   * The first of [packageNames] installed for the project (in node_modules from the project's folder up) or among the
   * interpreter's global packages; an empty package when none is.
   */
  public static @NotNull NodePackage findPreferredPackage(@NotNull Project project, @NotNull List<String> packageNames,
                                                          @Nullable NodeJsInterpreter interpreter) {
    for (String name : packageNames) {
      // Names are tried in list order. For the first name with any hit, the first hit found is
      // returned.
      List<NodePackage> available = new NodePackageDescriptor(name).listAvailable(project, interpreter, project.getBaseDir());
      if (!available.isEmpty()) return available.get(0);
    }
    // An empty path, which validateAndGetErrorMessage reports as unspecified.
    return new NodePackage("");
  }

  /** The folder that holds the interpreter's global packages (lib/node_modules beside its bin folder). */
  public static @Nullable Path getGlobalPackagesDir(@Nullable NodeJsInterpreter interpreter) {
    // Only local interpreters have a folder here. For example, /usr/local/bin/node gives
    // /usr/local/lib/node_modules.
    if (!(interpreter instanceof NodeJsLocalInterpreter)) return null;
    Path bin = Path.of(((NodeJsLocalInterpreter)interpreter).getInterpreterSystemDependentPath()).getParent();
    // A path too short to have a bin folder and a home above it gives null.
    Path home = bin != null ? bin.getParent() : null;
    return home != null ? home.resolve("lib").resolve("node_modules") : null;
  }

  @Override
  public boolean equals(Object o) {
    // The class must match exactly, so an NpmNodePackage never equals a NodePackage at the same
    // path. Paths are compared as given, so "a/b" and "a\b" differ.
    return o != null && o.getClass() == getClass() && ((NodePackage)o).myPath.equals(myPath);
  }

  @Override
  public int hashCode() {
    // Hashes the path as given, in step with equals.
    return myPath.hashCode();
  }

  @Override
  public String toString() {
    return myPath;
  }
}
