package com.intellij.javaee.dataSource;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.database.DatabaseElementInfo;

import java.util.ArrayList;
import java.util.List;

/** A configured database: its loaded structure (tables and procedures) and what the loader reads of it. */
public abstract class DataSource {
  private String myName;
  private String myDatabaseProductName;
  private boolean myCaseSensitive;
  private State myState = new State();

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public abstract String getSchemaName();

  public abstract String getTablePattern();

  public String getDatabaseProductName() {
    return myDatabaseProductName;
  }

  public void setDatabaseProductName(String databaseProductName) {
    myDatabaseProductName = databaseProductName;
  }

  /** The name quoted as the product quotes names (backticks for MySQL and MariaDB, double quotes else); an empty name stays. */
  public String quoteIdentifier(String name) {
    String product = StringUtil.notNullize(myDatabaseProductName);
    String quote = StringUtil.containsIgnoreCase(product, "mysql") || StringUtil.containsIgnoreCase(product, "mariadb") ? "`" : "\"";
    return StringUtil.isEmpty(name) ? name : quote + name.replace(quote, quote + quote) + quote;
  }

  public boolean isCaseSensitive() {
    return myCaseSensitive;
  }

  public void setCaseSensitive(boolean caseSensitive) {
    myCaseSensitive = caseSensitive;
  }

  /** Whether an element found in the metadata belongs to this data source's structure. */
  protected boolean shouldIncludeElement(DatabaseElementInfo element) {
    return true;
  }

  public State getState() {
    return myState;
  }

  public void setState(State state) {
    myState = state;
  }

  public static class State {
    public final List<DatabaseTableData> tables;
    public final List<DatabaseProcedure> procedures;

    public State() {
      this(new ArrayList<DatabaseTableData>(), new ArrayList<DatabaseProcedure>());
    }

    public State(List<DatabaseTableData> tables, List<DatabaseProcedure> procedures) {
      this.tables = tables;
      this.procedures = procedures;
    }
  }
}
