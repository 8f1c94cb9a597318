/*
 * Builds the launch setup for a separate JVM that runs the remote JDBC server for a data source,
 * as the run context of a console run configuration. The configuration asks it for the main class,
 * the classpath and an optional driver JRE, then calls tuneParams to fill in VM options, native
 * library paths, the working directory and the driver class argument. collectClassPath and
 * tuneParams share one rule: driver jars go on the ordinary classpath unless the data source asks
 * for an isolated classpath, in which case tuneParams passes them in the jdbc.classpath system
 * property instead.
 */
package com.intellij.database.console;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.DbmsExtension;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverImpl;
import com.intellij.database.dataSource.DbOptionProvider;
import com.intellij.database.dataSource.IsolateClassPathOptionProvider;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.PassProxyOptionProvider;
import com.intellij.database.dataSource.artifacts.DatabaseArtifactList;
import com.intellij.database.dataSource.artifacts.DatabaseArtifactLoader;
import com.intellij.database.dataSource.artifacts.DatabaseArtifactManager;
import com.intellij.database.dataSource.url.JdbcUrlParser;
import com.intellij.database.dataSource.url.JdbcUrlParserUtil;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.run.ConsoleRunContextParametersTuner;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.view.DatabaseCoreUiService;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.execution.rmi.RemoteObject;
import com.intellij.ide.macro.Macro;
import com.intellij.ide.macro.MacroManager;
import com.intellij.idea.AppMode;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SimpleJavaSdkType;
import com.intellij.openapi.util.Bitness;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;
import com.intellij.util.PathsList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.ui.classpath.SimpleClasspathElement;
import com.intellij.util.ui.classpath.SingleRootClasspathElement;

import it.unimi.dsi.fastutil.Hash;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JdkVersionDetector;

public class JdbcConsoleRunContext implements ConsoleRunConfiguration.RunContext {
  private static final Logger LOG = Logger.getInstance(JdbcConsoleRunContext.class);
  /**
   * Classpath entries with these endings are treated as bundled notes or metadata rather than code
   * and are skipped by addJdbcDrivers.
   */
  private static final Collection<String> IGNORED_SUFFIXES = Arrays.asList(".txt", ".me", ".info", ".pom", ".xml");
  public static final String MAIN_CLASS = "com.intellij.database.remote.RemoteJdbcServer";
  private static final String ZONE_PROPERTY = "user.timezone";
  private static final String LIBRARY_PATH = "java.library.path";

  private final LocalDataSource myDataSource;

  public JdbcConsoleRunContext(LocalDataSource dataSource) {
    myDataSource = dataSource;
  }

  /**
   * Adds the jars holding StringUtilRt and fastutil's Hash.Strategy, and optionally the jar that
   * holds GroovyShell as seen from this class's resource root.
   */
  public static void addUtilJars(@NotNull PathsList cp, boolean addGroovy) {
    cp.add(PathUtil.getJarPathForClass(StringUtilRt.class));
    cp.add(PathUtil.getJarPathForClass(Hash.Strategy.class));
    if (addGroovy) {
      addClassJar(cp, JdbcConsoleRunContext.class, "groovy.lang.GroovyShell");
    }
  }

  public static void addJdbcConsoleJars(PathsList cp) {
    addClassJar(cp, JdbcConsoleRunContext.class, MAIN_CLASS);
    addClassJar(cp, JdbcNativeUtil.class, "com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFederatedProvider");
    addClassJar(cp, JdbcNativeUtil.class, "com.intellij.database.remote.jdbc.LobInfo");
    addClassJar(cp, JdbcNativeUtil.class, "com.intellij.desktop.DesktopActionsUtils");
    addClassJar(cp, JdbcNativeUtil.class, "com.jetbrains.JBR");
    addJdbcHelpersJars(cp);
  }

  /**
   * Each registered JDBC helper extension is instantiated so that the jar of its concrete class
   * can be put on the classpath.
   */
  public static void addJdbcHelpersJars(PathsList cp) {
    for (DbmsExtension.Bean<JdbcHelper> b : DbImplUtilCore.JDBC_HELPER_EP.allExtensions()) {
      cp.add(PathUtil.getJarPathForClass(((Object)b.getInstance()).getClass()));
    }
  }

  /**
   * Resolves the root (jar or directory) that holds the given class file relative to the context
   * class; if the resource cannot be found, nothing is added.
   */
  public static void addClassJar(@NotNull PathsList cp, @NotNull Class<?> context, @NotNull String className) {
    String s = PathManager.getResourceRoot(context, "/" + className.replace('.', '/') + ".class");
    if (s == null) return;
    cp.add(new File(s).getAbsoluteFile().getAbsolutePath());
  }

  public LocalDataSource getDataSource() {
    return myDataSource;
  }

  @Override
  public String getMainClassName() {
    return MAIN_CLASS;
  }

  @Override
  public void collectClassPath(PathsList cp) {
    addUtilJars(cp, true);
    addJdbcConsoleJars(cp);
    // With isolation on, the drivers are left out here and tuneParams hands them over through the
    // jdbc.classpath property instead, so they appear in only one of the two places.
    if (!shouldIsolateClassPath()) {
      addIsolatedClassPath(cp, myDataSource);
    }
  }

  private static void addIsolatedClassPath(PathsList cp, LocalDataSource dataSource) {
    addClassJar(cp, JdbcNativeUtil.class, "com.intellij.database.remote.jdbc.SqliteShim");
    addJdbcDrivers(cp, dataSource);
  }

  /**
   * Zip packs are first expanded into the files they contain; the file system's case sensitivity
   * decides how suffixes are matched, so on a case-insensitive system "notes.TXT" is skipped as
   * well.
   */
  public static void addJdbcDrivers(PathsList cp, LocalDataSource dataSource) {
    boolean sensitive = StandardFileSystems.local().isCaseSensitive();
    for (String url : expandPackUrls(dataSource.getClasspathElements())) {
      String path = PathUtil.toPresentableUrl(url);
      if (isIgnored(sensitive, path)) continue;
      cp.add(path);
    }
  }

  private static boolean isIgnored(boolean sensitive, String path) {
    for (String suffix : IGNORED_SUFFIXES) {
      if (sensitive ? path.endsWith(suffix) : StringUtil.endsWithIgnoreCase(path, suffix)) return true;
    }
    return false;
  }

  @Override
  public @Nullable Sdk getSdk() {
    DatabaseDriver driver = myDataSource.getDatabaseDriver();
    // The cast assumes the driver is a DatabaseDriverImpl; with no driver or no JRE path, null is
    // returned and the configuration keeps its default JDK.
    String path = driver == null ? null : ((DatabaseDriverImpl)driver).getJrePath();
    // Wraps the driver's JRE path in an ad-hoc JDK named "tmp-custom" that is never registered.
    return path == null ? null : new SimpleJavaSdkType().createJdk("tmp-custom", path);
  }

  @Override
  public void tuneParams(@NotNull Project project, @NotNull SimpleJavaParameters params) throws ExecutionException {
    String driverClass = myDataSource.getDriverClass();
    // Fails before any parameter is touched, because the driver class is the one program argument
    // the server needs.
    if (StringUtil.isEmpty(driverClass)) {
      throw new ExecutionException(DatabaseBundle.message("dialog.message.no.driver.class.for", myDataSource.getName()));
    }

    ParametersList vmParams = params.getVMParametersList();
    // Defaults the server JVM to UTC unless a user.timezone property is already set.
    if (!vmParams.hasProperty(ZONE_PROPERTY)) {
      vmParams.addProperty(ZONE_PROPERTY, "UTC");
    }

    // The JDK must already be set on params, since the bitness read from it picks which native
    // library variants get loaded.
    List<File> nativePaths = getNativeLibrariesPaths(detectBitness(params));
    setNativePaths(params, nativePaths);
    setDefaultMemoryOption(vmParams, "-Xmx");
    setDefaultMemoryOption(vmParams, "-Xms");
    if (shouldRunHeadless()) {
      vmParams.addProperty("java.awt.headless", "true");
    }
    if (shouldPassProxySettings()) {
      passProxySettings(vmParams, myDataSource);
    }
    if (shouldIsolateClassPath()) {
      PathsList cp = new PathsList();
      addIsolatedClassPath(cp, myDataSource);
      if (!cp.isEmpty()) vmParams.addProperty("jdbc.classpath", cp.getPathsString());
    }
    // Adds the --add-opens flags only when the parameters already contain an "exports" group.
    addIllegalAccessOptions(vmParams);
    params.getProgramParametersList().add(driverClass);

    String dir = myDataSource.getWorkingDir();
    // An empty working directory means the default: none for a global data source, the project
    // base path otherwise; a null value leaves the working directory unset.
    if ("".equals(dir)) dir = myDataSource.isGlobal() ? null : project.getBasePath();
    if (dir != null) params.setWorkingDirectory(expand(project, dir));

    // Extension tuners run last, so they see, and may change, everything set above.
    for (ConsoleRunContextParametersTuner parametersTuner : PARAMETERS_TUNERS.getExtensions()) {
      parametersTuner.tuneParams(project, myDataSource, params);
    }
  }

  /**
   * Forwards the IDE's own JNA boot library path and tells JNA to look neither on the system path
   * nor on the classpath.
   */
  public static void passJnaPath(ParametersList vmParams) {
    String jnaBootLibraryPath = System.getProperty("jna.boot.library.path");
    if (jnaBootLibraryPath != null) {
      vmParams.addProperty("jna.boot.library.path", jnaBootLibraryPath);
      vmParams.addProperty("jna.nosys", "true");
      vmParams.addProperty("jna.noclasspath", "true");
    }
  }

  /**
   * Returns true when there are no VM options or none of them already sets one of the three JNA
   * properties that passJnaPath would add.
   */
  public static boolean shouldPassJnaPath(@NotNull LocalDataSource dataSource) {
    String options = dataSource.getVmOptions();
    return options == null || !options.contains("-Djna.boot.library.path") &&
                              !options.contains("-Djna.nosys") &&
                              !options.contains("-Djna.noclasspath");
  }

  private boolean shouldPassProxySettings() {
    return Boolean.TRUE.equals(DbOptionProvider.getOptionValue(myDataSource, PassProxyOptionProvider.class));
  }

  private boolean shouldIsolateClassPath() {
    // Isolation never applies when the server runs in the IDE's own process, whatever the option
    // says.
    return !RemoteObject.IN_PROCESS && Boolean.TRUE.equals(DbOptionProvider.getOptionValue(myDataSource, IsolateClassPathOptionProvider.class));
  }

  private static void passProxySettings(@NotNull ParametersList vmParams, @NotNull LocalDataSource dataSource) {
    // Loopback addresses are always listed as proxy exceptions; the URI built from the data source
    // URL lets the proxy service choose settings for that host.
    List<String> nonProxy = List.of("localhost", "127.0.0.1", "::1");
    URI uri = toSomeUri(dataSource);
    for (Pair<String, String> opt : DatabaseCoreUiService.getInstance().getProxyOptions(nonProxy, uri)) {
      vmParams.addProperty(opt.first, opt.second);
    }
  }

  /**
   * Builds an http URI from the host and port of the parsed JDBC URL; with a missing or
   * non-numeric port, parseInt yields -1, which gives a URI with no port. Any failure, including
   * an empty host, yields null.
   */
  private static @Nullable URI toSomeUri(@NotNull LocalDataSource dataSource) {
    try {
      JdbcUrlParser parsed = JdbcUrlParserUtil.parsed(dataSource);
      if (parsed == null) return null;
      String host = parsed.getParameter("host");
      if (StringUtil.isEmpty(host)) return null;
      int port = StringUtil.parseInt(parsed.getParameter("port"), -1);
      return new URI("http", null, host, port, null, null, null);
    }
    catch (Throwable t) {
      return null;
    }
  }

  private static boolean shouldRunHeadless() {
    return AppMode.isHeadless() || AppMode.isRemoteDevHost();
  }

  private static void addIllegalAccessOptions(@NotNull ParametersList params) {
    ParamsGroup group = params.getParamsGroup("exports");
    if (group == null) return;
    group.addParameter("--add-opens=jdk.unsupported/sun.misc=ALL-UNNAMED");
    group.addParameter("--add-opens=java.base/java.nio=ALL-UNNAMED");
    group.addParameter("--add-opens=java.base/java.util=ALL-UNNAMED");
  }

  /**
   * Expands path macros in the project context; when expansion is cancelled or returns null, the
   * raw path is kept.
   */
  public static String expand(@NotNull Project project, String dir) {
    if (dir == null) return null;
    DataContext projectContext = SimpleDataContext.getProjectContext(project);
    String expanded;
    try {
      expanded = MacroManager.getInstance().expandSilentMacros(dir, true, projectContext);
    }
    catch (Macro.ExecutionCancelledException e) {
      expanded = dir;
    }
    return ObjectUtils.notNull(expanded, dir);
  }

  /**
   * Copies a memory flag such as -Xmx from the IDE's own JVM arguments, but only when the
   * parameters have no option with that prefix yet.
   */
  private static void setDefaultMemoryOption(ParametersList vmParams, String option) {
    String fromParams = ContainerUtil.find(vmParams.getParameters(), p -> p.startsWith(option));
    if (fromParams != null) return;
    String fromMXBean = ContainerUtil.find(ManagementFactory.getRuntimeMXBean().getInputArguments(), p -> p.startsWith(option));
    if (fromMXBean == null) return;
    vmParams.add(fromMXBean);
  }

  /**
   * Appends native paths to any existing java.library.path; for example "/a" plus [/b, /c] on Unix
   * gives "/a:/b:/c".
   */
  public void setNativePaths(@NotNull SimpleJavaParameters params, List<File> nativePaths) {
    if (nativePaths.isEmpty()) return;

    ParametersList vmParams = params.getVMParametersList();
    String prevLp = StringUtil.nullize(vmParams.getPropertyValue(LIBRARY_PATH));
    String nativeLp = StringUtil.join(JBIterable.from(nativePaths).map(File::getAbsolutePath), File.pathSeparator);
    vmParams.addProperty(LIBRARY_PATH, prevLp == null ? nativeLp : prevLp + File.pathSeparator + nativeLp);

    // Picks the environment variable the OS loader searches for dependent native libraries; on
    // other systems only java.library.path is extended.
    String ldName = SystemInfo.isMac ? "DYLD_FALLBACK_LIBRARY_PATH" :
                    SystemInfo.isUnix ? "LD_LIBRARY_PATH" :
                    SystemInfo.isWindows ? "PATH" :
                    null;
    if (ldName != null) {
      String prevLd = StringUtil.nullize(params.getEnv().get(ldName));
      // Falls back to the IDE's environment when the parameters do not set the variable, so
      // appending keeps the inherited entries.
      if (prevLd == null) prevLd = StringUtil.nullize(EnvironmentUtil.getEnvironmentMap().get(ldName));
      String newLd = prevLd == null ? nativeLp : prevLd + File.pathSeparator + nativeLp;
      LOG.info("Extending " + ldName + " " + prevLd + "\nto " + newLd);
      params.addEnv(ldName, newLd);
    }
  }

  private @NotNull List<File> getNativeLibrariesPaths(Bitness bitness) {
    DatabaseDriver driver = myDataSource.getDatabaseDriver();
    if (driver == null) return Collections.emptyList();
    // Anything not known to be 32-bit is treated as x86_64.
    DatabaseArtifactList.Item.Arch arch = bitness == Bitness.x32 ? DatabaseArtifactList.Item.Arch.X86 : DatabaseArtifactList.Item.Arch.X86_64;
    DatabaseArtifactLoader loader = DatabaseArtifactLoader.getInstance();
    List<SimpleClasspathElement> libPaths = driver.getNativeLibraryPaths();
    List<File> result = new ArrayList<>();
    for (SimpleClasspathElement e : libPaths) {
      for (String url : e.getClassesRootUrls()) {
        File file = new File(StringUtil.trimStart(url, "file://"));
        // Jar and zip entries are handed to the artifact loader to get a native library for the
        // arch, which is added only if non-null; other entries are used directly, with a plain
        // file replaced by its parent directory.
        if (StringUtil.endsWithIgnoreCase(url, ".jar") || isZip(url)) {
          ContainerUtil.addIfNotNull(result, loader.getNativeLibrary(file, null, arch));
        }
        else {
          result.add(file.isFile() ? file.getParentFile() : file);
        }
      }
    }
    DatabaseArtifactList artifacts = DatabaseArtifactManager.getArtifacts();
    for (DatabaseDriver.ArtifactRef artifact : driver.getArtifacts()) {
      // Only driver artifacts with a version that the artifact list can resolve add their native
      // libraries.
      if (artifact.getArtifactVersion() == null) continue;
      DatabaseArtifactList.ArtifactVersion v = artifacts.resolveVersion(artifact.getId(), artifact.getArtifactVersion());
      if (v == null) continue;
      List<File> libs = loader.getNativeLibraries(v, arch);
      result.addAll(libs);
    }
    return result;
  }

  private static boolean isZip(String url) {
    return StringUtil.endsWithIgnoreCase(url, ".zip");
  }

  /**
   * Reads the architecture of the JDK set on the parameters; without a JDK, a home path or version
   * info, it assumes 64-bit.
   */
  protected @NotNull Bitness detectBitness(@NotNull SimpleJavaParameters params) {
    Sdk jdk = params.getJdk();
    if (jdk != null) {
      String homePath = jdk.getHomePath();
      if (homePath != null) {
        JdkVersionDetector.JdkVersionInfo info = JdkVersionDetector.getInstance().detectJdkVersionInfo(homePath);
        if (info != null && info.arch.width == 32) return Bitness.x32;
      }
    }
    return Bitness.x64; // by default
  }

  public static @NotNull JBIterable<SimpleClasspathElement> expandPacks(@NotNull List<SimpleClasspathElement> items) {
    return expandPackUrls(items).map(url -> new SingleRootClasspathElement(url));
  }

  public static @NotNull JBIterable<String> expandPackUrls(@NotNull List<SimpleClasspathElement> items) {
    DatabaseArtifactLoader loader = DatabaseArtifactLoader.getInstance();
    return JBIterable.from(items).flatten(e -> {
      List<String> urls = e.getClassesRootUrls();
      // This check skips the unpacking loop for the common case of items without zip packs.
      if (ContainerUtil.find(urls, JdbcConsoleRunContext::isZip) == null) return e.getClassesRootUrls();
      List<String> result = new ArrayList<>();
      for (String url : urls) {
        if (!isZip(url)) {
          result.add(url);
          continue;
        }
        File dir = loader.unpackZipIfNeeded(new File(StringUtil.trimStart(url, "file://")));
        for (File f : FileUtil.fileTraverser(dir).filter(File::isFile).traverse()) {
          result.add("file://" + f.getAbsolutePath());
        }
      }
      return result;
    });
  }
}
