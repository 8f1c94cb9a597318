/*
 * Builds DDL text (create statements for tables, columns, keys, indices and procedures) from
 * database PSI elements into a StringBuilder, through fluent calls that return the builder. Every
 * token passes through keyword, symbol, type, literal, ref, space or newLine, which funnel into
 * plain and then append, so a subclass can restyle output by overriding those few methods. The
 * nested Colored subclass does this, wrapping tokens in HTML font tags taken from the global
 * editor color scheme. element dispatches on element kind, table composes column, key and
 * foreignKey, and other walks children to render only tables and columns. The sort flag and
 * relativeTo root are read while text is written, so set them before generating; generate returns
 * the accumulated text.
 */
package com.intellij.persistence.database;

import com.intellij.javaee.dataSource.SQLUtil;
import com.intellij.openapi.editor.SyntaxHighlighterColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.database.psi.DbColumnElement;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbElement;
import com.intellij.persistence.database.psi.DbForeignKey;
import com.intellij.persistence.database.psi.DbProcedureElement;
import com.intellij.persistence.database.psi.DbTableElement;
import com.intellij.persistence.database.psi.DbTableKey;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.ui.ColorUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class DdlBuilder {
  /**
   * Output buffer; when supplied through the constructor, new text is appended after whatever the
   * caller already put there.
   */
  private final StringBuilder sb;
  /**
   * When true, sortIfNeeded orders columns, foreign keys and indices by name before they are
   * written.
   */
  private boolean sort;
  /**
   * Passed as the second argument to DbUtil.getQualifiedSqlName whenever a qualified name is
   * built; null until relativeTo is called.
   */
  private DbElement relativeTo;

  public DdlBuilder(StringBuilder sb) {
    this.sb = sb;
  }

  public DdlBuilder() {
    sb = new StringBuilder();
  }

  /**
   * Length of the whole buffer, including any text that was in a caller-supplied builder
   * beforehand.
   */
  public int length() {
    return sb.length();
  }

  public DdlBuilder sort(boolean flag) {
    sort = flag;
    return this;
  }

  public DdlBuilder relativeTo(DbElement root) {
    relativeTo = root;
    return this;
  }

  public String generate() {
    return sb.toString();
  }

  /**
   * Every token writer in the base class ends here, so overriding plain restyles all output at
   * once.
   */
  public DdlBuilder plain(String text) {
    return append(text);
  }

  /**
   * Raw write that skips any styling; Colored uses it to emit its markup tags around the text.
   */
  protected DdlBuilder append(String text) {
    sb.append(text);
    return this;
  }

  public DdlBuilder keyword(String keyword) {
    return plain(keyword);
  }

  ////////// DB VIEWS DDL

  public DdlBuilder elements(Collection<? extends DbElement> elements) {
    // A newline goes before every element except the first, so the output has no trailing newline
    // and an empty collection writes nothing.
    boolean first = true;
    for (DbElement element : elements) {
      if (first) {
        first = false;
      }
      else {
        newLine();
      }
      element(element);
    }
    return this;
  }

  /**
   * The first matching instanceof check wins, so an element implementing several of these
   * interfaces is rendered by the earliest branch; anything unmatched goes to other.
   */
  public DdlBuilder element(DbElement element) {
    if (element instanceof DbTableElement) {
      return table((DbTableElement)element);
    }
    if (element instanceof DbColumnElement) {
      return column((DbColumnElement)element);
    }
    if (element instanceof DbForeignKey) {
      return foreignKey((DbForeignKey)element);
    }
    if (element instanceof DbTableKey) {
      return key((DbTableKey)element);
    }
    if (element instanceof DbProcedureElement) {
      return procedure((DbProcedureElement)element);
    }
    return other(element);
  }

  private DdlBuilder procedure(DbProcedureElement element) {
    List<? extends DatabaseProcedureInfo.Prototype> prototypes = element.getPrototypes();
    final String qname = DbUtil.getQualifiedSqlName(element, relativeTo);
    final String pkgName = element.getPackage();
    // Without prototypes only a bare header like "create procedure name ;" is written; otherwise
    // there is one statement per prototype, separated by newlines.
    if (prototypes.isEmpty()) {
      // The create prefix is written only when the procedure has no package name.
      if (pkgName == null) keyword("create").space(1);
      keyword("procedure").space(1).ref(element, qname).space(1).symbol(";");
    }
    else {
      boolean firstProto = true;
      for (DatabaseProcedureInfo.Prototype prototype : prototypes) {
        if (firstProto) {
          firstProto = false;
        }
        else {
          newLine();
        }
        DatabaseTypedElementInfo returnType = prototype.getReturnType();
        if (pkgName == null) keyword("create").space(1);
        // A prototype with a return type is written as a function, e.g. parameter a of type
        // INTEGER and return type VARCHAR give "create function f(a integer) returns varchar;".
        keyword(returnType == null ? "procedure" : "function").space(1).ref(element, qname);
        symbol("(");

        boolean first = true;
        for (DatabaseParameterInfo parameter : prototype.getParameters()) {
          if (first) {
            first = false;
          }
          else {
            symbol(",").space(1);
          }
          // Unnamed parameters are written as their type alone.
          if (StringUtil.isNotEmpty(parameter.getName())) {
            plain(parameter.getName()).space(1);
          }
          type(SQLUtil.getJdbcTypeName(parameter, false));
        }
        symbol(")");
        if (returnType != null) {
          space(1).keyword("returns").space(1).type(SQLUtil.getJdbcTypeName(returnType, false));
        }
        symbol(";");
      }
    }
    return this;
  }

  public DdlBuilder other(final DbElement element) {
    // Tables and columns are rendered and not descended into, because super.visitElement is
    // skipped, so a table's columns are not written a second time; all other nodes are descended.
    element.acceptChildren(new PsiRecursiveElementVisitor() {
      public void visitElement(PsiElement element) {
        if (element instanceof DbTableElement || element instanceof DbColumnElement) {
          // The length snapshot lets the newline be added only when rendering actually wrote text.
          int length = sb.length();
          element((DbElement)element);
          if (sb.length() > length) {
            newLine();
          }
        }
        else {
          super.visitElement(element);
        }
      }
    });
    return this;
  }

 public DdlBuilder key(final DbTableKey key) {
    final DbDataSourceElement dataSource = key.getDataSource();
    final DbTableElement table = key.getTable();
    // Identity check: the table's own primary key becomes an inline "primary key (a, b)" clause
    // without a semicolon, for use inside create table; any other key becomes a standalone "create
    // [unique] index name on table (cols);".
    if (key == table.getPrimaryKey()) {
      keyword("primary").space(1).keyword("key").space(1).symbol("(");
      final String[] names = key.getColumnNames();
      for (int i = 0; i < names.length; i++) {
        if (i > 0) symbol(",").space(1);
        ref(null, DbUtil.getSqlName(names[i], dataSource));
      }
      symbol(")");
    }
    else {
      final String tableQName = DbUtil.getQualifiedSqlName(table, relativeTo);
      keyword("create").space(1);
      if (key.isUnique()) keyword("unique").space(1);
      keyword("index").space(1).ref(key, DbUtil.getSqlName(key, dataSource)).space(1).keyword("on").space(1);
      ref(table, tableQName).space(1).symbol("(");
      final String[] names = key.getColumnNames();
      for (int i = 0; i < names.length; i++) {
        if (i > 0) symbol(",").space(1);
        ref(null, DbUtil.getSqlName(names[i], dataSource));
      }
      symbol(")").symbol(";");
    }
    return this;
  }

  public DdlBuilder foreignKey(final DbForeignKey key) {
    final DbDataSourceElement dataSource = key.getDataSource();
    final DbTableElement table = key.getTable();
    final DbTableElement targetTable = key.getRefTable();
    // A foreign key whose referenced table is unresolved produces no output; table applies the
    // same check so it writes no separator for it.
    if (targetTable == null) return this;
    keyword("foreign").space(1).keyword("key").space(1);
    if (StringUtil.isNotEmpty(key.getName())) {
      ref(key, DbUtil.getSqlName(key.getName(), dataSource)).space(1);
    }
    symbol("(");
    final String[] names = key.getColumnNames();
    for (int i = 0; i < names.length; i++) {
      if (i > 0) symbol(",").space(1);
      ref(null, DbUtil.getSqlName(names[i], dataSource));
    }
    // The referenced table is named without qualification when both tables report equal schemas
    // (Comparing.equal also treats two nulls as equal), and qualified relative to relativeTo
    // otherwise.
    final String refTableName = Comparing.equal(targetTable.getSchema(), table.getSchema())? DbUtil.getSqlName(targetTable, dataSource) : DbUtil.getQualifiedSqlName(targetTable, relativeTo);
    symbol(")").space(1).keyword("references").space(1);
    ref(targetTable, refTableName);
    // The opening parenthesis is written with the first resolved referenced column, so when none
    // resolve the referenced column list is left out.
    int refCount = 0;
    int count = key.getColumnCount();
    for (int i = 0; i < count; i++) {
      if (refCount > 0) symbol(",").space(1);
      DatabaseColumnInfo refColumn = key.getRefColumn(i);
      if (refColumn != null) {
        if (refCount == 0) symbol("(");
        refCount++;
        ref(null, DbUtil.getSqlName(refColumn.getName(), dataSource));
      }
    }
    if (refCount > 0) symbol(")");
    return this;
  }

  public DdlBuilder type(String type) {
    // Type names are lowercased, e.g. VARCHAR is written as varchar.
    return plain(type.toLowerCase());
  }

  public DdlBuilder column(DbColumnElement column) {
    ref(column, DbUtil.getSqlName(column, column.getDataSource())).space(1).type(SQLUtil.getJdbcTypeName(column));
    // Column clause layout is name, type, optional "not null", then optional "default value" with
    // the default text passed unchanged to literal.
    if (!column.isNullable()) space(1).keyword("not").space(1).keyword("null");
    String def = column.getDefault();
    if (def != null) {
      space(1).keyword("default").space(1).literal(def);
    }
    return this;
  }

  public DdlBuilder literal(String def) {
    return plain(def);
  }

  public DdlBuilder ref(@Nullable DbElement element, String ref) {
    return plain(ref);
  }

  public DdlBuilder space(int count) {
    return plain(StringUtil.repeat(" ", count));
  }

  public DdlBuilder newLine() {
    return plain("\n");
  }

  public DdlBuilder symbol(String symbol) {
    return plain(symbol);
  }

  public DdlBuilder table(DbTableElement table) {
    final String tableQName = DbUtil.getQualifiedSqlName(table, relativeTo);
    TableType type = table.getTableType();
    keyword("create").space(1).keyword(type.getTitle()).space(1).ref(table, tableQName);
    // Sequence and index kinds produce only "create <title> name;" with no body.
    if (type == TableType.SEQUENCE || type == TableType.SYSTEM_INDEX || type == TableType.INDEX) {
      return symbol(";");
    }

    // The body lists columns, then the primary key, then resolved foreign keys, each indented two
    // spaces; first stays true until an entry is written, so commas appear only between entries.
    space(1).symbol("(").newLine();

    boolean first = true;
    for (DbColumnElement column : sortIfNeeded(table.getColumns())) {
      if (first) {
        first = false;
      }
      else {
        symbol(",").newLine();
      }
      space(2).column(column);
    }
    DbTableKey primaryKey = table.getPrimaryKey();
    if (primaryKey != null) {
      if (first) {
        first = false;
      }
      else {
        symbol(",").newLine();
      }
      space(2).key(primaryKey);
    }
    for (DbForeignKey key : sortIfNeeded(table.getForeignKeys())) {
      final DbTableElement targetTable = key.getRefTable();
      if (targetTable != null) {
        if (first) {
          first = false;
        }
        else {
          symbol(",").newLine();
        }
        space(2).foreignKey(key);
      }
    }


    // The closing parenthesis gets its own line only when the body has entries; a table with none
    // yields "create table t (" then a newline then ");".
    if (!first) newLine();
    symbol(")").symbol(";");
    // Indices follow as separate create index statements, each preceded by a newline when the body
    // had entries.
    for (DbTableKey key : sortIfNeeded(table.getIndices())) {
      if (!first) newLine();
      key(key);
    }

    return this;
  }

  private <T extends DbElement> List<T> sortIfNeeded(List<T> elements) {
    // Unsorted, the given list is returned; sorted, a copy is ordered by name, leaving the source
    // list in its original order.
    if (!sort) return elements;
    final ArrayList<T> result = new ArrayList<T>(elements);
    Collections.sort(result, new Comparator<T>() {
      public int compare(T o1, T o2) {
        return Comparing.compare(o1.getName(), o2.getName());
      }
    });
    return result;
  }

  //////// IMPLEMENTATIONS
  public static class Colored extends DdlBuilder {
    /**
     * The scheme is read once when the builder is created, so colors follow the global scheme as
     * it was then.
     */
    private EditorColorsScheme scheme = EditorColorsManager.getInstance().getGlobalScheme();

    public Colored(StringBuilder sb) {
      super(sb);
    }

    public Colored() {}

    @Override
    public DdlBuilder plain(String text) {
      return plain(text, null);
    }

    public DdlBuilder plain(String text, @Nullable TextAttributesKey key) {
      return append(text, scheme.getAttributes(key));
    }

    protected DdlBuilder append(String text, TextAttributes attributes) {
      // Without a foreground color the text is written unstyled through the base append; otherwise
      // it is wrapped, e.g. a bold keyword becomes <font color="#..."><b>create</b></font>, with
      // italic outside bold and closing tags in reverse order so they nest.
      final Color fg = attributes == null ? null : attributes.getForegroundColor();
      if (fg == null) return append(text);
      append("<font").append(" color=\"#").append(ColorUtil.toHex(fg)).append("\"");
      final Color bg = attributes.getBackgroundColor();
      if (bg != null) append(" bgcolor=\"#").append(ColorUtil.toHex(bg)).append("\"");
      append(">");
      final int fontType = attributes.getFontType();
      if ((fontType & Font.ITALIC) != 0) append("<i>");
      if ((fontType & Font.BOLD) != 0) append("<b>");
      append(text);
      if ((fontType & Font.BOLD) != 0) append("</b>");
      if ((fontType & Font.ITALIC) != 0) append("</i>");
      return append("</font>");
    }

    public DdlBuilder keyword(String keyword) {
      return plain(keyword, SyntaxHighlighterColors.KEYWORD);
    }

    public DdlBuilder symbol(String symbol) {
      // Maps ".", ",", parentheses and ";" to their highlighter keys; any other symbol is passed
      // with a null key.
      return plain(symbol, "." .equals(symbol) ? SyntaxHighlighterColors.DOT
                                                 : "," .equals(symbol) ? SyntaxHighlighterColors.COMMA
                                                                         : "(" .equals(symbol) || ")" .equals(symbol) ? SyntaxHighlighterColors.PARENTHS
                                                                                                                        : ";".equals(symbol) ? SyntaxHighlighterColors.JAVA_SEMICOLON
                                                                                                                                               : null
        );
    }

    public DdlBuilder type(String type) {
      // Types are styled as keywords and, unlike the base type, are not lowercased.
      return keyword(type);
    }

    @Override
    public DdlBuilder literal(String def) {
      // Text containing a single or double quote is colored as a string and anything else as a
      // number, so 'abc' is a string while 0 or NULL get number coloring.
      return plain(def, def.indexOf('\'') > -1 || def.indexOf('"') > -1 ? SyntaxHighlighterColors.STRING : SyntaxHighlighterColors.NUMBER);
    }

    public DdlBuilder ref(@Nullable DbElement element, String ref) {
      // The element argument is ignored; references are written as plain text.
      return plain(ref, null);
    }
  }
}
