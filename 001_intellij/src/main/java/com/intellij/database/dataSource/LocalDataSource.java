package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.model.RawDataSource;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.util.containers.JBIterable;
import com.intellij.database.util.TreePattern;
import com.intellij.database.util.Version;
import com.intellij.util.ui.classpath.SimpleClasspathElement;

import icons.DatabaseIcons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A data source reached through a JDBC driver of the user's: its driver class and jars, URL, the options of its
 * driver process.
 */
public class LocalDataSource implements RawDataSource {
  /**
   * Random for each instance, so new data sources get distinct ids; setUniqueId puts the stored id
   * in its place.
   */
  private String myUniqueId = UUID.randomUUID().toString();
  private Dbms myDbms = Dbms.UNKNOWN;
  private String myName = "";
  private String myDriverClass;
  private String myUrl;
  private String myUsername;
  private List<SimpleClasspathElement> myClasspathElements = new ArrayList<>();
  private DatabaseDriver myDatabaseDriver;
  private String myVmOptions;
  private String myWorkingDir = "";
  private boolean myGlobal;
  /**
   * Keyed by option provider key, such as IsolateClassPathOptionProvider.KEY, with values kept as
   * text.
   */
  private final Map<String, String> myAdditionalProperties = new HashMap<>();
  private final DataSourceInfo myInfo = new DataSourceInfo();
  private LocalDataSource myIntrospectorSessionTemplate;
  private TreePattern myIntrospectionScope = TreePattern.EMPTY;
  private String myGroupName;
  /**
   * Volatile: setModel writes it and getModel and getDasChildren read it without a lock.
   */
  private volatile BasicModel myModel;
  private DataSourceSslConfiguration mySslCfg;

  /** The SSL settings of the connection; null when it does not use SSL. */
  public @Nullable DataSourceSslConfiguration getSslCfg() {
    return mySslCfg;
  }

  public void setSslCfg(@Nullable DataSourceSslConfiguration sslCfg) {
    mySslCfg = sslCfg;
  }

  /** The folder of the data source among the others, its levels split by '/'; null at the top. */
  public @Nullable String getGroupName() {
    return myGroupName;
  }

  public void setGroupName(@Nullable String groupName) {
    myGroupName = groupName;
  }

  public @NotNull Icon getIcon() {
    return DatabaseIcons.Dbms;
  }

  /** What is known of the server. */
  public @NotNull DataSourceInfo getInfo() {
    return myInfo;
  }

  /** The data source whose connection settings introspection uses instead of this one's, if any. */
  public @Nullable LocalDataSource getIntrospectorSessionTemplate() {
    return myIntrospectorSessionTemplate;
  }

  public void setIntrospectorSessionTemplate(@Nullable LocalDataSource template) {
    myIntrospectorSessionTemplate = template;
  }

  /** The databases and schemas the user chose to introspect; empty for the introspector's default. */
  public @NotNull TreePattern getIntrospectionScope() {
    return myIntrospectionScope;
  }

  public void setIntrospectionScope(@NotNull TreePattern scope) {
    myIntrospectionScope = scope;
  }

  /** The version of the server the data source reaches; 0 while it has not been asked. */
  public @NotNull Version getVersion() {
    // Read from myInfo each time, so it follows the server info as that is updated; it has no
    // setter of its own.
    return myInfo.getExactVersion();
  }

  @Override
  @NotNull
  public String getUniqueId() {
    return myUniqueId;
  }

  /** The id the data source was stored with; a new data source keeps the random one it was made with. */
  public void setUniqueId(@NotNull String uniqueId) {
    myUniqueId = uniqueId;
  }

  @Override
  @NotNull
  public Dbms getDbms() {
    return myDbms;
  }

  public void setDbms(@NotNull Dbms dbms) {
    myDbms = dbms;
  }

  @Override
  @NotNull
  public ObjectKind getKind() {
    // The data source is the root of its own tree: kind ROOT and no parent.
    return ObjectKind.ROOT;
  }

  @Override
  @Nullable
  public DasObject getDasParent() {
    return null;
  }

  /** The objects at the top of its model: none until a sync loaded one. */
  @Override
  @NotNull
  public JBIterable<? extends DasObject> getDasChildren(@Nullable ObjectKind kind) {
    // Read once into a local, so a setModel between the null check and the use cannot swap the
    // model in between.
    BasicModel model = myModel;
    return model == null ? JBIterable.empty() : model.getRoot().getDasChildren(kind);
  }

  @Override
  public @Nullable BasicModel getModel() {
    return myModel;
  }

  /** Puts in place the model a sync loaded. */
  public void setModel(@Nullable BasicModel model) {
    myModel = model;
  }

  @Override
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

  @Nullable
  public String getUsername() {
    return myUsername;
  }

  public void setUsername(@Nullable String username) {
    myUsername = username;
  }

  @NotNull
  public List<SimpleClasspathElement> getClasspathElements() {
    return myClasspathElements;
  }

  public void setClasspathElements(@NotNull List<SimpleClasspathElement> elements) {
    // Copies the list, so later changes to the caller's list do not reach this data source;
    // getClasspathElements returns the kept list itself.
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
    // A null value removes the key, so a key set to null reads back the same as one never set.
    if (value == null) myAdditionalProperties.remove(key);
    else myAdditionalProperties.put(key, value);
  }
}
