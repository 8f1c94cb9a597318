/*
 * Finds where a database table or column is used by the keys, indices and foreign keys of its own
 * data source, and gives every DbElement usage one shared usage type. processElementUsages works
 * out the owning table and hands off to processKeysAndIndices. That method walks the data source
 * tree recursively and reports a MyUsage for each key that names the searched column, or for each
 * foreign key that references the table or column. MyUsage renders the key as styled DDL text with
 * the searched element in bold, and it picks a separate element to navigate to.
 */
package com.intellij.persistence.database;

import com.intellij.find.findUsages.CustomUsageSearcher;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.util.Comparing;
import com.intellij.persistence.DatabaseMessages;
import com.intellij.persistence.database.psi.DbColumnElement;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbElement;
import com.intellij.persistence.database.psi.DbForeignKey;
import com.intellij.persistence.database.psi.DbTableElement;
import com.intellij.persistence.database.psi.DbTableKey;
import com.intellij.psi.PsiElement;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.usages.TextChunk;
import com.intellij.usages.Usage;
import com.intellij.usages.UsagePresentation;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;
import com.intellij.usages.rules.PsiElementUsage;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbCustomUsageSearcher extends CustomUsageSearcher implements UsageTypeProvider {
  private static final UsageType DB_USAGE_TYPE = new UsageType(DatabaseMessages.message("db.usage.type"));

  /**
   * For a column, the search is scoped to its parent table. Any other element kind produces no
   * usages, and a column whose parent is null stops the search.
   */
  public void processElementUsages(final PsiElement element, final Processor<Usage> processor, final FindUsagesOptions options) {
    final DbTableElement table;
    final DbColumnElement column;
    if (element instanceof DbTableElement) {
      table = (DbTableElement)element;
      column = null;
    }
    else if (element instanceof DbColumnElement) {
      column = (DbColumnElement)element;
      table = column.getDbParent();
    }
    else {
      return;
    }
    if (table == null) return;
    processKeysAndIndices(table.getDataSource(), table, column, processor);
  }

  public UsageType getUsageType(PsiElement element) {
    return element instanceof DbElement ? DB_USAGE_TYPE : null;
  }

  private static void processKeysAndIndices(@NotNull final DbDataSourceElement dataSource, @NotNull final DbTableElement table, @Nullable final DbColumnElement column,
                                            final Processor<Usage> consumer) {

    // A null name is allowed here because Comparing.equal tolerates null on either side.
    final String colName = column == null ? null : column.getName();

    // This processor recurses into itself through ContainerUtil.process. Tables descend into their
    // keys, and other non-key elements descend into their children. A false result from any nested
    // walk is passed up so the whole traversal stops.
    final Processor<DbElement> processor = new Processor<DbElement>() {
      public boolean process(final DbElement dbElement) {
        if (dbElement instanceof DbTableElement) {
          DbTableElement t = (DbTableElement)dbElement;
          // Only the searched table's primary key and indices can hold its own column, so they are
          // visited only for that table and only when a column is given. Foreign keys of every
          // table are visited because any of them may reference the searched table.
          if (t.equals(table) && column != null) {
            final DbTableKey key = t.getPrimaryKey();
            if (key != null && !process(key)) {
              return false;
            }
            if (!ContainerUtil.process(((DbTableElement)dbElement).getIndices(), this)) {
              return false;
            }
          }
          if (!ContainerUtil.process(((DbTableElement)dbElement).getForeignKeys(), this)) {
            return false;
          }
        }
        else if (dbElement instanceof DbTableKey) {
          DbTableKey k = (DbTableKey)dbElement;
          // A key's own columns match only when the key belongs to the searched table. For
          // example, searching column id of table T with a primary key on T(id) reports one usage.
          if (column != null && table.equals(k.getTable())) {
            for (String c : k.getColumnNames()) {
              if (Comparing.equal(colName, c)) {
                consumer.process(createUsage(k, column));
              }
            }
          }

          // With no column, each foreign key referencing the table gives one usage. With a column,
          // each matching referenced column name gives one usage.
          if (k instanceof DbForeignKey) {
            DbForeignKey fk = (DbForeignKey)k;
            DbTableElement t = fk.getRefTable();
            if (table.equals(t)) {
              if (column == null) {
                consumer.process(createUsage(fk, table));
              }
              else {
                for (String c : fk.getRefColumnNames()) {
                  if (Comparing.equal(colName, c)) {
                    consumer.process(createUsage(fk, column));
                  }
                }
              }
            }
          }
        }
        else if (!ContainerUtil.process(dbElement.getDbChildren(), this)) {
          return false;
        }
        return true;
      }
    };

    // The walk starts from the data source's direct children.
    ContainerUtil.process(dataSource.getDbChildren(), processor);
  }

  private static Usage createUsage(@NotNull final DbTableKey key, @NotNull final DbElement resolveTo) {
    return new MyUsage(key, resolveTo);
  }


  /**
   * Acts as both the usage and its presentation. getElement returns the key, while navigation goes
   * to the separately chosen myNavigateTo.
   */
  private static class MyUsage implements PsiElementUsage, UsagePresentation {
    private final TextChunk[] myChunks;
    private final String myText;
    private final DbTableKey myO;
    private final DbElement myNavigateTo;

    public MyUsage(@NotNull final DbTableKey key, @NotNull final DbElement resolveTo) {
      final TextAttributes emptyAttrs = new TextAttributes();
      final List<TextChunk> chunks = new ArrayList<TextChunk>();
      // The overridden ref bolds a reference when it is the searched element itself. It also bolds
      // a reference that has no element but carries the searched column's name. The overridden
      // append records every styled piece as a chunk while the builder still produces the plain
      // text.
      final String text = new DdlBuilder.Colored() {
        @Override
        public DdlBuilder ref(final @Nullable DbElement element, final String ref) {
          if (resolveTo.equals(element) ||
              element == null && resolveTo instanceof DbColumnElement && Comparing.equal(resolveTo.getName(), ref)) {
            return append(ref, new TextAttributes(null, null, null, null, Font.BOLD));
          }
          else {
            return super.ref(element, ref);
          }
        }

        protected DdlBuilder append(final String text, final TextAttributes attributes) {
          chunks.add(new TextChunk(attributes == null ? emptyAttrs : attributes, text));
          return super.append(text);
        }
      }.element(key).generate();

      final DbTableElement keyTable = key.getTable();
      final DbElement navigateTo;
      // A non-foreign key listed among the table's indices navigates to itself. Otherwise the
      // target is the first non-null column of the key, falling back to the table when no column
      // is found or the column is not a DbElement.
      if (!(key instanceof DbForeignKey) && keyTable.getIndices().contains(key)) {
        navigateTo = key;
      }
      else {
        DatabaseColumnInfo keyColumn = null;
        for (int i = 0, len = key.getColumnCount(); i < len && keyColumn == null; i++) {
          keyColumn = key.getColumn(i);
        }
        navigateTo = keyColumn instanceof DbElement ? (DbElement)keyColumn : keyTable;
      }
      // This grey qualified-table suffix goes only into the chunks, so the plain text and tooltip
      // lack it.
      chunks.add(new TextChunk(SimpleTextAttributes.GRAYED_ATTRIBUTES.toTextAttributes(),
                               " (" + DbUtil.getQualifiedName(keyTable) + ")"));


      myChunks = chunks.toArray(new TextChunk[chunks.size()]);
      myText = text;
      myO = key;
      myNavigateTo = navigateTo;
    }

    @NotNull
    public UsagePresentation getPresentation() {
      return this;
    }

    public boolean isValid() {
      // The usage stays valid only while both the key and the navigation target are valid.
      return myO.isValid() && myNavigateTo.isValid();
    }

    public boolean isReadOnly() {
      return true;
    }

    public FileEditorLocation getLocation() {
      return null;
    }

    public void selectInEditor() {
    }

    public void highlightInEditor() {
    }

    public void navigate(final boolean requestFocus) {
      myNavigateTo.navigate(requestFocus);
    }

    public boolean canNavigate() {
      return true;
    }

    public boolean canNavigateToSource() {
      return false;
    }

    public PsiElement getElement() {
      return myO;
    }

    /**
     * Usages have no file location, are read-only, and ignore editor selection and highlighting;
     * navigation goes through navigate instead.
     */
    public boolean isNonCodeUsage() {
      return true;
    }

    @NotNull
    public TextChunk[] getText() {
      return myChunks;
    }

    @NotNull
    public String getPlainText() {
      return myText;
    }

    public Icon getIcon() {
      return myO.getIcon();
    }

    public String getTooltipText() {
      return myText;
    }
  }
}
