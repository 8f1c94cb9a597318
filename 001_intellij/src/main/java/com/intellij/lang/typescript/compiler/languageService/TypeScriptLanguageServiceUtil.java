/*
 * Provides the static helpers around the TypeScript language service. They decide whether the
 * service is on for a project, locate the TypeScript package and the default config, and turn the
 * free-text compiler options into a map. They also convert editor offsets to and from the
 * service's 1-based line and offset positions, and choose how service completions combine with the
 * IDE's own. Most checks read the project's TypeScriptCompilerSettings, and in unit-test mode the
 * shared volatile ourUseService also gates them. getDefaultConfig asks getDefaultOptionsConfig
 * first, which parses getDefaultOptions, so a "project" entry in the service options takes
 * precedence over root tsconfig files. Request arguments are filled in place, and responses are
 * decoded from the "body" member of an answer.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.ide.macro.Macro;
import com.intellij.ide.macro.MacroManager;
import com.intellij.injected.editor.DocumentWindow;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpManager;
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpNodePackage;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6Property;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.e4x.impl.JSXmlAttributeImpl;
import com.intellij.lang.javascript.psi.e4x.impl.JSXmlAttributeValueImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.JSXXmlLiteralExpressionImpl;
import com.intellij.lang.javascript.service.DocumentOffsetsManager;
import com.intellij.lang.javascript.service.JSLanguageService;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceResponse;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.TypeScriptService;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileLocationRequestArgs;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptInlayHintsRequestArgs;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptResponseCommon;
import com.intellij.lang.typescript.compiler.ui.TypeScriptNodePackageWrapper;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.Version;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.SmartList;
import com.intellij.util.execution.ParametersListUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * All members are static, including the shared test switch and the option tables.
 */
public final class TypeScriptLanguageServiceUtil {

  /**
   * Name of the subdirectory that getTypeScriptLibFromNodeModulePackage searches when the package
   * root itself holds no service files.
   */
  public static final String LIB_DIRECTORY = "lib";
  /**
   * Null is rejected here, so callers may pass a possibly missing file; anything outside the local
   * file system also fails.
   */
  public static final Condition<VirtualFile> IS_VALID_FILE_FOR_SERVICE = file -> file != null && file.isInLocalFileSystem();

  /**
   * A file qualifies only if it passes IS_VALID_FILE_FOR_SERVICE, its file type is accepted by the
   * compiler settings, and it carries no generated-file marker from the service queue.
   */
  public static final Condition<VirtualFile> ACCEPTABLE_TS_FILE = file -> {
    if (!IS_VALID_FILE_FOR_SERVICE.value(file)) {
      return false;
    }

    FileType fileType = file.getFileType();
    return TypeScriptCompilerSettings.acceptFileType(fileType) && file.getUserData(JSLanguageServiceQueue.Holder.GENERATED_FILE_MARKER) == null;
  };

  /**
   * In tests, DO_NOT_USE turns the service off. USE_FOR_EVALUATION lets isServiceEnabled follow
   * the settings while useNewTypeScriptService stays false. USE_FOR_EVERYTHING also lets
   * completion and parameter info use the service.
   */
  @TestOnly
  public enum TypeScriptUseServiceState {
    DO_NOT_USE,
    USE_FOR_EVALUATION,
    USE_FOR_EVERYTHING;
  }

  /**
   * Consulted only when the application runs in unit-test mode; volatile so a value set on a test
   * thread is seen by other threads.
   */
  @TestOnly
  public static volatile TypeScriptUseServiceState ourUseService = TypeScriptUseServiceState.DO_NOT_USE;

  /**
   * true maps to USE_FOR_EVERYTHING and false to DO_NOT_USE; USE_FOR_EVALUATION can only be
   * reached by assigning the field directly.
   */
  @TestOnly
  public static void setUseService(boolean value) {
    ourUseService = value ? TypeScriptUseServiceState.USE_FOR_EVERYTHING : TypeScriptUseServiceState.DO_NOT_USE;
  }

  /**
   * Looks up the project's settings and delegates; missing settings give false.
   */
  public static boolean isServiceEnabled(Project project) {
    TypeScriptCompilerSettings settings = TypeScriptCompilerSettings.getSettings(project);
    return isServiceEnabled(settings);
  }

  /**
   * Returns false for null settings, and in unit-test mode also when ourUseService is DO_NOT_USE;
   * otherwise the settings' useService flag decides.
   */
  private static boolean isServiceEnabled(@Nullable TypeScriptCompilerSettings settings) {
    if (settings != null) {
      if ((!ApplicationManager.getApplication().isUnitTestMode() || ourUseService != TypeScriptUseServiceState.DO_NOT_USE)) {
        return settings.useService();
      }
    }
    return false;
  }

  /**
   * Service completion stays on for every registry option except the literal "false", so
   * "conservative" and any other value count as enabled.
   */
  @ApiStatus.Internal
  public static boolean isServiceCompletionEnabled() {
    return !Objects.equals(Registry.get("typescript.service.completion.enabled").getSelectedOption(), "false");
  }

  /**
   * True only for the "conservative" option; getMergeStrategyForPosition then falls back to NON
   * for positions that none of its specific cases match.
   */
  @ApiStatus.Internal
  public static boolean isServiceCompletionConservative() {
      return Objects.equals(Registry.get("typescript.service.completion.enabled").getSelectedOption(), "conservative");
  }

  /**
   * Requires a live open project, the service to be in use as decided by useNewTypeScriptService,
   * and the completion setting.
   */
  public static boolean useServiceCompletion(@NotNull Project project) {
    if (!checkProject(project)) return false;

    return useNewTypeScriptService(project) && TypeScriptCompilerSettings.getSettings(project).isUseServiceCompletion();
  }

  /**
   * Like useServiceCompletion, but the file must also pass ACCEPTABLE_TS_FILE and the
   * parameter-info setting must be on.
   */
  public static boolean useServiceParameterInfo(@Nullable Project project, @NotNull VirtualFile file) {
    if (!checkProject(project)) return false;

    return useNewTypeScriptService(project)
           && ACCEPTABLE_TS_FILE.value(file)
           && TypeScriptCompilerSettings.getSettings(project).isUseServiceParameterInfo();
  }
  
  /**
   * A project counts as usable only if it is non-null, not disposed and open.
   */
  @Contract("null -> false")
  public static boolean checkProject(@Nullable Project project) {
      if (project == null || project.isDisposed() || !project.isOpen()) return false;
      return true;
  }

  /**
   * Stricter than isServiceEnabled in tests: only USE_FOR_EVERYTHING passes there, so
   * USE_FOR_EVALUATION keeps completion and parameter info off.
   */
  private static boolean useNewTypeScriptService(@Nullable Project project) {
    if (ApplicationManager.getApplication().isUnitTestMode() && ourUseService != TypeScriptUseServiceState.USE_FOR_EVERYTHING) return false;

    if (project == null) return false;

    TypeScriptCompilerSettings settings = TypeScriptCompilerSettings.getSettings(project);
    return settings.useService();
  }

  public static boolean shouldUseMainFile(@NotNull TypeScriptCompilerSettings settings) {
    return settings.useMainFile();
  }

  /**
   * Returns null for a missing, default or disposed project, and in tests while the service is
   * off.
   */
  public static String getActualLibDirectory(@Nullable Project project, @NotNull TypeScriptCompilerSettings settings) {
    if (project == null || project.isDefault() || project.isDisposed() || (ApplicationManager.getApplication().isUnitTestMode() && ourUseService == TypeScriptUseServiceState.DO_NOT_USE)) return null;

    NodeJsInterpreter interpreter = getNodeInterpreter(project, settings);

    // The descriptor and package come from the settings; the interpreter passed along may be null.
    NodePackageDescriptor descriptor = TypeScriptNodePackageWrapper.createDescriptor(project, settings);
    NodePackage aPackage = TypeScriptNodePackageWrapper.getPackageFromSettings(project, descriptor, settings, interpreter);
    String path = aPackage.getSystemIndependentPath();
    // A Yarn Plug'n'Play package is accepted only when both its package.json and its installed
    // directory are found; its own path is then returned without searching for a lib directory.
    if (aPackage instanceof YarnPnpNodePackage) {
      VirtualFile packageJson = ((YarnPnpNodePackage)aPackage).getPackageJson(project);
      if (packageJson != null) {
        VirtualFile dir = YarnPnpManager.getInstance(project).findInstalledPackageDir(packageJson, aPackage.getName());
        if (dir != null) {
          return aPackage.getSystemIndependentPath();
        }
      }
    }
    // Otherwise the package path is resolved in the local file system; a path that does not exist
    // gives null through getTypeScriptLibFromNodeModulePackage.
    VirtualFile fileByPath = LocalFileSystem.getInstance().findFileByPath(path);
    VirtualFile lib = getTypeScriptLibFromNodeModulePackage(fileByPath);
    return lib == null ? null : lib.getPath();
  }

  /**
   * Returns null for a disposed project or while indexing runs. Otherwise a "project" path from
   * the default service options wins, and the project's root config files are consulted only after
   * that.
   */
  @Nullable
  public static VirtualFile getDefaultConfig(@NotNull Project project) {
    if (project.isDisposed() || DumbService.isDumb(project)) return null;

    VirtualFile candidate = getDefaultOptionsConfig(project);
    if (candidate != null) return candidate;
    List<VirtualFile> result = TypeScriptConfigUtil.getRootConfigFiles(project);
    if (result.isEmpty()) return null;
    if (result.size() == 1) return result.get(0);

    // Several root configs are accepted only if they all sit in one directory, and then the first
    // is returned. For example, a/tsconfig.json with a/tsconfig.app.json gives the first one,
    // while a/tsconfig.json with b/tsconfig.json gives null.
    return StreamEx.of(result).map(VirtualFile::getParent).distinct().count() == 1 ? result.get(0) : null;
  }

  /**
   * Looks for a "project" entry in getDefaultOptions; only a String value that names an existing
   * local file or directory is returned.
   */
  @Nullable
  public static VirtualFile getDefaultOptionsConfig(@NotNull Project project) {
    Map<String, Object> parsedOptions = getDefaultOptions(project);
    if (!parsedOptions.isEmpty()) {
      Object projectPathObject = parsedOptions.get("project");
      // A "project" given as a bare flag is stored as Boolean true and fails this check.
      if (projectPathObject instanceof String) {
        VirtualFile candidate = LocalFileSystem.getInstance().findFileByPath(projectPathObject.toString());
        if (candidate != null) {
          return candidate;
        }
      }
    }
    return null;
  }

  /**
   * Same choice as getDefaultConfig, returned as a normalized path string, or null when no config
   * is chosen.
   */
  @Nullable
  public static String getDefaultConfigPath(@NotNull Project project) {
    VirtualFile config = getDefaultConfig(project);
    return config != null ? JSLanguageServiceUtil.normalizeNameAndPath(config) : null;
  }

  /**
   * Checks the directory itself first, then its lib child, and returns whichever holds a known
   * service file; null if neither does.
   */
  @Nullable
  public static VirtualFile getTypeScriptLibFromNodeModulePackage(@Nullable VirtualFile nodeModulePackage) {
    if (nodeModulePackage == null) {
      return null;
    }
    if (hasServiceFiles(nodeModulePackage)) {
      return nodeModulePackage;
    }

    VirtualFile lib = nodeModulePackage.findChild(LIB_DIRECTORY);
    if (lib == null) {
      return null;
    }

    if (hasServiceFiles(lib)) {
      return lib;
    }

    return null;
  }

  /**
   * Only direct children are examined, and a single name from TYPESCRIPT_SERVICE_FILES is enough;
   * a null child array gives false.
   */
  public static boolean hasServiceFiles(@NotNull VirtualFile lib) {
    VirtualFile[] children = lib.getChildren();
    if (children != null) {
      for (VirtualFile child : children) {
        if (ArrayUtil.contains(child.getName(), TypeScriptCompilerSettings.TYPESCRIPT_SERVICE_FILES)) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Null input and strings that Version.parseVersion cannot parse both give null; otherwise the
   * parsed version's string form is returned.
   */
  @Nullable
  @NlsSafe
  public static String getNormalizedVersionString(@Nullable String version) {
    if (version == null) {
      return null;
    }
    Version versionInfo = Version.parseVersion(version);
    if (versionInfo == null) {
      return null;
    }
    return versionInfo.toString();
  }

  /**
   * Writes the 1-based line and column the service expects. For an injected fragment the offset is
   * first mapped into the host document, so the position refers to the real file.
   */
  public static void fillFilePosition(@NotNull TypeScriptFileLocationRequestArgs args,
                                      @NotNull VirtualFile virtualFile,
                                      @NotNull Document document,
                                      int positionInFileOffset) {
    if (document instanceof DocumentWindow) {
      positionInFileOffset = ((DocumentWindow)document).injectedToHost(positionInFileOffset);
      document = ((DocumentWindow)document).getDelegate();
    }

    int line = document.getLineNumber(positionInFileOffset);
    int offset = positionInFileOffset - document.getLineStartOffset(line);

    args.line = line + 1;
    args.offset = offset + 1;
    args.file = LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(virtualFile));
  }

  /**
   * Sends a span rather than a position. Both ends go through DocumentOffsetsManager so they match
   * the text the service holds, and their difference becomes the length.
   */
  public static void fillFileStartLength(@NotNull Project project,
                                         @NotNull TypeScriptInlayHintsRequestArgs args,
                                         @NotNull VirtualFile virtualFile,
                                         @NotNull Document document,
                                         @NotNull TextRange textRange) {
    DocumentOffsetsManager offsetsManager = project.getService(DocumentOffsetsManager.class);

    // Each mapping runs in its own read action, so callers need not hold one.
    int startOriginal = ReadAction.compute(() -> offsetsManager.getOriginalOffset(document, textRange.getStartOffset()));
    int endOriginal = ReadAction.compute(() -> offsetsManager.getOriginalOffset(document, textRange.getEndOffset()));
    // The start stays a 0-based position; the length is a difference and needs no shift. A range
    // mapped to 10..25 becomes start 10, length 15.
    args.start = startOriginal;
    args.length = endOriginal - startOriginal;
    args.file = LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(virtualFile));
  }

  /**
   * Resolves the interpreter reference named in the settings; the result is not checked for
   * validity here.
   */
  @Nullable
  public static NodeJsInterpreter getNodeInterpreter(@NotNull Project project, @NotNull TypeScriptCompilerSettings settings) {
    return NodeJsInterpreterRef.create(settings.getNodeInterpreterRefName()).resolve(project);
  }

  /**
   * Reads the project's settings and passes the resolved interpreter through
   * getInterpreterIfValid.
   */
  @Nullable
  public static NodeJsInterpreter getNodeInterpreter(@NotNull Project project) {
    TypeScriptCompilerSettings settings = TypeScriptCompilerSettings.getSettings(project);
    return JSLanguageServiceUtil.getInterpreterIfValid(getNodeInterpreter(project, settings));
  }

  /**
   * Never returns null: a null or empty path gives an empty string.
   */
  @NotNull
  public static String getRelativePath(@NotNull Project project, @Nullable String path) {
    if (StringUtil.isEmpty(path)) {
      return StringUtil.notNullize(path);
    }

    // The path comes back unchanged if the file is not found, if the project is indexing, disposed
    // or closed, or if the file lies outside every content root.
    return ReadAction.compute(() -> {
      VirtualFile fileByPath = LocalFileSystem.getInstance().findFileByPath(path);
      if (fileByPath == null) {
        return path;
      }

      if (DumbService.isDumb(project) || project.isDisposed() || !project.isOpen()) {
        return path;
      }

      VirtualFile root = ProjectFileIndex.getInstance(project).getContentRootForFile(fileByPath);
      if (root == null) {
        return path;
      }

      // Example: with content root /work/app, the file /work/app/src/main.ts gives "/src/main.ts".
      return "/" + VfsUtilCore.getRelativePath(fileByPath, root);
    });
  }

  /**
   * Inverse of fillFilePosition: the service's 1-based lines and offsets are lowered by one before
   * the element is looked up. If either location is missing, the result is null.
   */
  @Nullable
  public static JSLanguageServiceUtil.PsiElementInfo getPsiElementInfo(@Nullable PsiFile file,
                                                                       @NotNull Document document,
                                                                       @Nullable TypeScriptResponseCommon.Location start,
                                                                       @Nullable TypeScriptResponseCommon.Location end) {
    if (start != null && end != null) {
      int line = start.line - 1;
      int startOffset = start.offset - 1;

      int endLine = end.line - 1;
      int endOffset = end.offset - 1;

      return JSLanguageServiceUtil.getElementInfo(file, document, line, startOffset, endLine, endOffset);
    }
    return null;
  }

  /**
   * The payload is read from the answer's "body" member; an answer without it gives null rather
   * than an empty response object.
   */
  @Nullable
  public static <T extends JSLanguageServiceResponse> T deserialize(@NotNull Gson gson,
                                                                    @NotNull JSLanguageServiceAnswer answer,
                                                                    @NotNull Class<T> classToUse) {
    JsonObject element = answer.getElement();
    JsonElement jsonElement = element.get("body");
    if (jsonElement == null) return null;
    return gson.fromJson(jsonElement, classToUse);
  }

  /**
   * NON when the context is neither JavaScript nor TypeScript, or is JavaScript under a config
   * that does not allow JS; otherwise the position decides.
   */
  public static TypeScriptService.CompletionMergeStrategy getCompletionMergeStrategy(@NotNull CompletionParameters parameters,
                                                                                    @NotNull PsiFile file,
                                                                                    @NotNull PsiElement context) {
    boolean isJavaScript = DialectDetector.isJavaScript(context);
    if (!isJavaScript && !DialectDetector.isTypeScript(context) || isJavaScript && !TypeScriptConfigUtil.allowJS(file)) {
      return TypeScriptService.CompletionMergeStrategy.NON;
    }

    return getMergeStrategyForPosition(context, isJavaScript);
  }

  /**
   * Cases are tested in order and the first match wins. mergeTypeLocal is MERGE for JavaScript and
   * REPLACE for TypeScript, and it is applied to the specific syntactic positions below.
   */
  public static TypeScriptService.CompletionMergeStrategy getMergeStrategyForPosition(@NotNull PsiElement position, boolean isJavaScript) {
    PsiElement parent = position.getParent();

    // A position without a parent gets no service results merged.
    if (parent == null) {
      return TypeScriptService.CompletionMergeStrategy.NON;
    }

    // A quoted string literal merges in both languages, and the later checks are not reached.
    if (parent instanceof JSLiteralExpression && ((JSLiteralExpression)parent).isQuotedLiteral()) {
      return TypeScriptService.CompletionMergeStrategy.MERGE;
    }

    TypeScriptService.CompletionMergeStrategy mergeTypeLocal = isJavaScript ? TypeScriptService.CompletionMergeStrategy.MERGE : TypeScriptService.CompletionMergeStrategy.REPLACE;

    if (parent instanceof JSXXmlLiteralExpressionImpl) {
      var node = position.getNode();
      // completion dummy identifier inside a qualified JSX tag name
      if (node.getElementType() == JSTokenTypes.XML_TAG_NAME
          && position.textContains('.')
          && node.getText().endsWith("IntellijIdeaRulezzz")) {
        return mergeTypeLocal;
      }
    }

    if (parent instanceof ES6ImportSpecifier) { // merge only when the imported module can't be resolved
      // An import specifier without a declaration or a from clause falls through to the later
      // checks.
      ES6ImportDeclaration declaration = ((ES6ImportSpecifier)parent).getDeclaration();
      if (declaration != null) {
        ES6FromClause fromClause = declaration.getFromClause();
        if (fromClause != null) {
          return fromClause.resolveReferencedElements().isEmpty() ? mergeTypeLocal : TypeScriptService.CompletionMergeStrategy.NON;
        }
      }
    }

    if (parent instanceof JSXmlAttributeImpl || parent instanceof JSXmlAttributeValueImpl) {
      return mergeTypeLocal;
    }

    // Member access on this merges in both languages; any other qualifier uses the
    // language-dependent strategy.
    if (parent instanceof JSReferenceExpression && ((JSReferenceExpression)parent).getQualifier() != null) {
      return ((JSReferenceExpression)parent).getQualifier() instanceof JSThisExpression
             ? TypeScriptService.CompletionMergeStrategy.MERGE
             : mergeTypeLocal;
    }

    // Covers a shorthand object property such as {foo}, where the reference itself is the property
    // name.
    if (parent instanceof JSReferenceExpression && isShorthandedProperty(parent)) {
      return mergeTypeLocal;
    }

    // destructuring property, e.g.
    // function poo({a: <caret>});
    // poo({a: 1});
    if (parent instanceof JSVariable && parent.getParent() instanceof JSDestructuringProperty) {
      return mergeTypeLocal;
    }

    // Reached only when no specific case above matched.
    if (isServiceCompletionConservative()) {
      return TypeScriptService.CompletionMergeStrategy.NON;
    }

    // JavaScript gets NON and TypeScript gets MERGE.
    return isJavaScript ? TypeScriptService.CompletionMergeStrategy.NON : TypeScriptService.CompletionMergeStrategy.MERGE;
  }

  /**
   * Builds compiler options from two sources: first the deprecated settings (out directory and
   * sourceMap), then the free-text service options. Both write into one map, so an option repeated
   * in the text overrides the deprecated value; for example, "--outDir build" replaces an outDir
   * taken from the settings.
   */
  @NotNull
  public static Map<String, Object> getDefaultOptions(@NotNull Project project) {
    TypeScriptCompilerSettings settings = TypeScriptCompilerSettings.getSettings(project);
    String parameters = settings.getDefaultServiceOptions();
    Map<String, Object> result = new HashMap<>();
    VirtualFile projectDir = project.getBaseDir();

    // A relative out directory is joined to the project base directory. A value that names a
    // JavaScript file is stored as outFile, and anything else as outDir.
    if (settings.useDeprecatedSettings() && settings.isHasOutDirectory()) {
      String value = parseMacroOrSelf(project, settings.getOutDirectory());
      if (value != null) {
        if (!FileUtil.isAbsolute(value) && projectDir != null) {
          value = FileUtil.toSystemDependentName(projectDir.getPath() + "/" + value);
        }
        result.put(TypeScriptUtil.isJavaScriptFile(value) ? "outFile" : "outDir", value);
      }
    }

    boolean isGenerateSourceMap = settings.isGenerateSourceMap();

    // sourceMap is written only in deprecated mode, as true or false.
    if (settings.useDeprecatedSettings()) {
      result.put("sourceMap", isGenerateSourceMap);
    }


    String expanded = parseMacroOrSelf(project, parameters);
    if (!StringUtil.isEmpty(expanded)) {
      // Example: "--target es5 -p src/tsconfig.json --strict" yields target "es5", project
      // resolved against the base directory, and strict true.
      List<String> strings = ParametersListUtil.parse(expanded);
      for (int i = 0; i < strings.size(); i++) {
        String string = strings.get(i);
        // Tokens that do not start with "-" are ignored, unless they were consumed as a value just
        // before.
        if (string.startsWith("-")) {
          String compilerOption = getCompilerOptionName(string);

          int nextIndex = i + 1;
          if (nextIndex < strings.size()) {
            String valueAsString = strings.get(nextIndex);
            // A following token that starts with "-" is read as the next option rather than a
            // value, and the current option becomes true.
            if (!valueAsString.startsWith("-")) {
              Object value = parseValue(valueAsString);

              // Only path-valued options are made absolute. Relative values are joined to the base
              // directory, and are kept as given if the project has no base directory.
              if (isFilePathCommand(compilerOption)) {
                if (!FileUtil.isAbsolute(valueAsString)) {
                  if (projectDir != null) {
                    value = FileUtil.toSystemDependentName(projectDir.getPath() + "/" + value);
                  }
                }
              }

              result.put(compilerOption, value);
              // Skips the value token that was just consumed.
              i++;
              continue;
            }
          }

          // An option with no value, including one at the end of the list, is stored as a flag.
          result.put(compilerOption, true);
        }
      }
    }

    return result;
  }

  /**
   * Removes at most two leading dashes, then expands the single-letter aliases t, p, m and d to
   * their long names; other names pass through unchanged.
   */
  @NotNull
  private static String getCompilerOptionName(String string) {
    String trimmed = StringUtil.trimStart(StringUtil.trimStart(string, "-"), "-");

    if (trimmed.equals("t")) return "target";
    if (trimmed.equals("p")) return "project";
    if (trimmed.equals("m")) return "module";
    if (trimmed.equals("d")) return "declaration";

    return trimmed;
  }

  /**
   * Option names whose values are file system paths, compared against names after alias expansion.
   */
  private static final Set<String> FILE_BASE_PARAMETERS = ImmutableSet.of(
    "p",
    "project",
    "out",
    "outFile",
    "outDir"
  );

  private static boolean isFilePathCommand(@NotNull String shortName) {
    return FILE_BASE_PARAMETERS.contains(shortName);
  }

  /**
   * Null stays null, and a cancelled macro expansion leaves the input as it was.
   */
  @Nullable
  private static String parseMacroOrSelf(@NotNull Project project, @Nullable String parameters) {
    if (parameters == null) return null;
    DataContext context = SimpleDataContext.getProjectContext(project);
    String expanded = parameters;
    try {
      expanded = MacroManager.getInstance().expandMacrosInString(parameters, true, context);
    }
    catch (Macro.ExecutionCancelledException ignored) {
    }
    return expanded;
  }

  /**
   * Only the exact strings "true", "false" and "null" are converted, so a value such as "2" stays
   * the string "2".
   */
  @Nullable
  private static Object parseValue(@NotNull String value) {
    if (Boolean.TRUE.toString().equals(value)) {
      return true;
    }
    if (Boolean.FALSE.toString().equals(value)) {
      return false;
    }
    if ("null".equals(value)) {
      return null;
    }
    return value;
  }

  /**
   * True when the reference's parent is an ES6 property written in shorthand form.
   */
  private static boolean isShorthandedProperty(@NotNull PsiElement parent) {
    PsiElement candidate = parent.getParent();

    return candidate instanceof ES6Property && ((ES6Property)candidate).isShorthanded();
  }

  /**
   * If any unsaved config is found, saves it, restarts highlighting and returns true; otherwise
   * returns false with no side effects.
   */
  public static boolean saveChangedConfigs(@NotNull PsiFile file) {
    Collection<VirtualFile> configs = getChangedConfigs(file);

    if (!configs.isEmpty()) {
      JSLanguageService.saveChangedFilesAndRestartHighlighting(file, configs);
      return true;
    }

    return false;
  }

  /**
   * Must run under read access. Scans unsaved documents that already have PSI and collects the
   * files that any extension reports as a config for the context; a file claimed by several
   * extensions is added once per claim.
   */
  @NotNull
  public static Collection<VirtualFile> getChangedConfigs(@NotNull PsiElement context) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    FileDocumentManager manager = FileDocumentManager.getInstance();
    
    Collection<VirtualFile> changedConfigs = null;
    
    for (Document document : manager.getUnsavedDocuments()) {
      PsiDocumentManager documentManager = PsiDocumentManager.getInstance(context.getProject());
      // Documents without cached PSI are skipped, and no PSI is built here.
      PsiFile candidate = documentManager.getCachedPsiFile(document);
      if (candidate != null) {
        for (TypeScriptServiceExtension extension : TypeScriptServiceExtension.EP_NAME.getExtensionList()) {
          if (extension.isConfigFile(candidate, context)) {
            // The list is created lazily on the first match.
            if (changedConfigs == null) changedConfigs = new SmartList<>();

            VirtualFile vFile = candidate.getVirtualFile();
            if (vFile != null) {
              changedConfigs.add(vFile);
            }
          }
        }
      }
    }
    
    // With no match, a shared empty list is returned instead of a new one.
    return changedConfigs == null ? Collections.emptyList() : changedConfigs;
  }
}
