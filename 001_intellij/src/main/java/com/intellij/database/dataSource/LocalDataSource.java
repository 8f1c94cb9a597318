package com.intellij.database.dataSource;

import com.intellij.util.ui.classpath.SimpleClasspathElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A data source reached through a JDBC driver of the user's: its driver class and jars, URL, the options of its
 * driver process.
 */
public class LocalDataSource {
  private String myName = "";
  private String myDriverClass;
  private String myUrl;
  private List<SimpleClasspathElement> myClasspathElements = new ArrayList<>();
  private DatabaseDriver myDatabaseDriver;
  private String myVmOptions;
  private String myWorkingDir = "";
  private boolean myGlobal;
  private final Map<String, String> myAdditionalProperties = new HashMap<>();

  @NotNull
  public String getName() {
    return myName;
  }

  public void setName(@NotNull String name) {
    myName = name;
  }

  @Nullable
  public String getDriverClass() {
    return myDriverClass;
  }

  public void setDriverClass(@Nullable String driverClass) {
    myDriverClass = driverClass;
  }

  @Nullable
  public String getUrl() {
    return myUrl;
  }

  public void setUrl(@Nullable String url) {
    myUrl = url;
  }

  @NotNull
  public List<SimpleClasspathElement> getClasspathElements() {
    return myClasspathElements;
  }

  public void setClasspathElements(@NotNull List<SimpleClasspathElement> elements) {
    myClasspathElements = new ArrayList<>(elements);
  }

  @Nullable
  public DatabaseDriver getDatabaseDriver() {
    return myDatabaseDriver;
  }

  public void setDatabaseDriver(@Nullable DatabaseDriver driver) {
    myDatabaseDriver = driver;
  }

  @Nullable
  public String getVmOptions() {
    return myVmOptions;
  }

  public void setVmOptions(@Nullable String vmOptions) {
    myVmOptions = vmOptions;
  }

  /** The working folder of the driver process; empty means the project's folder (none for a global data source). */
  @Nullable
  public String getWorkingDir() {
    return myWorkingDir;
  }

  public void setWorkingDir(@Nullable String workingDir) {
    myWorkingDir = workingDir;
  }

  public boolean isGlobal() {
    return myGlobal;
  }

  public void setGlobal(boolean global) {
    myGlobal = global;
  }

  /** A setting of a {@link DbOptionProvider}, as text; null when not set. */
  @Nullable
  public String getAdditionalProperty(@NotNull String key) {
    return myAdditionalProperties.get(key);
  }

  public void setAdditionalProperty(@NotNull String key, @Nullable String value) {
    if (value == null) myAdditionalProperties.remove(key);
    else myAdditionalProperties.put(key, value);
  }
}
