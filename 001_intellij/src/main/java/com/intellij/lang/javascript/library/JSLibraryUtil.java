/*
 * Decides whether JavaScript/CSS files and paths are probably third-party library code, and maps
 * minified library URLs to their development versions. URL helpers ask JSCDNLibManager first, then
 * a small table of exact file names, then generic minification suffixes. VirtualFile helpers walk
 * parent chains looking for node_modules, bower_components or jspm_packages, in some cases
 * stopping at a given ancestor. Other helpers find config files and node_modules roots upward,
 * resolve a content root, build a project scope without library files, and mark files dirty before
 * queuing a VFS refresh.
 */
package com.intellij.lang.javascript.library;

import com.intellij.lang.javascript.frameworks.modules.JSUrlImportsUtil;
import com.intellij.lang.javascript.psi.util.JSProjectUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.BaseProjectDirectories;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.RefreshQueue;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.util.HtmlUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSLibraryUtil {
	public static final Logger LOG = Logger.getInstance(JSLibraryUtil.class);

	/**
	 * Matched as substrings of the file name and replaced by "."; only the first marker found in
	 * this order is used, so "jquery.min.js" becomes "jquery.js" and "foo-min.js" becomes
	 * "foo.js".
	 */
	private static final String[] MIN_SUFFIXES = new String[]{".min.", "-min.", "-yui-compressed"};

	/**
	 * Exact file names whose development file cannot be derived from MIN_SUFFIXES; filled once by
	 * the static block and only read afterwards.
	 */
	private static final HashMap<String, String> MIN_TO_DEV_VERSION_MAP = new HashMap<String, String>();

	public static final String NODE_MODULES = "node_modules";
	public static final String BOWER_COMPONENTS = "bower_components";
	private static final String JSPM_PACKAGES = "jspm_packages";

	/**
	 * Directory names that mark a library root; the set gives lookups by name for
	 * getLibraryFolder.
	 */
	public static final String[] LIBRARY_DIR_NAMES = {NODE_MODULES, BOWER_COMPONENTS, JSPM_PACKAGES};
	public static final Set<String> LIBRARY_ROOT_DIR_NAME_SET = Set.of(LIBRARY_DIR_NAMES);

	private static final String JS_EXT = ".js";
	private static final String CSS_EXT = ".css";

	private JSLibraryUtil() {
	}

	static {
		MIN_TO_DEV_VERSION_MAP.put("dojo.xd.js", "dojo.xd.js.uncompressed.js");
		MIN_TO_DEV_VERSION_MAP.put("dojo.js", "dojo.js.uncompressed.js");
		MIN_TO_DEV_VERSION_MAP.put("ext-core.js", "ext-core-debug.js");
		MIN_TO_DEV_VERSION_MAP.put("swfobject.js", "swfobject_src.js");
		MIN_TO_DEV_VERSION_MAP.put("webfont.js", "webfont_debug.js");
	}

	public static boolean containsLibURL(String location) {
		// True only when the location has an HTML prefix as judged by HtmlUtil and either ends in
		// .js or .css or is a known CDN URL.
		return HtmlUtil.hasHtmlPrefix(location) &&
				(isPossibleLibFile(location) || JSCDNLibManager.getLibraryForUrl(location) != null);
	}

	public static String getDevVersionLocation(@NotNull String location, boolean forDownload) {
		// Order of lookup: the CDN library's non-minified URL, then locations not ending in
		// .js/.css are returned unchanged, then the exact-name table, then the suffix rule.
		final JSCDNLibManager.JSCDNLibrary library = JSCDNLibManager.getLibraryForUrl(location);

		if (library != null) {
			return library.getNonMinifiedUrl(forDownload);
		}
		else if (!isPossibleLibFile(location)) {
			return location;
		}

		final String fileName = extractFileName(location);

		if (MIN_TO_DEV_VERSION_MAP.containsKey(fileName)) {
			return location.replace(fileName, MIN_TO_DEV_VERSION_MAP.get(fileName));
		} else {
			return convertLocationSuffixToNonMinimized(location);
		}
	}

	/**
	 * Returns the location unchanged when no marker matches, e.g. "lib/app.js" stays as is while
	 * "lib/jquery.min.js" becomes "lib/jquery.js".
	 */
	public static String convertLocationSuffixToNonMinimized(@NotNull String location) {
		final String oldFileName = extractFileName(location);
		String fileName = oldFileName;

		for (String minSuffix : MIN_SUFFIXES) {
			if (fileName.contains(minSuffix)) {
				// Replaces against the original name and returns at once, so at most one marker is
				// ever removed.
				fileName = oldFileName.replace(minSuffix, ".");
				return location.replace(oldFileName, fileName);
			}
		}
		return location;
	}

	private static boolean isPossibleLibFile(final String location) {
		return location.endsWith(JS_EXT) || location.endsWith(CSS_EXT);
	}

	public static String makeUniqueFileName(String filePath, boolean adjustFileName) {
		if (adjustFileName) {
			filePath = getDevVersionLocation(filePath, false);
		}
		for (String prefix : HTTP_PREFIXES) {
			if (filePath.contains(prefix)) {
				filePath = filePath.replace(prefix, "http_");
				break;
			}
		}

		// Both separator styles are flattened so the result can serve as a single file name.
		return filePath.replace('/', '_').replace('\\', '_');
	}

	private static String extractFileName(final String filePath) {
		// Prefers '/' and falls back to the platform separator only when the string has no '/';
		// with neither, the whole string is the name.
		int fileSepIndex = filePath.lastIndexOf('/');

		if(fileSepIndex < 0) {
			fileSepIndex = filePath.lastIndexOf(File.separatorChar);
		}

		return fileSepIndex >= 0 ? filePath.substring(fileSepIndex + 1) : filePath;
	}

	/**
	 * Example: "js/jquery.min.js" gives "jquery.js" after suffix stripping and then "jquery" after
	 * the last extension is cut; "dojo.xd.js" is in the table, so it skips stripping and gives
	 * "dojo.xd".
	 */
	public static String getLibName(String location) {
		final JSCDNLibManager.JSCDNLibrary library = JSCDNLibManager.getLibraryForUrl(location);

		if (library != null) {
			return library.getLibraryName();
		}

		String libName = extractFileName(location);

		if(!MIN_TO_DEV_VERSION_MAP.containsKey(libName)) {
			for(String minSuffix : MIN_SUFFIXES) {
				if (libName.contains(minSuffix)) {
					libName = libName.replace(minSuffix, ".");
					break;
				}
			}
		}

		final int dotIndex = libName.lastIndexOf('.');

		if (dotIndex >= 0) {
			libName = libName.substring(0, dotIndex);
		}

		return libName;
	}

	private static final String[] HTTP_PREFIXES = {"http://", "https://"};
	public static boolean isProbableLibraryFile(@NotNull VirtualFile file, @Nullable Project project) {
		// The guessed project directory becomes the stop point; a null project means the whole
		// parent chain is searched. This overload also checks the remote modules library.
		return isProbableLibraryFile(file, project == null ? null : ProjectUtil.guessProjectDir(project));
	}

	public static boolean isProbableLibraryFile(@NotNull VirtualFile file) {
		// Unlike the overload with a stop file, this one walks to the filesystem root and does not
		// consult JSUrlImportsUtil.
		return isPredefinedLibraryFile(file) || hasDirectoryInPath(file, LIBRARY_DIR_NAMES, null);
	}

	public static boolean isProbableLibraryFile(@NotNull VirtualFile file, @Nullable VirtualFile fileToStop) {
		return isPredefinedLibraryFile(file) || hasDirectoryInPath(file, LIBRARY_DIR_NAMES, fileToStop) || JSUrlImportsUtil.isInRemoteModulesLibrary(file);
	}

	private static boolean isPredefinedLibraryFile(@NotNull VirtualFile file) {
		return JSCorePredefinedLibrariesProvider.getAllJSPredefinedLibraryFiles().contains(file);
	}

	/**
	 * Finds the outermost library package. For /p/node_modules/a/node_modules/b/x.js with
	 * "node_modules", the first step yields b, the walk goes on from b's grandparent a, which
	 * yields a, and then /p yields nothing, so a is returned. Returns file itself when no library
	 * folder is found. Stops early when a result is not strictly inside stopFolder.
	 */
	public static VirtualFile getTopLibraryFolder(@NotNull VirtualFile file, @NotNull String libraryFolder, @Nullable final VirtualFile stopFolder) {
		VirtualFile current = file;
		VirtualFile currentTarget = file;
		while (true) {
			currentTarget = getLibraryFolder(currentTarget, libraryFolder);
			if (currentTarget == null || (stopFolder != null && !VfsUtilCore.isAncestor(stopFolder, currentTarget, true))) {
				break;
			}
			current = currentTarget;
			if (current.getParent() == null || current.getParent().getParent() == null) {
				break;
			}
			// Jumps above the library directory itself so the next search cannot match the same
			// folder again.
			currentTarget = current.getParent().getParent();
		}
		return current;
	}

	/**
	 * Searches for {@code libraryName} ancestor dir of fileOrDir
	 * @param fileOrDir file or dir
	 * @param libraryName ancestor library folder
	 * @return ancestor library folder
	 */
	@Nullable
	public static VirtualFile findAncestorLibraryDir(@NotNull VirtualFile fileOrDir, @NotNull String libraryName) {
		// Starts at the parent, so fileOrDir itself never matches even if it has that name; the
		// nearest matching ancestor wins.
		for(VirtualFile f = fileOrDir.getParent(); f != null; f = f.getParent()) {
			if(StringUtil.equals(libraryName, f.getNameSequence())) {
				return f;
			}
		}

		return null;
	}

	public static VirtualFile getLibraryFolder(@NotNull VirtualFile file) {
		return getLibraryFolder(file, LIBRARY_ROOT_DIR_NAME_SET);
	}

	public static VirtualFile getLibraryFolder(@NotNull VirtualFile file, @NotNull String parentLibraryFolder) {
		return getLibraryFolder(file, Collections.singleton(parentLibraryFolder));
	}

	/**
	 * Returns the direct child of the nearest library directory on the path, starting with file
	 * itself, e.g. /p/node_modules/lodash/fp/map.js gives /p/node_modules/lodash; null when no
	 * ancestor has a listed name.
	 */
	@Nullable
	private static VirtualFile getLibraryFolder(@NotNull final VirtualFile file, @NotNull Set<String> parentLibraryFolders) {
		VirtualFile current = file;
		while (current != null) {
			VirtualFile parent = current.getParent();
			CharSequence parentName = parent == null ? null : parent.getNameSequence();
			if (parentName != null && parentLibraryFolders.contains(parentName.toString())) {
				return current;
			}
			current = parent;
		}

		return null;
	}

	public static boolean hasDirectoryInPath(@NotNull VirtualFile file, final String @NotNull [] dirNames, @Nullable final VirtualFile fileToStop) {
		return findDirectoryInPath(file, dirNames, fileToStop) != null;
	}

	@Nullable
	public static VirtualFile findDirectoryInPath(@NotNull VirtualFile file, final String @NotNull [] dirNames, @Nullable final VirtualFile fileToStop) {
		// fileToStop is excluded: the walk ends on reaching it without checking its name, and a
		// null stop means the walk runs to the root. All names are tested at each level, so the
		// nearest match is returned.
		for (VirtualFile parent = file.getParent(); parent != null && !parent.equals(fileToStop); parent = parent.getParent()) {
			final CharSequence name = parent.getNameSequence();
			for (String dirName : dirNames) {
				if (StringUtil.equals(dirName, name)) return parent;
			}
		}
		return null;
	}

	public static boolean hasDirectoryInPath(@NotNull VirtualFile file, @NotNull final String directoryName, @Nullable final VirtualFile fileToStop) {
		VirtualFile parent = file.getParent();
		// Single-name variant with the same stop rule as findDirectoryInPath.
		while (parent != null && !parent.equals(fileToStop)) {
			if (StringUtil.equals(directoryName, parent.getNameSequence())) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}

	public static boolean isProbableLibraryPath(@NotNull String filePath) {
		// Backslashes become '/' first so the segment check below works for Windows paths.
		filePath = FileUtil.toSystemIndependentName(filePath);

		for (String dirName : LIBRARY_DIR_NAMES) {
			if(containsDirInSystemIndependentPath(filePath, dirName)) {
				return true;
			}
		}

		return false;
	}

	public static boolean containsDirInPath(@NotNull String filePath, @NotNull String dirName) {
		filePath = FileUtil.toSystemIndependentName(filePath);

		return containsDirInSystemIndependentPath(filePath, dirName);
	}

	private static boolean containsDirInSystemIndependentPath(@NotNull String filePath, @NotNull String dirName) {
		// A hit counts only as a whole path segment: it must start the path or follow '/', and end
		// the path or precede '/'. In "a/node_modules_x/node_modules/b" the first hit is rejected
		// because '_' follows, and the search resumes past it and accepts the second.
		for (int ind = filePath.indexOf(dirName); ind >= 0; ind = filePath.indexOf(dirName, ind + dirName.length())) {
			if((ind == 0 || filePath.charAt(ind - 1) == '/') &&
					(ind + dirName.length() == filePath.length() || filePath.charAt(ind + dirName.length()) == '/')) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Works same as {@link LocalFileSystem#findFileByIoFile(File)} but checks whether the file is present in filesystem
	 * @Nullable - if file was not found
	 * @param localFileSystem filesystem to search in
	 * @param ioFile native file
	 */
	@Nullable
	public static VirtualFile findFileByIoFile(@NotNull final LocalFileSystem localFileSystem, @NotNull final File ioFile) {
		// isFile is false for directories and missing paths, so both log a warning and return
		// null.
		if (!ioFile.isFile()) {
			LOG.warn("Cannot find " + ioFile.getAbsolutePath() + ", the installation is possibly broken.");
			return null;
		}

		final VirtualFile file = localFileSystem.findFileByIoFile(ioFile);

		if (file != null) {
			return file;
		} else {
			LOG.warn("Cannot find virtual file for " + ioFile.getAbsolutePath());
			return null;
		}
	}

	/**
	 * The search includes file itself as the first candidate parent.
	 */
	public static VirtualFile findUpClosestNodeModulesResolveRoot(@NotNull VirtualFile file) {
		return findUpClosestNodeModulesResolveRoot(file, true);
	}

	@Nullable
	public static VirtualFile findConfigFile(@Nullable VirtualFile file, @NotNull String configName) {
		if (file == null) {
			return null;
		}

		// Searches from the directory itself or from a file's parent upward and returns the
		// nearest valid regular file with that name; directories with that name are skipped.
		VirtualFile currentFile = file.isDirectory() ? file : file.getParent();
		while (currentFile != null) {
			VirtualFile configFile = currentFile.findChild(configName);
			if (configFile != null && configFile.isValid() && !configFile.isDirectory()) {
				return configFile;
			}
			currentFile = currentFile.getParent();
		}
		return null;
	}

	@Nullable
	public static VirtualFile findUpClosestNodeModulesResolveRoot(@NotNull VirtualFile file, boolean checkImportedFileForNodeModulesRoot) {
		// When the flag is not set, the search starts from the parent, so a directory passed as file
		// is not itself searched for a node_modules child.
		VirtualFile parent = checkImportedFileForNodeModulesRoot ? file : file.getParent();
		for (; parent != null; parent = parent.getParent()) {
			final VirtualFile child = parent.findChild(NODE_MODULES);
			// Only a directory counts, and the nearest ancestor's node_modules wins.
			if (child != null && child.isDirectory()) {
				return child;
			}
		}
		return null;
	}

	@Nullable
	public static VirtualFile findFileByIO(@NotNull File ioFile, boolean includeInvalid) {
		final VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(ioFile);

		// With includeInvalid a stale VirtualFile can be returned; the warning is suppressed in
		// unit-test mode.
		if (virtualFile != null && (includeInvalid || virtualFile.isValid())) {
			return virtualFile;
		} else {
			if (!ApplicationManager.getApplication().isUnitTestMode()) {
				LOG.warn("Cannot find virtual file " + ioFile.getName() + " by file " + ioFile.getPath());
			}
			return null;
		}
	}

	/**
	 * Stores a Ref even for null, so the cache records a failed lookup, unlike a missing key; any
	 * earlier entry is overwritten. The argument is returned so callers can cache and return in
	 * one step.
	 */
	@Contract("_, null, _-> null")
	@Nullable
	public static VirtualFile cacheFile(@NotNull String libFileName, @Nullable VirtualFile file, @NotNull Map<String, Ref<VirtualFile>> cache) {
		cache.put(libFileName, Ref.create(file));
		return file;
	}

	@Contract("_, null -> null")
	public static VirtualFile getContentRootForFile(@NotNull Project project, @Nullable VirtualFile file) {
		// Fallback chain: base directory of the file, then content root of its parent, then for
		// library files the content root above their source root, then BaseProjectDirectories.
		// Each step reassigns file, so later steps work from the parent or the source root's
		// parent.
		if (file == null) return null;
		ProjectFileIndex fileIndex = ProjectFileIndex.getInstance(project);
		VirtualFile contentRoot = JSProjectUtil.getBaseDirectoryForFile(project, file, false);
		if (contentRoot == null) {
			file = file.getParent();
			if (file != null) contentRoot = fileIndex.getContentRootForFile(file, false);
		}
		if (contentRoot == null && file != null && fileIndex.isInLibrary(file)) {
			final VirtualFile sourceRoot = fileIndex.getSourceRootForFile(file);
			file = sourceRoot != null ? sourceRoot.getParent() : null;
			if (file != null) contentRoot = fileIndex.getContentRootForFile(file, false);
		}
		if (contentRoot == null && file != null) {
			contentRoot = BaseProjectDirectories.getInstance(project).getBaseDirectoryFor(file);
		}
		return contentRoot;
	}

	@NotNull
	public static GlobalSearchScope getContentScopeWithoutLibraries(@NotNull final Project project) {
		final GlobalSearchScope scope = ProjectScope.getContentScope(project);

		final ProjectFileIndex fileIndex = ProjectFileIndex.getInstance(project);

		// Keeps content-scope files that are valid regular files, not under a library directory
		// name anywhere in their path, and not in the project's library index.
		final GlobalSearchScope scope1 = scope.intersectWith(new GlobalSearchScope() {
			@Override
			public boolean contains(@NotNull final VirtualFile file) {
				return file.isValid()
						&& !file.isDirectory()
						&& !isProbableLibraryFile(file)
						&& !fileIndex.isInLibrary(file);
			}

			// Declares module content as searchable and libraries as not, matching the filter in
			// contains.
			@Override
			public boolean isSearchInModuleContent(@NotNull final Module aModule) {
				return true;
			}

			@Override
			public boolean isSearchInLibraries() {
				return false;
			}
		});
		return scope1;
	}

	public static boolean isInProjectAndOutsideOfLibraryRoots(@NotNull Project project, @NotNull final VirtualFile file) {
		// Library directory names count only below the base directory; a node_modules above the
		// base directory, or a file with no base directory, gives the result shown by the check,
		// false for the latter.
		VirtualFile contentRoot = JSProjectUtil.getBaseDirectoryForFile(project, file, false);
		return contentRoot != null && !hasDirectoryInPath(file, LIBRARY_DIR_NAMES, contentRoot);
	}

	/**
	 *
	 * Mark virtual files as "dirty" and refresh in order to refresh
	 * corresponding files
	 *
	 * @param async - whether refresh is asynchronous
	 * @param recursive - should refresh files recursively
	 * @param reloadChildren - whether to reload children
	 * @param modalityState - modality state
	 * @param finishRunnable - finish runnable
	 * @param files - files to mark for refresh
	 *
	 */
	public static void markDirtyAndRefresh(boolean async,
										   boolean recursive,
										   boolean reloadChildren,
										   @NotNull ModalityState modalityState,
										   @Nullable Runnable finishRunnable,
										   File @NotNull ... files) {
		LocalFileSystem fileSystem = LocalFileSystem.getInstance();
		// Uses refreshAndFindFileByIoFile so files just created on disk can still be resolved to
		// VirtualFiles.
		VirtualFile[] virtualFiles = ContainerUtil.map(files, fileSystem::refreshAndFindFileByIoFile, VirtualFile.EMPTY_ARRAY);
		markDirtyAndRefresh(async, recursive, reloadChildren, modalityState, finishRunnable, virtualFiles);
	}

	/**
	 *
	 * Mark virtual files as "dirty" and refresh in order to refresh
	 * corresponding files
	 *
	 * @param async - whether refresh is asynchronous
	 * @param recursive - should refresh files recursively
	 * @param reloadChildren - whether to reload children
	 * @param modalityState - modality state
	 * @param finishRunnable - finish runnable
	 * @param files - files to mark for refresh
	 *
	 */
	public static void markDirtyAndRefresh(boolean async,
										   boolean recursive,
										   boolean reloadChildren,
										   @NotNull ModalityState modalityState,
										   @Nullable Runnable finishRunnable,
										   final Path @NotNull ... files) {
		LocalFileSystem fileSystem = LocalFileSystem.getInstance();
		// Same as the File overload but resolves through NIO paths.
		VirtualFile[] virtualFiles = ContainerUtil.map(files, fileSystem::refreshAndFindFileByNioFile, VirtualFile.EMPTY_ARRAY);
		markDirtyAndRefresh(async, recursive, reloadChildren, modalityState, finishRunnable, virtualFiles);
	}

	private static void markDirtyAndRefresh(boolean async,
											boolean recursive,
											boolean reloadChildren,
											@NotNull ModalityState modalityState,
											@Nullable Runnable finishRunnable,
											VirtualFile ... files) {
		// Only the files that markDirty returns are refreshed; when it returns none, no refresh is
		// queued and finishRunnable is not run.
		List<VirtualFile> virtualFiles = VfsUtil.markDirty(recursive, reloadChildren, files);

		if (!virtualFiles.isEmpty()) {
			RefreshQueue.getInstance().refresh(async, recursive, finishRunnable, modalityState, virtualFiles.toArray(VirtualFile.EMPTY_ARRAY));
		}
	}

}
