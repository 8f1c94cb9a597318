package com.intellij.database.remote.jdbc.impl;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The class loader of the JDBC driver. When the IDE isolates the driver, its jars come in the jdbc.classpath
 * system property and get a loader of their own, which sees only the JDK besides them; otherwise the driver is on
 * the application class path.
 */
public final class JdbcClassLoader {
  public static final String JDBC_CLASSPATH = "jdbc.classpath";

  private static volatile ClassLoader ourInstance;

  private JdbcClassLoader() {
  }

  @NotNull
  public static ClassLoader getInstance() {
    // Double-checked locking: volatile makes other threads see the loader only once it is fully
    // built.
    ClassLoader result = ourInstance;
    if (result == null) {
      synchronized (JdbcClassLoader.class) {
        // The property is read once; changing jdbc.classpath later has no effect.
        if (ourInstance == null) ourInstance = create(System.getProperty(JDBC_CLASSPATH));
        result = ourInstance;
      }
    }
    return result;
  }

  /** A loader that looks in the application classes first, then in the driver's. */
  @NotNull
  public static ClassLoader createAppAndJdbcClassLoader() {
    ClassLoader app = JdbcClassLoader.class.getClassLoader();
    ClassLoader jdbc = getInstance();
    // The driver is on the application class path, so no combined loader is needed.
    if (jdbc == app) return app;
    // Parent first: application classes win, and findClass reaches the driver's loader only for
    // names the parent cannot load.
    return new ClassLoader(app) {
      @Override
      protected Class<?> findClass(String name) throws ClassNotFoundException {
        return jdbc.loadClass(name);
      }

      @Override
      protected URL findResource(String name) {
        return jdbc.getResource(name);
      }

      @Override
      protected Enumeration<URL> findResources(String name) throws IOException {
        return jdbc.getResources(name);
      }
    };
  }

  @NotNull
  private static ClassLoader create(@Nullable String classPath) {
    if (classPath == null || classPath.isEmpty()) return JdbcClassLoader.class.getClassLoader();
    List<URL> urls = new ArrayList<>();
    for (String path : classPath.split(File.pathSeparator)) {
      // Skips empty entries, such as those a trailing or doubled separator leaves.
      if (path.isEmpty()) continue;
      try {
        urls.add(new File(path).toURI().toURL());
      }
      catch (MalformedURLException e) {
        throw new IllegalArgumentException(path, e);
      }
    }
    // With the platform loader as parent, the driver sees the JDK but not the application classes.
    return new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
  }
}
