/*
 * Describes a locally configured JDBC data source: driver class, URL, credentials, schema and
 * table patterns, dialect, driver properties and the driver classpath. To open a connection it
 * asks the project's JdbcDriverManager for a Driver and passes it the URL plus properties built
 * from the driver-property map and the credentials. The password is held only in encoded form and
 * is decoded on each read. State is written to XML by serializeInner and read back node by node in
 * deserializeInner, which also accepts an older "option" layout and a legacy single driver path. A
 * deep copy reuses that XML round trip, and equality rests only on the base class's unique id.
 */
package com.intellij.javaee.module.view.dataSource;

import com.intellij.javaee.dataSource.DataSource;
import com.intellij.javaee.dataSource.ServerInstance;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.PathMacroManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.PasswordUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.database.DatabaseConnectionInfo;
import com.intellij.persistence.database.DatabaseElementInfo;
import com.intellij.persistence.database.console.JdbcDriverManager;
import com.intellij.util.ui.classpath.SimpleClasspathElement;
import com.intellij.util.ui.classpath.SimpleClasspathElementFactory;
import com.intellij.util.xmlb.annotations.Transient;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.xml.XppReader;

import gnu.trove.THashMap;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class LocalDataSource extends DataSource implements DatabaseConnectionInfo {
  @NonNls private static final String LIBRARIES_ELEMENT_NAME = "libraries";
  @NonNls private static final String LIBRARY_ELEMENT_NAME = "library";
  @NonNls protected static final String USER_KEY = "user";
  @NonNls protected static final String PASSWORD_KEY = "password";

  private String myDriverClass;
  private String myUrl;
  /**
   * Not assigned anywhere in this class; if it is non-null after base deserialization, deserialize
   * turns it into one classpath element.
   */
  @Deprecated private String myDriverPath;
  private String myUsername;
  /**
   * Holds the result of PasswordUtil.encodePassword and is written to and read from XML in that
   * encoded form.
   */
  private String myEncodedPassword;
  @NonNls public static final String MY_ELEMENT_FLAG = "LOCAL";
  /**
   * Exposed as getSchemaName/setSchemaName; filled from "schema-pattern" or from the older
   * DEFAULT_SCHEMA_NAME option.
   */
  private String mySchemaPattern;
  private String myTablePattern;
  private String myDefaultSchemas;
  private String myDefaultDialect;
  /**
   * Copied into every Properties built by getConnectionProperties, where user and password are set
   * afterwards.
   */
  private final Map<String, String> myDriverProperties = new THashMap<String, String>();
  /**
   * Final list whose contents are replaced in place, so the list returned by getClasspathElements
   * stays valid across setClasspathElements and deserialize.
   */
  private final List<SimpleClasspathElement> myClasspathElements = new ArrayList<SimpleClasspathElement>();

  /**
   * Goes through the setters so the plain password passed in is stored encoded.
   */
  public LocalDataSource(final String name, final String myDriver, final String myUrl, final String myUsername, final String myPassword) {
    setName(name);
    setDriverClass(myDriver);
    setUrl(myUrl);
    setUsername(myUsername);
    setPassword(myPassword);
  }

  public String getUrl() {
    return myUrl;
  }

  public String getUsername() {
    // A null user name reads as "", which makes getConnectionProperties leave out the user key.
    return myUsername == null ? "" : myUsername;
  }

  public String getPassword() {
    if (myEncodedPassword == null) return "";
    // Decodes on every call; with no stored password the result is "" and no password property is
    // sent.
    return PasswordUtil.decodePassword(myEncodedPassword);
  }

  /**
   * The server instance is not used; a local source connects the same way for any server.
   */
  protected Connection getConnection(final Project project, final ServerInstance serverInstance) throws Exception {
    return getConnection(project);
  }

  public Connection getConnection(final Project project) throws Exception {
    final Properties connectionProperties = getConnectionProperties();
    // Example: driver properties {ssl=true}, user "sa", empty password give {ssl=true, user=sa}
    // with no password entry.
    return getDriver(project).connect(myUrl, connectionProperties);
  }

  public Driver getDriver(final Project project) throws Exception {
    JdbcDriverManager driverManager = JdbcDriverManager.getDriverManager(project);
    // The manager picks the driver using its default run configuration for this source.
    return driverManager.getDriver(this, driverManager.getDefaultRunConfiguration(this));
  }

  public void releaseDriver(final Project project) {
    // Only sources without a unique id release their driver here.
    if (getUniqueId() == null) {
      JdbcDriverManager.getDriverManager(project).releaseDriver(this, null);
    }
  }

  public Properties getConnectionProperties() {
    final Properties connectionProperties = new Properties();
    connectionProperties.putAll(myDriverProperties);
    // Set after putAll, so these values replace any "user" or "password" entry in the
    // driver-property map.
    if (StringUtil.isNotEmpty(getUsername())) connectionProperties.setProperty(USER_KEY, getUsername());
    if (StringUtil.isNotEmpty(getPassword())) connectionProperties.setProperty(PASSWORD_KEY, getPassword());
    return connectionProperties;
  }

  @Override
  public void releaseConnection(final Project project, @Nullable final Connection connection) {
    try {
      super.releaseConnection(project, connection);
    }
    finally {
      // In finally so the driver is released even when the base release throws.
      releaseDriver(project);
    }
  }

  protected boolean shouldIncludeElement(final DatabaseElementInfo element) {
    // Filtering applies only to Oracle driver classes; every element is included for other
    // drivers.
    if (getDriverClass().startsWith("oracle.")) {
      String schema = element.getSchema();
      String name = element.getName();
      // Names starting with CREATE$ or JAVA$ are dropped in any schema.
      if (StringUtil.startsWith(name, "CREATE$") /* native AQ queue tables */ ||
          StringUtil.startsWith(name, "JAVA$")    /* native java source */) {
        return false;
      }
      
      // Schema match ignores case, so "SYS" and "System" both qualify.
      if (Comparing.equal(schema, "sys", false) || Comparing.equal(schema, "system", false)) {
        return !name.contains("$"); // exclude built-in items
      }

      int idx = name.indexOf('$');
      // Example: "BIN$X1" has '$' at index 3 and is excluded, "A$B" at 1 is excluded, "EMPL$X" at
      // 4 and "EMP" with none are kept.
      return idx < 0 || idx > 3; // exclude deleted tables
    }
    return true;
  }

  public String getSourceName() {
    return MY_ELEMENT_FLAG;
  }

  @Override
  public String getDriverClass() {
    return myDriverClass;
  }

  @Transient
  public void setDriverClass(final String driver) {
    this.myDriverClass = driver;
  }

  @Transient
  public void setUrl(final String url) {
    this.myUrl = url;
  }

  @Transient
  public void setUsername(final String username) {
    this.myUsername = username;
  }

  @Transient
  public void setPassword(final String password) {
    if (password == null) {
      this.myEncodedPassword = null;
    }
    else {
      this.myEncodedPassword = PasswordUtil.encodePassword(password);
    }
  }

  public void serializeInner(@Nullable final Project project, XmlSerializer serializer) throws IOException {
    // Each scalar is written only when non-empty, so a null or "" field produces no tag and the
    // field is not touched on reading.
    if (StringUtil.isNotEmpty(myDriverClass)) {
      serializer.startTag(null, "jdbc-driver").text(myDriverClass).endTag(null, "jdbc-driver");
    }
    if (StringUtil.isNotEmpty(myUrl)) {
      serializer.startTag(null, "jdbc-url").text(myUrl).endTag(null, "jdbc-url");
    }
    if (StringUtil.isNotEmpty(myUsername)) {
      serializer.startTag(null, "user-name").text(myUsername).endTag(null, "user-name");
    }
    if (StringUtil.isNotEmpty(myEncodedPassword)) {
      // Written encoded, matching what deserializeInner stores directly into the field.
      serializer.startTag(null, "user-password").text(myEncodedPassword).endTag(null, "user-password");
    }
    if (StringUtil.isNotEmpty(mySchemaPattern)) {
      serializer.startTag(null, "schema-pattern").text(mySchemaPattern).endTag(null, "schema-pattern");
    }
    if (StringUtil.isNotEmpty(myDefaultSchemas)) {
      serializer.startTag(null, "default-schemas").text(myDefaultSchemas).endTag(null, "default-schemas");
    }
    if (StringUtil.isNotEmpty(myTablePattern)) {
      serializer.startTag(null, "table-pattern").text(myTablePattern).endTag(null, "table-pattern");
    }
    if (StringUtil.isNotEmpty(myDefaultDialect)) {
      serializer.startTag(null, "default-dialect").text(myDefaultDialect).endTag(null, "default-dialect");
    }
    // Each map entry becomes a "property" element carrying name and value attributes.
    if (!myDriverProperties.isEmpty()) {
      serializer.startTag(null, "driver-properties");
      for (final String name : myDriverProperties.keySet()) {
        serializer.startTag(null, "property").attribute(null, "name", name).attribute(null, "value", myDriverProperties.get(name))
          .endTag(null, "property");
      }
      serializer.endTag(null, "driver-properties");
    }

    // Library paths are collapsed to macros using the project, or the application when no project
    // is given; deserializeInner expands them with the same choice.
    final PathMacroManager pathMacroManager =
      PathMacroManager.getInstance(project == null ? (ComponentManager)ApplicationManager.getApplication() : (ComponentManager)project);
    // The libraries element is always written, even when the list is empty.
    serializer.startTag(null, LIBRARIES_ELEMENT_NAME);
    for (final SimpleClasspathElement classpathElement : myClasspathElements) {
      final Element element = new Element(LIBRARY_ELEMENT_NAME);
      classpathElement.serialize(element);
      pathMacroManager.collapsePaths(element);
      XmlPPUtil.serializeElement(serializer, element);
    }
    serializer.endTag(null, LIBRARIES_ELEMENT_NAME);
  }

  @Override
  public void deserialize(@Nullable final Project project, final HierarchicalStreamReader xmlReader, boolean resetId) {
    // Cleared before the base reads the XML so elements from earlier state do not survive; the
    // legacy driver path is appended afterwards.
    myClasspathElements.clear();
    super.deserialize(project, xmlReader, resetId);
    if (myDriverPath != null) {   // backward compatibility
      try {
        // The file path becomes a file URL and then a single classpath element; a malformed URL
        // adds nothing.
        final String url = new File(myDriverPath).toURI().toURL().toString();
        myClasspathElements.addAll(SimpleClasspathElementFactory.createElements(new String[]{url}));
      }
      catch (MalformedURLException ignore) {
      }
    }
  }

  @Override
  protected boolean deserializeInner(@Nullable final Project project, final HierarchicalStreamReader xmlReader) {
    final String nodeName = xmlReader.getNodeName();
    if (LIBRARIES_ELEMENT_NAME.equals(nodeName)) {
      final PathMacroManager pathMacroManager =
        PathMacroManager.getInstance(project == null ? (ComponentManager)ApplicationManager.getApplication() : (ComponentManager)project);
      // Cleared again so the libraries element replaces, rather than extends, whatever was loaded
      // before.
      myClasspathElements.clear();
      while (xmlReader.hasMoreChildren()) {
        xmlReader.moveDown();
        if (LIBRARY_ELEMENT_NAME.equals(xmlReader.getNodeName())) {
          final Element element = XmlPPUtil.deserializeElement(xmlReader);
          pathMacroManager.expandPaths(element);
          myClasspathElements.addAll(SimpleClasspathElementFactory.createElements(project, element));
        }
        // Runs for every child, including ones that are not libraries, so the reader always climbs
        // back to the libraries level.
        xmlReader.moveUp();
      }
    }
    else if ("jdbc-driver".equals(nodeName)) {
      myDriverClass = xmlReader.getValue();
    }
    else if ("jdbc-url".equals(nodeName)) {
      myUrl = xmlReader.getValue();
    }
    else if ("user-name".equals(nodeName)) {
      myUsername = xmlReader.getValue();
    }
    else if ("user-password".equals(nodeName)) {
      // The stored value is already encoded, so it bypasses setPassword.
      myEncodedPassword = xmlReader.getValue();
    }
    else if ("schema-pattern".equals(nodeName)) {
      mySchemaPattern = xmlReader.getValue();
    }
    else if ("default-schemas".equals(nodeName)) {
      myDefaultSchemas = xmlReader.getValue();
    }
    else if ("table-pattern".equals(nodeName)) {
      myTablePattern = xmlReader.getValue();
    }
    else if ("default-dialect".equals(nodeName)) {
      myDefaultDialect = xmlReader.getValue();
    }
    else if ("driver-properties".equals(nodeName)) {
      // Entries are added to the existing map without clearing it; a repeated name keeps its last
      // value.
      while (xmlReader.hasMoreChildren()) {
        xmlReader.moveDown();
        if ("property".equals(xmlReader.getNodeName())) {
          myDriverProperties.put(xmlReader.getAttribute("name"), xmlReader.getAttribute("value"));
        }
        xmlReader.moveUp();
      }
    }
    else if ("option".equals(nodeName)) {
      // Older layout keeps each setting as name and value attributes on an "option" element.
      final String name = xmlReader.getAttribute("name");
      final String value = xmlReader.getAttribute("value");
      // Option names that match none of these are ignored, but the node still counts as handled.
      if ("DRIVER_CLASS".equals(name)) {
        myDriverClass = value;
      }
      else if ("DATABASE_URL".equals(name)) {
        myUrl = value;
      }
      else if ("DATBASE_USERNAME".equals(name)) {
        myUsername = value;
      }
      else if ("ENCODED_DATABASE_PASSWORD".equals(name)) {
        myEncodedPassword = value;
      }
      else if ("DEFAULT_SCHEMA_NAME".equals(name)) {
        // The older default schema name maps onto the schema pattern field.
        mySchemaPattern = value;
      }
      else if ("TABLE_PATTERN".equals(name)) {
        myTablePattern = value;
      }
    }
    else {
      return super.deserializeInner(project, xmlReader);
    }
    return true;
  }

  public List<SimpleClasspathElement> getClasspathElements() {
    // Returns the live list; changes to it change this source.
    return myClasspathElements;
  }

  @Transient
  public void setClasspathElements(final List<SimpleClasspathElement> classpathElements) {
    myClasspathElements.clear();
    // Copies the entries into this source's own list rather than keeping the caller's list.
    myClasspathElements.addAll(classpathElements);
  }

  public String getSchemaName() {
    return mySchemaPattern;
  }

  @Transient
  public void setSchemaName(final String schemaName) {
    this.mySchemaPattern = schemaName;
  }

  public String getDefaultSchemas() {
    return myDefaultSchemas;
  }

  @Transient
  public void setDefaultSchemas(final String defaultSchemas) {
    this.myDefaultSchemas = defaultSchemas;
  }

  public String getDefaultDialect() {
    return myDefaultDialect;
  }

  @Transient
  public void setDefaultDialect(final String defaultDialect) {
    this.myDefaultDialect = defaultDialect;
  }

  @NotNull
  public Map<String, String> getDriverProperties() {
    // Returns the live map; copy fills the clone's map through it.
    return myDriverProperties;
  }

  public String getTablePattern() {
    return myTablePattern;
  }

  @Transient
  public void setTablePattern(String tablePattern) {
    myTablePattern = tablePattern;
  }

  public LocalDataSource copy(final Project project, final boolean deep) {
    // The constructor re-encodes the decoded password, so the clone holds the same secret.
    final LocalDataSource clone = new LocalDataSource(getName(), getDriverClass(), getUrl(), getUsername(), getPassword());
    if (deep) {
      try {
        // Deep copy writes this source to unindented XML and reads it into the clone, so classpath
        // elements are rebuilt rather than shared.
        clone.deserialize(project, new XppReader(new StringReader(serializeToString(project, false))), true);
        //noinspection deprecation
        clone.setGlobal(isGlobal());
      }
      catch (RuntimeException e) {
        // Runtime exceptions pass through unchanged; checked XML and IO exceptions are wrapped
        // below.
        throw e;
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    else {
      //noinspection deprecation
      clone.setGlobal(isGlobal());
      clone.setSchemaName(getSchemaName());
      clone.setTablePattern(getTablePattern());
      // The clone gets its own list but shares the element objects with this source.
      clone.setClasspathElements(myClasspathElements);
      clone.setDefaultSchemas(getDefaultSchemas());
      clone.setDefaultDialect(getDefaultDialect());
      // Clearing first makes the clone's map an exact copy of this one.
      clone.getDriverProperties().clear();
      clone.getDriverProperties().putAll(getDriverProperties());
    }
    return clone;
  }

  private String serializeToString(final Project project, final boolean indent) throws XmlPullParserException, IOException {
    final XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
    if (indent) {
      // XmlPull serializer indentation property; copy passes false, so no indentation is set
      // there.
      serializer.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  ");
    }
    final StringWriter writer = new StringWriter();
    serializer.setOutput(writer);
    // Output goes into the string writer, whose buffer becomes the returned string.
    serialize(project, serializer);
    return writer.getBuffer().toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final LocalDataSource that = (LocalDataSource)o;

    final String id = getUniqueId();
    // Ids compare as strings; two sources of this class that both lack an id are equal.
    if (id != null ? !id.equals(that.getUniqueId()) : that.getUniqueId() != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    final String id = getUniqueId();
    // A null id hashes to 0, which keeps hashCode consistent with equals.
    return id != null ? id.hashCode() : 0;
  }
}
