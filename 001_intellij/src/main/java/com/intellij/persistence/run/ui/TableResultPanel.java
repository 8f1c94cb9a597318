/*
 * Shows the rows of a query or database table in a sortable Swing table, pages through them with a
 * TabularDataAccessor, and lets the user edit, insert and delete rows when the accessor is an
 * EditableDataAccessor. A load starts with setColumns, which resets the paging fields and builds
 * one ColumnInfo per result column behind a leading row-number column. The accessor then feeds
 * rows through addRow and ends with afterLastRowAdded, always through the wrapper held in
 * myEDTSafeWrapper. Edits leave through the ColumnInfo setValue and the delete provider, and
 * results come back through rowUpdated and rowDeleted. Row numbers sent to the accessor are
 * absolute, found by adding myPageStart to a model row index, and per-column filter, order and
 * visibility settings in myParamsMap become SQL in createTableQuery.
 */
package com.intellij.persistence.run.ui;

import com.intellij.codeInsight.hint.HintUtil;
import com.intellij.ide.CopyProvider;
import com.intellij.ide.DeleteProvider;
import com.intellij.javaee.dataSource.DataSource;
import com.intellij.javaee.dataSource.DatabaseTableData;
import com.intellij.javaee.dataSource.DatabaseTableFieldData;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.ShortcutSet;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.actionSystem.TypeSafeDataProvider;
import com.intellij.openapi.actionSystem.impl.MouseGestureManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.diff.DiffColors;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.EditorColorsListener;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.editor.ex.EditorSettingsExternalizable;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupAdapter;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.DatabaseMessages;
import com.intellij.persistence.database.DbImplUtil;
import com.intellij.persistence.database.psi.DbColumnElementImpl;
import com.intellij.persistence.run.DefaultValuesExtractor;
import com.intellij.persistence.run.EditableDataAccessor;
import com.intellij.persistence.run.TableTabularDataHandler;
import com.intellij.persistence.run.TabularDataAccessor;
import com.intellij.persistence.run.TabularDataHandler;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SpeedSearchComparator;
import com.intellij.ui.TableSpeedSearch;
import com.intellij.ui.TableUtil;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.Magnificator;
import com.intellij.ui.table.TableView;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.update.Activatable;
import com.intellij.util.ui.update.UiNotifyConnector;

import gnu.trove.THashMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Future;

import javax.swing.DefaultRowSorter;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as the TabularDataHandler the accessor reports to, as the data provider for copy and delete
 * actions, and as the Disposable parent for its listeners and popups. All row state lives in
 * myRows, whose index is the model row and whose Row.rowNum is the absolute row number.
 */
public class TableResultPanel extends JPanel implements TypeSafeDataProvider, TabularDataHandler, Disposable {
  /**
   * Key under which calcData publishes this panel, read back by MyDeleteProvider.
   */
  public static final DataKey<TableResultPanel> TABLE_PANEL_KEY = DataKey.create("TABLE_PANEL_KEY");
  static final Logger LOG = Logger.getInstance("com.intellij.persistence.run.TableResultPanel");

  private String myQueryText;

  private final MyTableView myTable;

  /**
   * Result columns of the current load; a Column's columnNum is its index here, and its model
   * column is columnNum + 1.
   */
  @NotNull private Column[] myColumns = new Column[0];
  /**
   * Filter, ordering and visibility settings per column, created on demand by the header popup and
   * setColumnEnabled, merged by setColumnParams and read by createTableQuery.
   */
  private final Map<Column, FiltersAndOrderingDialog.Params> myParamsMap = new THashMap<Column, FiltersAndOrderingDialog.Params>();
  private final List<Row> myRows;

  /**
   * Number of rows received in the load in progress: 0 after setColumns, raised by addRow, and -1
   * once afterLastRowAdded runs, which isReady treats as idle. Rows at or above this index are
   * left over from the previous page and are overwritten or trimmed.
   */
  private int myRowCounter = -1;

  /**
   * True while the last row of myRows is a locally added row not yet written to the database.
   */
  private boolean myInsertRowMode;
  /**
   * Set once a cell of that pending row has been edited; it tells setValue and the selection
   * listener to send the row with insertData, and is cleared when that happens.
   */
  private boolean myEditingInsertedRow;
  
  /**
   * Holds, per column, the longest plain text seen so far, and as rowNum the largest row number;
   * column widths are measured from it instead of from every row.
   */
  @NotNull private Row myMaxValuesRow = new Row(0, ArrayUtil.EMPTY_OBJECT_ARRAY); 
  
  private final ObjectUiFactory myUiFactory;
  private final TableCellRenderer myIndexCellRenderer;

  /**
   * Result of the last reload; reload asserts it is finished before starting another.
   */
  private Future<?> myFuture;
  /**
   * Total row count as reported by afterLastRowAdded and adjusted by inserts and deletes; the next
   * two fields are the absolute numbers of the first and last rows on the current page.
   */
  private int myTotal;
  private int myPageStart;
  private int myPageEnd;
  private final TabularDataAccessor myDataLoader;
  private final ValuesExtractor myValuesExtractor;
  /**
   * Handler given to every accessor call in place of this panel.
   */
  private TabularDataHandler myEDTSafeWrapper;
  private DatabaseTableData myDatabaseTable;
  /**
   * Rows per page, used to size the row-number column before any row arrives.
   */
  private int myPageSize;
  private EditorColorsScheme myColorsScheme;

  public TableResultPanel(@NotNull TabularDataAccessor dataLoader,
                          @NotNull ValuesExtractor valuesExtractor) {
    super(new BorderLayout());
    myDataLoader = dataLoader;
    myValuesExtractor = valuesExtractor;
    myEDTSafeWrapper = TableTabularDataHandler.createEDTSafeWrapper(this);
    myRows = new ArrayList<Row>();

    myTable = new MyTableView();
    myTable.getEmptyText().setText(DatabaseMessages.message("table.result.data.loading"));
    myTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    myTable.setCellSelectionEnabled(true);
    myTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    myTable.setBackground(getBackground());
    myTable.setShowGrid(true);
    // Typing does not start editing; MyTableView's key listener starts it on F2 or Alt+Enter.
    myTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

    // The scroll pane must wrap the table before updateColors runs, because updateColors colours
    // the table's parent and would fail with no parent.
    JScrollPane scrollPane = new MyScrollPane();
    scrollPane.getViewport().setBackground(getBackground());
    add(scrollPane, BorderLayout.CENTER);

    EditorColorsManager colorsManager = EditorColorsManager.getInstance();
    updateColors(colorsManager.getGlobalScheme());
    // Passing this as the parent disposable ends the subscription when the panel is disposed.
    colorsManager.addEditorColorsListener(new EditorColorsListener() {
      public void globalSchemeChange(EditorColorsScheme scheme) {
        updateColors(scheme);
      }
    }, this);
    
    myIndexCellRenderer = createIndexCellRenderer();
    myUiFactory = new ObjectUiFactory(this);

    // Only editable accessors get this listener. Moving the selection while the pending inserted
    // row has edits sends that row to insertData, so a partly filled row is still written; the
    // check keeps the lead index inside the model.
    if (myDataLoader instanceof EditableDataAccessor) {
      myTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (myEditingInsertedRow) {
            myEditingInsertedRow = false;
            if (myTable.convertRowIndexToModel(e.getLastIndex()) < getRowCount()) {
              ((EditableDataAccessor)myDataLoader).insertData(myQueryText, getPageStart(), myRows.get(getRowCount() - 1).values, myEDTSafeWrapper,
                                                              new ActionCallback.Done());
            }
          }
        }
      });
    }

    // The handler registers its shortcut on the table in its constructor, so no reference is kept.
    new MyTooltipHandler(this);

    new TableSpeedSearch(myTable).setComparator(new SpeedSearchComparator(false));

    // Column widths depend on the viewport, so they are recomputed each time the panel becomes
    // visible; the connector is disposed with the panel.
    Disposer.register(this, new UiNotifyConnector(this, new Activatable() {
      public void showNotify() {
        resizeTable();
      }
      public void hideNotify() {}
    }));
    Font font = myColorsScheme.getFont(EditorFontType.PLAIN);
    myTable.setFont(font);
    // Row height follows the editor font plus the row margin; changeFontSize repeats this when
    // zooming.
    myTable.setRowHeight(myTable.getFontMetrics(font).getHeight() + myTable.getRowMargin());
    myTable.setEnableAntialiasing(true);
    
    // Selection is allowed only where the given point's x is not 0; column 0 holds the row
    // numbers.
    TableUtil.configureAllowedCellSelection(myTable, new Condition<Point>() {
      @Override
      public boolean value(Point point) {
        return point.x != 0;
      }
    });

    // Repaints on column selection changes so the whole table reflects which columns are selected,
    // not only the changed cells.
    myTable.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        myTable.revalidate();
        myTable.repaint();
      }
    });
  }

  /**
   * Applies the editor scheme to the table, falling back to the platform table colours. The grid
   * falls back twice, from the indent guide colour to the table grid colour to the foreground. The
   * scheme is also kept for the row-number renderer and font sizing.
   */
  private void updateColors(EditorColorsScheme scheme) {
    myColorsScheme = scheme;
    Color fg = ObjectUtils.chooseNotNull(scheme.getDefaultForeground(), UIUtil.getTableForeground());
    Color bg = ObjectUtils.chooseNotNull(scheme.getDefaultBackground(), UIUtil.getTableBackground());
    myTable.setForeground(fg);
    myTable.setBackground(bg);
    Color gridColor = ObjectUtils.chooseNotNull(ObjectUtils.chooseNotNull(scheme.getColor(EditorColors.INDENT_GUIDE_COLOR), UIUtil.getTableGridColor()), fg);
    myTable.setGridColor(gridColor);
    myTable.revalidate();
    myTable.getParent().setBackground(bg);
  }

  /**
   * Draws row numbers with the header's renderer so column 0 looks like a header. The number shown
   * is myPageStart plus the view row, so after sorting the numbers stay in screen order: with page
   * start 101 the top row always reads 101.
   */
  private TableCellRenderer createIndexCellRenderer() {
    return new TableCellRenderer() {
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JComponent component = (JComponent)table.getTableHeader().getDefaultRenderer()
          .getTableCellRendererComponent(table, getPageStart() + row, isSelected, hasFocus, -13, -13);
        // The pending inserted row is always the last model row.
        boolean newRow = isInsertRowMode() && table.convertRowIndexToModel(row) == table.getRowCount() - 1;
        if (!isSelected && newRow) {
          TextAttributes attributes = myColorsScheme.getAttributes(DiffColors.DIFF_INSERTED);
          component.setBackground(attributes.getErrorStripeColor());
        }
        else if (isSelected) {
          component.setForeground(UIUtil.getTableSelectionForeground());
          component.setBackground(UIUtil.getTableSelectionBackground());
        }
        
        // Other cells stay transparent so the table background shows through.
        component.setOpaque(isSelected || newRow);
        return component;
      }
    };
  }

  public EditorColorsScheme getColorsScheme() {
    return myColorsScheme;
  }

  public TableView<Row> getTable() {
    return myTable;
  }

  /**
   * Starts a new load: resets paging and the row counter, leaves insert mode, and seeds
   * myMaxValuesRow with one-character strings and a row number one page past firstRowNum. When the
   * query, the columns and the model shape are unchanged, the model and rows are kept and addRow
   * overwrites rows in place, so column layout and sorting stay.
   */
  public void setColumns(String queryText, Column[] columns, int firstRowNum) {
    myTable.getEmptyText().setText(DatabaseMessages.message("table.result.data.loading"));
    myTotal = 0;
    myPageStart = 1;
    myPageEnd = 0;
    myRowCounter = 0;
    setInsertRowMode(false);
    myMaxValuesRow = new Row(firstRowNum + myPageSize, new String[columns.length]);
    Arrays.fill(myMaxValuesRow.values, StringUtil.repeatSymbol('m', 1));
    // The model has one more ColumnInfo than there are columns because of the row-number column.
    if (Comparing.equal(queryText, myQueryText) && Arrays.equals(columns, myColumns) && myTable.getListTableModel().getOriginalColumnInfos().length == myColumns.length + 1) return;
    myRows.clear();
    myQueryText = queryText;
    // For a loaded database table, an empty column array keeps the previous columns.
    myColumns = myDatabaseTable != null && columns.length == 0 ? myColumns : columns;
    ColumnInfo[] columnInfos = new ColumnInfo[columns.length + 1];
    columnInfos[0] = createIndexColumnInfo();
    for (Column column : columns) {
      // columnNum must be a distinct index from 0 to columns.length - 1, or a slot is left null or
      // out of range.
      columnInfos[column.columnNum + 1] = createColumnInfo(column);
    }
    myTable.setModelAndUpdateColumns(new FilteredListTableModel<Row>(columnInfos, myRows, -1));
    ((DefaultRowSorter)myTable.getRowSorter()).setSortsOnUpdates(false);
  }

  /**
   * Leaving insert mode also drops the pending-edit flag, so no insert is sent for a discarded
   * row.
   */
  private void setInsertRowMode(boolean b) {
    myInsertRowMode = b;
    if (!b) {
      myEditingInsertedRow = false;
    }
  }

  public Map<Column, FiltersAndOrderingDialog.Params> getColumnParams() {
    return myParamsMap;
  }

  @NotNull
  public Column[] getColumns() {
    return myColumns;
  }

  public DatabaseTableData getDatabaseTable() {
    return myDatabaseTable;
  }

  public TabularDataAccessor getDataLoader() {
    return myDataLoader;
  }

  public ValuesExtractor getValuesExtractor() {
    return myValuesExtractor;
  }

  /**
   * Column 0: its values are the rows' absolute numbers and it sorts by them, which restores load
   * order.
   */
  private ColumnInfo<Row, Integer> createIndexColumnInfo() {
    final Comparator<Row> comparator = new Comparator<Row>() {
      public int compare(Row o1, Row o2) {
        return o1.rowNum - o2.rowNum;
      }
    };
    return new ColumnInfo<Row, Integer>("") {
      public Integer valueOf(Row o) {
        return o.rowNum;
      }

      public TableCellRenderer getRenderer(Row o) {
        return myIndexCellRenderer;
      }

      public int getWidth(JTable table) {
        // Width is measured by rendering the widest label: the row argument is chosen so
        // myPageStart plus it equals myMaxValuesRow.rowNum + 1. With page start 1 and rowNum 100,
        // the renderer measures 101, and one pixel is added.
        return myIndexCellRenderer.getTableCellRendererComponent(table, 0, true, true, myMaxValuesRow.rowNum - getPageStart() + 1, 0)
                 .getPreferredSize().width + 1;
      }

      public Comparator<Row> getComparator() {
        return comparator;
      }
    };
  }

  /**
   * Builds the ColumnInfo for one result column. The renderer, editor and comparator are made once
   * here and shared by every row. The title carries the date, time or timestamp pattern the
   * converter uses for that JDBC type, and an unnamed column without such a pattern is titled
   * <anonymous>.
   */
  private ColumnInfo<Row, ?> createColumnInfo(final Column column) {
    final int jdbcType = DefaultValuesExtractor.guessJdbcType(column);
    SimpleDateFormat dateFormat;
    if (jdbcType == Types.DATE) dateFormat = myValuesExtractor.getConverter().getDateFormat();
    else if (jdbcType == Types.TIME) dateFormat = myValuesExtractor.getConverter().getTimeFormat();
    else if (jdbcType == Types.TIMESTAMP) dateFormat = myValuesExtractor.getConverter().getTimestampFormat();
    else dateFormat = null;
    final String shortTitle = dateFormat == null
                              ? (StringUtil.isNotEmpty(column.name) ? column.name : "<anonymous>")
                              : column.name + " (" + dateFormat.toPattern() + ")";
    final String longTitle = "<html><b>" + column.name + "</b>: " + column.typeName + "</html>";
    final TableCellRenderer renderer = myUiFactory.createRenderer(column);
    final TableCellEditor editor = myUiFactory.createEditor(column);
    final Comparator comparator = myUiFactory.createComparator(column);
    return new ColumnInfo<Row, Object>(shortTitle) {
      @Override
      public Icon getIcon() {
        DatabaseTableFieldData field = getDatabaseColumn(column);
        return field == null ? null : DbColumnElementImpl.getIcon(field);
      }

      public Comparator getComparator() {
        // Sorts rows by this column's cell values using the column comparator from
        // ObjectUiFactory.
        return new Comparator<Row>() {
          @SuppressWarnings({"unchecked"})
          public int compare(final Row o1, final Row o2) {
            return comparator.compare(valueOf(o1), valueOf(o2));
          }
        };
      }

      public Object valueOf(Row o) {
        return o.values[column.columnNum];
      }

      @Override
      public String getPreferredStringValue() {
        // Width is based on the longest text seen, capped at 40 characters so one long value
        // cannot widen the column without limit.
        String maxString = (String)myMaxValuesRow.values[column.columnNum];
        return maxString.length() > 40 ? maxString.substring(0, 40) : maxString;
      }

      @Override
      public int getAdditionalWidth() {
        return 5;
      }

      @Override
      public String getTooltipText() {
        return longTitle;
      }

      public TableCellRenderer getRenderer(Row o) { return renderer; }

      public boolean isCellEditable(Row o) {
        // Editable only when there is an editor for the type and the accessor is an
        // EditableDataAccessor that is currently editable.
        return editor != null && myDataLoader instanceof EditableDataAccessor && ((EditableDataAccessor)myDataLoader).isEditable();
      }

      public TableCellEditor getEditor(final Row row) { return editor; }

      public void setValue(final Row row, final Object value) {
        // Three outcomes: no call when nothing changed, insertData once the pending row is
        // complete, otherwise updateData with the absolute row number and the 1-based column
        // number columnNum + 1.
        boolean dontCall = DbImplUtil.valuesEqual(value, valueOf(row));
        // In the pending inserted row the value is stored locally, and the insert waits while any
        // cell is still null. With three columns, filling the first gives [v, null, null], so the
        // call is skipped and editing moves on; filling the third leaves no null and the row is
        // inserted.
        if (myInsertRowMode && row == myRows.get(getRowCount() - 1)) {
          myEditingInsertedRow = true;
          row.values[column.columnNum] = value;
          dontCall = ArrayUtil.find(row.values, null) != -1;
        }
        if (dontCall) {
          // Deferred so the current edit finishes before the next editor opens, and only while
          // still in insert mode. columnNum + 1 is this column's index among the original
          // ColumnInfos, which is what editCellInRowBelow expects.
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
              if (myInsertRowMode) {
                editCellInRowBelow(row, column.columnNum + 1);
              }
            }
          });
        }
        else if (myEditingInsertedRow) {
          // Clearing the flag first keeps the selection listener from sending the same row again.
          myEditingInsertedRow = false;
          ((EditableDataAccessor)myDataLoader).insertData(myQueryText, getPageStart(), row.values, myEDTSafeWrapper, new ActionCallback.Done());
        }
        else {
          //noinspection unchecked
          ((EditableDataAccessor)myDataLoader).updateData(myQueryText, row.rowNum, column.columnNum + 1, value, myEDTSafeWrapper, new ActionCallback.Done());
        }
      }
    };
  }

  /**
   * Finds the column of the same name in the loaded database table; null for plain query results.
   */
  @Nullable
  public DatabaseTableFieldData getDatabaseColumn(final Column column) {
    return myDatabaseTable == null ? null : myDatabaseTable.findColumnByName(column.name);
  }

  /**
   * Called once per row of a load. The first row fixes myPageStart and each row moves myPageEnd. A
   * slot already in myRows is overwritten, so a page reload does not clear the table first. It
   * also tracks the longest text per column, counting null as <null>.
   */
  public void addRow(Row row) {
    myPageEnd = row.rowNum;
    if (myRowCounter == 0) {
      myPageStart = row.rowNum;
    }
    if (myRowCounter < getRowCount()) {
      myRows.set(myRowCounter, row);
    }
    else {
      myRows.add(row);
    }
    myRowCounter++;
    for (int i = 0; i < myMaxValuesRow.values.length; i++) {
      String newVal = StringUtil.notNullize(myValuesExtractor.getPlainValue(myColumns[i], row), "<null>");
      if (newVal.length() >= ((String)myMaxValuesRow.values[i]).length()) {
        myMaxValuesRow.values[i] = newVal;
      }
    }
    // setItems fires a full data change, which clears the JTable selection, so the selection is
    // saved before and restored after.
    Pair<int[], int[]> state = storeSelection(myTable);
    myTable.getListTableModel().setItems(myRows);
    restoreSelection(myTable, state);
    // Widths are refreshed at every tenth row of the page, at offsets 0, 10, 20 and so on from the
    // page start, rather than on each row.
    if ((row.rowNum - getPageStart()) % 10 == 0) {
      myMaxValuesRow = new Row(getPageEnd(), myMaxValuesRow.values);
      resizeTable();
    }
  }

  /**
   * Ends a load. Rows left from a longer previous page are removed, the counter goes back to -1 so
   * isReady can report true, and the total is stored. A total of 0 switches the empty text from
   * loading to no data.
   */
  public void afterLastRowAdded(int total) {
    myMaxValuesRow = new Row(getPageEnd(), myMaxValuesRow.values);
    if (myRowCounter < getRowCount()) {
      while (myRowCounter < getRowCount()) {
        myRows.remove(getRowCount() - 1);
      }
      Pair<int[], int[]> state = storeSelection(myTable);
      myTable.getListTableModel().setItems(myRows);
      restoreSelection(myTable, state);
    }
    myRowCounter = -1;
    myTotal = total;
    if (myTotal == 0) {
      myTable.getEmptyText().setText(DatabaseMessages.message("table.result.no.data.available"));
      myTable.revalidate();
      myTable.repaint();
    }
    resizeTable();
  }

  @Override
  public void rowDeleted(int row) {
    myTotal--;
    if (row < getPageStart() || row > getPageEnd() + 1) {
      return;
    }

    int index = row - getPageStart();
    if (index == -1) return;

    // Removing the pending inserted row ends insert mode.
    if (myInsertRowMode && index == getRowCount() - 1) {
      setInsertRowMode(false);
    }
    myRows.remove(index);
    Pair<int[], int[]> state = storeSelection(myTable);
    myTable.getListTableModel().setItems(myRows);
    restoreSelection(myTable, state);
  }

  @Override
  public void rowUpdated(Row row, int col) {
    int index = row.rowNum - getPageStart();
    if (index < 0 || index >= getRowCount()) return;

    Row prev = myRows.set(index, row);
    Pair<int[], int[]> state = storeSelection(myTable);
    myTable.getListTableModel().setItems(myRows);
    restoreSelection(myTable, state);
    editCellInRowBelow(row, col);
  }

  /**
   * Adds an empty row after the last one and starts editing its first data column. If a pending
   * row already exists, its edit is stopped, it is sent with insertData first, and insertRow runs
   * again when that callback is done.
   */
  public void insertRow() {
    if (isInsertRowMode()) {
      TableUtil.stopEditing(myTable);
      ActionCallback callback = new ActionCallback();
      ((EditableDataAccessor) myDataLoader).insertData(myQueryText, getPageStart(), myRows.get(getRowCount() - 1).values, myEDTSafeWrapper, callback);
      callback.doWhenDone(new Runnable() {
        public void run() {
          insertRow();
        }
      });
      return;
    }
    myTotal++;
    // rowNum is one past the last row's page position. Every value starts as null, which setValue
    // uses to know when the row is complete.
    myRows.add(new Row(getPageStart() + getRowCount(), new Object[myColumns.length]));
    myTable.getListTableModel().setItems(myRows);
    int selection = myTable.convertRowIndexToView(getRowCount() - 1);
    myTable.getSelectionModel().setSelectionInterval(selection, selection);
    // View column 1 is the first data column after the row numbers.
    myTable.getColumnModel().getSelectionModel().setSelectionInterval(1,1);
    TableUtil.scrollSelectionToVisible(myTable);
    setInsertRowMode(true);
    TableUtil.editCellAt(myTable, selection, 1);
  }

  /**
   * Moves the cell editor after a value is stored, but only while row is still selected. col
   * arrives as an index into the original ColumnInfos and is turned into a view index, because
   * hidden and reordered columns change positions. Outside insert mode it edits the same column
   * one row down; in insert mode it edits the next column of the same row.
   */
  private void editCellInRowBelow(Row row, int col) {
    if (ArrayUtil.indexOf(toModel(myTable.getSelectedRows(), true), row.rowNum - getPageStart()) < 0) return;
    col = myTable.convertColumnIndexToView(ArrayUtil.indexOf(myTable.getListTableModel().getColumnInfos(), myTable.getListTableModel().getOriginalColumnInfos()[col]));
    int index = myTable.convertRowIndexToView(row.rowNum - getPageStart());
    if (!myInsertRowMode) {
      if (index + 1 < getRowCount() && col < myTable.getColumnCount()) {
        scrollTo(index + 2, col);
        TableUtil.editCellAt(myTable, index + 1, col);
      }
    }
    else if (col < myColumns.length && col < myTable.getColumnCount() - 1) {
      scrollTo(index + 1, col + 1);
      TableUtil.editCellAt(myTable, index, col + 1);
    }
  }

  /**
   * Captures the view indices of the selected rows and columns.
   */
  private static Pair<int[], int[]> storeSelection(JTable table) {
    return Pair.create(table.getSelectedRows(), table.getSelectedColumns());
  }
  /**
   * Reapplies a saved selection, clamping each index to the model's last row and column. Rows and
   * columns are paired by position, repeating the last entry of the shorter array: rows {2, 3, 4}
   * with columns {1} select rows 2 to 4 and column 1. With no saved rows or columns, the current
   * selection is left alone.
   */
  private static void restoreSelection(JTable table, Pair<int[], int[]> state) {
    int[] rows = state.first;
    int[] columns = state.second;
    int maxRow = table.getModel().getRowCount() - 1;
    int maxCol = table.getModel().getColumnCount() - 1;
    int maxRowSelected = rows.length - 1;
    int maxColSelected = columns.length - 1;
    if (maxRowSelected < 0 || maxColSelected < 0) return;

    table.clearSelection();
    for (int i = 0; i < Math.max(rows.length, columns.length); i++) {
      int row = Math.min(rows[Math.min(i, maxRowSelected)], maxRow);
      int col = Math.min(columns[Math.min(i, maxColSelected)], maxCol);
      table.getSelectionModel().addSelectionInterval(row, row);
      table.getColumnModel().getSelectionModel().addSelectionInterval(col, col);
    }
  }

  /**
   * Rows between the page bounds; 0 right after setColumns, where the start is 1 and the end is 0.
   */
  public int getCurrentPageSize() {
    return myPageEnd - myPageStart + 1;
  }

  public int getRowCount() {
    return myRows.size();
  }

  public int getTotal() {
    return myTotal;
  }

  public int getPageStart() {
    return myPageStart;
  }

  public int getPageEnd() {
    return myPageEnd;
  }

  public void setPageSize(int pageSize) {
    myPageSize = pageSize;
  }

  public int getPageSize() {
    return myPageSize;
  }

  public Object convertObject(final Object o, final Column column) {
    return myValuesExtractor.getConverter().objectToObject(o, column);
  }

  /**
   * Converts view indices to model indices in place; the argument array itself is changed and
   * returned.
   */
  public int[] toModel(int[] idx, boolean rows) {
    for (int i = 0; i < idx.length; i++) {
      idx[i] = rows ? myTable.convertRowIndexToModel(idx[i]) : myTable.convertColumnIndexToModel(idx[i]);
    }
    return idx;
  }


  /**
   * Text for copy and for the value popup. One selected cell gives that cell's plain value, or its
   * absolute row number in column 0; the data column is the model column minus one. Otherwise the
   * selected rows, or all rows when none are selected, are written by the values extractor for the
   * selected model columns.
   */
  private String extractTableValues() {
    int[] rows = toModel(myTable.getSelectedRows(), true);
    int[] columns = toModel(myTable.getSelectedColumns(), false);
    if (rows.length == 1 && columns.length == 1) {
      Row row = myRows.get(rows[0]);
      return columns[0] == 0 ? String.valueOf(rows[0] + getPageStart()) : myValuesExtractor.getPlainValue(myColumns[columns[0] - 1], row);
    }
    List<Row> selection;
    if (rows.length != 0) {
      selection = new ArrayList<Row>(rows.length);
      for (int row : rows) {
        selection.add(myRows.get(row));
      }
    }
    else {
      selection = myRows;
    }
    StringBuilder sb = new StringBuilder();
    myValuesExtractor.extractValues(sb, myColumns, selection, false, columns);
    return sb.toString();
  }

  /**
   * Recomputes column widths. With no columns, the table takes the viewport size so its empty text
   * has the whole area; otherwise the preferred size is cleared and computed from the columns.
   * Does nothing before the table has a parent.
   */
  private void resizeTable() {
    Container parent = myTable.getParent();
    if (parent == null) return;
    myTable.updateColumnSizes();
    Dimension size = parent.getSize();
    myTable.setPreferredSize(myColumns.length == 0 ? size : null);
    parent.validate();
  }

  /**
   * Publishes a copy provider that is always enabled, a delete provider, and this panel under
   * TABLE_PANEL_KEY for MyDeleteProvider.
   */
  public void calcData(DataKey key, DataSink sink) {
    if (PlatformDataKeys.COPY_PROVIDER.equals(key)) {
      sink.put(PlatformDataKeys.COPY_PROVIDER, new CopyProvider() {
        public void performCopy(@NotNull DataContext dataContext) {
          CopyPasteManager.getInstance().setContents(new StringSelection(extractTableValues()));
        }
        public boolean isCopyEnabled(@NotNull DataContext dataContext) { return true; }
        public boolean isCopyVisible(@NotNull DataContext dataContext) { return true; }
      });
    }
    else if (PlatformDataKeys.DELETE_ELEMENT_PROVIDER.equals(key)) {
      sink.put(PlatformDataKeys.DELETE_ELEMENT_PROVIDER, new MyDeleteProvider());
    }
    else if (TABLE_PANEL_KEY.equals(key)) {
      sink.put(TABLE_PANEL_KEY, this);
    }
  }

  /**
   * Loads the page starting at startIndex for the current query text. The returned callback lets
   * callers run code once the accessor reports done, as scrollTo and setColumnParams do.
   */
  public ActionCallback reload(int startIndex, boolean forward) {
    assert myFuture == null || myFuture.isDone();
    ActionCallback callback = new ActionCallback();
    myFuture = myDataLoader.loadData(myQueryText, startIndex, forward, myEDTSafeWrapper, callback);
    return callback;
  }

  /**
   * Ready means no load is receiving rows and the last reload's future is finished.
   */
  public boolean isReady() {
    return myRowCounter == -1 && (myFuture == null || myFuture.isDone());
  }
  public boolean isInsertRowMode() {
    return myInsertRowMode;
  }

  /**
   * Nothing to release here; listeners and connectors registered with this panel through Disposer
   * are disposed with it.
   */
  public void dispose() {
  }

  /**
   * Deletes the selected rows after a confirmation dialog.
   */
  private static class MyDeleteProvider implements DeleteProvider {
    public void deleteElement(@NotNull DataContext dataContext) {
      final TableResultPanel resultPanel = TABLE_PANEL_KEY.getData(dataContext);
      if (resultPanel == null) return;

      int[] rows = resultPanel.toModel(resultPanel.getTable().getSelectedRows(), true);
      // 0 is the OK result; anything else cancels.
      if (Messages.showOkCancelDialog(resultPanel,
                                      DatabaseMessages.message("table.result.confirm.delete.message", rows.length),
                                      DatabaseMessages.message("table.result.confirm.delete.title"),
                                      Messages.getQuestionIcon()) != 0) return;

      int[] dbRows;
      int newIdx;
      // A selected pending inserted row is not in the database, so it is removed locally and
      // dropped from the list sent to the accessor.
      if (resultPanel.isInsertRowMode() && (newIdx = ArrayUtil.indexOf(rows, resultPanel.getRowCount() - 1)) > -1) {
        resultPanel.rowDeleted(resultPanel.getPageStart() + resultPanel.getRowCount() - 1);
        dbRows = ArrayUtil.remove(rows, newIdx);
      }
      else {
        dbRows = rows;
      }
      // Page positions become absolute row numbers: with page start 101, model rows {0, 2} become
      // {101, 103}, which are then sorted ascending.
      for (int i = 0, length = dbRows.length; i < length; i++) {
        dbRows[i] += resultPanel.getPageStart();
      }
      if (dbRows.length > 0) {
        Arrays.sort(dbRows);
        ((EditableDataAccessor)resultPanel.getDataLoader()).deleteData(resultPanel.getQueryText(), dbRows, resultPanel.getEDTSafeWrapper(), new ActionCallback.Done());
      }
    }
    /**
     * Enabled only for editable accessors, when no load is running and some row is selected.
     */
    public boolean canDeleteElement(@NotNull DataContext dataContext) {
      TableResultPanel resultPanel = TABLE_PANEL_KEY.getData(dataContext);
      return resultPanel != null &&
             resultPanel.getDataLoader() instanceof EditableDataAccessor &&
             resultPanel.isReady() &&
             resultPanel.getTable().getSelectedRowCount() > 0;
    }
  }

  public TabularDataHandler getEDTSafeWrapper() {
    return myEDTSafeWrapper;
  }

  /**
   * Remembers the table and loads its rows from start, using a query built by createTableQuery.
   */
  public void loadTableData(DatabaseTableData table, int start) {
    myDatabaseTable = table;
    myDataLoader.loadData(createTableQuery(), start, true, myEDTSafeWrapper, new ActionCallback.Done());
  }

  /**
   * Builds the query for the loaded database table: a select-all, then a where clause and an order
   * by clause taken from enabled entries in myParamsMap. myDatabaseTable must be set. Columns
   * without settings, or with disabled ones, add neither a filter nor an order.
   */
  private String createTableQuery() {
    DataSource dataSource = myDatabaseTable.getDataSource();
    LOG.assertTrue(dataSource != null);
    StringBuilder sb = DbImplUtil.createSelectAllQuery(myDatabaseTable, dataSource);
    if (myColumns.length == 0) return sb.toString();
    Column[] orderedColumns = new Column[myColumns.length];
    boolean first = true;
    for (Column column : myColumns) {
      FiltersAndOrderingDialog.Params params = myParamsMap.get(column);
      if (params == null || !params.enabled) continue;
      // Non-blank filters are joined with and. A filter gets the quoted column name put before it
      // unless its text already contains the column name, so > 5 on column A becomes A > 5, while
      // A > 5 stays as written.
      if (params.filter != null && !StringUtil.isEmptyOrSpaces(params.filter)) {
        if (first) {
          sb.append(" where");
          first = false;
        }
        else {
          sb.append(" and");
        }
        sb.append(" ");
        if (!params.filter.contains(column.name)) {
          sb.append(dataSource.quoteIdentifier(column.name)).append(" ");
        }
        sb.append(params.filter);
      }
      if (params.order != 0) {
        // The absolute value of order gives the 1-based position in the order by list, and its
        // sign gives the direction. It must not exceed the column count, and when two columns
        // share a position the later one is kept.
        orderedColumns[Math.abs(params.order) - 1] = column;
      }
    }
    first = true;
    for (Column column : orderedColumns) {
      if (column == null) continue;
      if (first) {
        sb.append(" order by");
        first = false;
      }
      else {
        sb.append(", ");
      }
      // A negative order sorts ascending and a positive one descending; with B at order 1 and A at
      // -2, the clause is order by B desc, A asc, with each name quoted.
      sb.append(" ").append(dataSource.quoteIdentifier(column.name)).append(" ").append(myParamsMap.get(column).order < 0? " asc" : " desc");
    }
    return sb.toString();
  }

  /**
   * Absolute number of the first selected row, or myPageStart when nothing is selected.
   */
  public int getCurrentRow() {
    int[] rows = toModel(myTable.getSelectedRows(), true);
    return getPageStart() + (rows.length == 0 ? 0 : rows[0]);
  }

  /**
   * Model index of the first selected column, counting the row-number column as 0; also 0 when
   * nothing is selected.
   */
  public int getCurrentColumn() {
    int[] cols = toModel(myTable.getSelectedColumns(), false);
    return cols.length == 0 ? 0 : cols[0];
  }

  /**
   * Selects and scrolls to an absolute row number, counted as myPageStart is, and a model column.
   * If the row is on the loaded page it acts at once; otherwise it reloads a page with the row
   * near the middle and selects once that page is loaded. Does nothing while the total is 0.
   */
  public void scrollTo(int row, int col) {
    if (myTotal == 0) {
      return;
    }
    // The row becomes a zero-based absolute index capped at the last known row; the column is
    // capped at the column count plus one.
    final Pair<int[], int[]> target = Pair.create(new int[]{Math.min(row - 1, myTotal - 1)}, new int[]{Math.min(col, myColumns.length + 1)});

    final Runnable runnable = new Runnable() {
      public void run() {
        boolean flag = myEditingInsertedRow;
        // The flag is cleared while the selection changes, so the constructor's selection listener
        // does not send the pending row, and is then put back.
        myEditingInsertedRow = false;
        myTable.getSelectionModel().clearSelection();
        for (int i = 0; i < target.first.length; i++) {
          // Absolute to page position: with page start 101, row 150 gives index 149 and then 49.
          target.first[i] -= getPageStart() - 1;
        }
        restoreSelection(myTable, target);
        TableUtil.scrollSelectionToVisible(myTable);
        myEditingInsertedRow = flag;
      }
    };
    // && binds tighter than ||, so the pending inserted row just past myPageEnd also counts as on
    // the page.
    if (myEditingInsertedRow && row == getPageEnd() + 1 || target.first[0] + 1 >= getPageStart() && target.first[0] + 1 <= getPageEnd()) {
      runnable.run();
    } 
    else {
      // With row 500 and a page of 100 rows, loading starts at 450; the start never goes below 0.
      reload(Math.max(0, row - getCurrentPageSize() / 2), true).doWhenDone(runnable);
    }
  }

  /**
   * Shows the selected value in a popup on the Quick Documentation shortcut; at most one popup is
   * open, tracked in myCurrentPopup.
   */
  private class MyTooltipHandler {
    private JBPopup myCurrentPopup;

    public MyTooltipHandler(final Disposable disposable) {
      ShortcutSet shortcutSet = ActionManager.getInstance().getAction(IdeActions.ACTION_QUICK_JAVADOC).getShortcutSet();
      new AnAction("Show Value") {
        public void actionPerformed(AnActionEvent e) {
          int column = myTable.getSelectedColumn();
          int row = myTable.getSelectedRow();
          if (column == -1 || row == -1) return;

          String value = extractTableValues();
          Rectangle rect = myTable.getCellRect(row, column, true);
          // An open popup is closed before the new one is shown.
          if (myCurrentPopup != null) {
            myCurrentPopup.cancel();
          }
          myCurrentPopup = showPopup(value, new Point((int)(rect.getX() + rect.getWidth() / 2), (int)(rect.getY() + rect.getHeight() / 2)));
          // Registering with the panel closes the popup when the panel is disposed.
          Disposer.register(disposable, myCurrentPopup);
        }
      }.registerCustomShortcutSet(shortcutSet, myTable);
    }

    /**
     * Wraps text as preformatted HTML, one line per newline-separated token, with each token made
     * legal for markup. StringTokenizer skips empty tokens, so blank lines are dropped.
     */
    public String getHtmlValue(String value) {
      if (value == null) return "";
      StringBuilder sb = new StringBuilder("<pre><code>");
      StringTokenizer tokenizer = new StringTokenizer(value, "\n");
      while (tokenizer.hasMoreTokens()) {
        String each = tokenizer.nextToken();
        sb.append(JDOMUtil.legalizeText(each));
        sb.append("<br>");
      }
      sb.append("</code></pre>");
      return UIUtil.toHtml(sb.toString(), 0);
    }

    public JBPopup showPopup(String value, Point point) {
      JComponent content = createContent(value);
      JBPopup popup = JBPopupFactory.getInstance().createComponentPopupBuilder(content, content)
        .setMovable(true)
        .setResizable(true)
        .setCancelOnClickOutside(true)
        .setTitle(DatabaseMessages.message("title.value.view"))
        .setCancelKeyEnabled(true)
        .addListener(new JBPopupAdapter() {
          // Clears the field so a closed popup is not cancelled again.
          public void onClosed(LightweightWindowEvent event) {
            myCurrentPopup = null;
          }
        })
        .createPopup();
      popup.show(new RelativePoint(myTable, point));

      return popup;
    }

    /**
     * Builds the popup body: an HTML editor pane with the information hint background inside a
     * borderless scroll pane.
     */
    private JComponent createContent(String value) {
      final JScrollPane scrollPane = ScrollPaneFactory.createScrollPane();
      JEditorPane editorPane = new JEditorPane("text/html", getHtmlValue(value)) {
        // Width stays 500. Height is the text's laid-out height at that width plus the insets and
        // a horizontal scrollbar, kept between 45 and 300. An unsized pane is first given 500 by
        // 300 so its view can lay out.
        public Dimension getPreferredScrollableViewportSize() {
          if (getWidth() == 0 || getHeight() == 0) {
            setSize(500, 300);
          }
          Insets ins = getInsets();
          View rootView = getUI().getRootView(this);
          rootView.setSize(500, 300);
          int prefHeight = (int)rootView.getPreferredSpan(View.Y_AXIS);
          prefHeight += ins.bottom + ins.top + scrollPane.getHorizontalScrollBar().getMaximumSize().height;
          return new Dimension(500, Math.max(45, Math.min(300, prefHeight)));
        }
      };
      editorPane.setBackground(HintUtil.INFORMATION_COLOR);
      scrollPane.setViewportView(editorPane);
      scrollPane.setBorder(null);
      editorPane.setBorder(null);
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      return scrollPane;
    }
  }

  public String getQueryText() {
    return myQueryText;
  }

  /**
   * Scales the table font and adds increment, but never goes below the scheme's plain font size;
   * row height and column widths follow. A wheel step up from 13 gives 14, while a scale of 0.5 on
   * 13 gives the scheme size if that is larger than 6.5.
   */
  private void changeFontSize(int increment, double scale) {
    int oldFontSize = myTable.getFont().getSize();
    float newFontSize = (float)Math.max(scale * oldFontSize + increment, myColorsScheme.getFont(EditorFontType.PLAIN).getSize());
    myTable.setFont(myTable.getFont().deriveFont(newFontSize));
    myTable.setRowHeight(myTable.getFontMetrics(myTable.getFont()).getHeight() + myTable.getRowMargin());
    resizeTable();
  }

  /**
   * Table view with an initially empty filtered model, header mouse handling, explicit edit keys
   * and a zoom handler.
   */
  private class MyTableView extends TableView<Row> {
    public MyTableView() {
      super(new FilteredListTableModel<Row>(ColumnInfo.EMPTY_ARRAY));
      final JTableHeader tableHeader = getTableHeader();
      if (tableHeader != null) {
        tableHeader.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent e) { processEvent(e); }
          public void mousePressed(MouseEvent e) { processEvent(e); }
          public void mouseReleased(MouseEvent e) { processEvent(e); }

          private void processEvent(MouseEvent e) {
            // Maps the header point to a model column, then to its position among the original
            // ColumnInfos, because disabled columns are left out of the current ones. Minus one
            // gives the index into myColumns, or -1 for the row-number column.
            final int column = MyTableView.this.convertColumnIndexToModel(tableHeader.columnAtPoint(e.getPoint()));
            if (column < 0) return;
            final int index = ArrayUtil.find(myTable.getListTableModel().getOriginalColumnInfos(), myTable.getListTableModel().getColumnInfos()[column]);
            onHeaderClicked(index - 1, e);
          }
        });
      }
      addKeyListener(new KeyAdapter() {
        public void keyPressed(final KeyEvent e) {
          // F2, or Enter with Alt as the only modifier, edits the selected cell; the event is
          // consumed only when a cell is selected.
          if (e.getKeyCode() == KeyEvent.VK_F2 || (e.getModifiers() == KeyEvent.ALT_MASK && e.getKeyCode() == KeyEvent.VK_ENTER)) {
            final int row = MyTableView.this.getSelectedRow();
            final int column = MyTableView.this.getSelectedColumn();
            if (row >= 0 && column >= 0) {
              e.consume();
              TableUtil.editCellAt(MyTableView.this, row, column);
            }
          }
        }
      });
      putClientProperty(Magnificator.CLIENT_PROPERTY_KEY, new Magnificator() {
        @Override
        public Point magnify(final double scale, final Point at) {
          int column = columnAtPoint(at);
          int row = rowAtPoint(at);
          Rectangle r1 = column >= 0 && row >= 0 ? getCellRect(row, column, true) : getBounds();
          if (r1.width == 0 || r1.height == 0) return at;
          double xPerc = (at.x - r1.x) / (double) r1.width;
          double yPerc = (at.y - r1.y) / (double) r1.height;
          changeFontSize(0, scale);
          Rectangle r2 = column >= 0 && row >= 0 ? getCellRect(row, column, true) : getBounds();
          return new Point((int)(r2.x + r2.width * xPerc), (int)(r2.y + r2.height * yPerc));
        }
      });
    }

    @SuppressWarnings("unchecked")
    public FilteredListTableModel<Row> getListTableModel() { return (FilteredListTableModel<Row>)super.getListTableModel(); }

    /**
     * A single middle click hides the column; the row-number column, passed as -1, is ignored. A
     * popup trigger opens a menu with a visibility toggle per column, creating default settings
     * first so the toggles can read them.
     */
    private void onHeaderClicked(int column, MouseEvent e) {
      if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getButton() == MouseEvent.BUTTON2 && e.getClickCount() == 1) {
        if (column >= 0) {
          setColumnEnabled(column, false);
        }
      }
      else if (e.isPopupTrigger()) {
        DefaultActionGroup actions = new DefaultActionGroup("", true);
        for (int i = 0, myColumnsLength = myColumns.length; i < myColumnsLength; i++) {
          if (!myParamsMap.containsKey(myColumns[i])) {
            myParamsMap.put(myColumns[i], new FiltersAndOrderingDialog.Params());
          }
          actions.add(new MyToggleAction(i));
        }
        ActionManager.getInstance().createActionPopupMenu("unknown", actions).getComponent().show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }

  /**
   * Stores the visibility in the column's settings, creating them if needed. It applies the change
   * to the model only when the model was built for the current columns.
   */
  public void setColumnEnabled(int index, boolean state) {
    if (!myParamsMap.containsKey(myColumns[index])) {
      myParamsMap.put(myColumns[index], new FiltersAndOrderingDialog.Params());
    }
    myParamsMap.get(myColumns[index]).enabled = state;
    ColumnInfo[] infos = myTable.getListTableModel().getOriginalColumnInfos();
    if (infos.length == myColumns.length + 1) {
      myTable.getListTableModel().setColumnEnabled((ColumnInfo<Row, ?>)infos[index + 1], state);
      myTable.updateColumnSizes();
      revalidate();
      repaint();
    }
  }

  /**
   * Menu item for one column's visibility, named after the column; it reads settings that
   * onHeaderClicked has already created.
   */
  private class MyToggleAction extends ToggleAction implements DumbAware {
    private final int myIndex;

    public MyToggleAction(int index) {
      super(myColumns[index].name);
      myIndex = index;
    }

    public boolean isSelected(AnActionEvent e) {
      return myParamsMap.get(myColumns[myIndex]).enabled;
    }

    public void setSelected(AnActionEvent e, boolean state) {
      setColumnEnabled(myIndex, state);
    }
  }

  /**
   * Always throws; this panel offers no properties dialog.
   */
  public void showPropertiesDialog() {
    throw new AssertionError("not supposed to be called");
  }

  /**
   * Merges new settings and rebuilds the table query. If the query changed, it reloads from the
   * current page start and applies visibility after the rows arrive; otherwise it applies
   * visibility at once. A loaded database table is required, and once the model matches the
   * columns every column needs a settings entry.
   */
  public void setColumnParams(Map<Column, FiltersAndOrderingDialog.Params> params) {
    myParamsMap.putAll(params);
    final Runnable runnable = new Runnable() {
      public void run() {
        ColumnInfo[] infos = myTable.getListTableModel().getOriginalColumnInfos();
        if (infos.length == myColumns.length + 1) {
          for (int i = 0; i < myColumns.length; i++) {
            //noinspection unchecked
            myTable.getListTableModel().setColumnEnabled((ColumnInfo<Row, ?>)infos[i + 1], myParamsMap.get(myColumns[i]).enabled);
          }
          myTable.updateColumnSizes();
          revalidate();
          repaint();
        }
      }
    };
    String prevQuery = myQueryText;
    myQueryText = createTableQuery();
    if (!Comparing.equal(myQueryText, prevQuery)) {
      reload(getPageStart(), true).doWhenDone(runnable);
    }
    else {
      runnable.run();
    }
  }

  /**
   * Scroll pane that turns a font-change wheel gesture into zoom.
   */
  private class MyScrollPane extends JBScrollPane {

    public MyScrollPane() {
      super(TableResultPanel.this.myTable);
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e) {
      // Zooms only when wheel font change is on in the editor settings, no trackpad is detected
      // and the event carries the font-change modifier. The rotation is negated so wheeling up
      // enlarges the font.
      if (EditorSettingsExternalizable.getInstance().isWheelFontChangeEnabled() && !MouseGestureManager.getInstance().hasTrackpad() &&
          EditorUtil.isChangeFontSize(e)) {
        changeFontSize(-e.getWheelRotation(), 1);
        return;
      }
      // Any other wheel event scrolls normally.
      super.processMouseWheelEvent(e);
    }
  }
}
