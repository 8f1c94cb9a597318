/*
 * Builds Swing cell renderers, cell editors and a sort comparator for a table of database query
 * results, choosing each by the JDBC type guessed for a column. Two static maps from
 * java.sql.Types codes to factories are filled once in the static initializer. Each instance looks
 * up a factory and calls it with its own result panel and the column. Most editors extend
 * SimpleFormattedEditor, which converts between cell values and text through an optional Format.
 * NullableFormatWrapper lets blank text stand for null in nullable columns.
 */
package com.intellij.persistence.run.ui;

import com.intellij.javaee.dataSource.DatabaseTableFieldData;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.encoding.EncodingManager;
import com.intellij.persistence.database.console.ExternalObjectConverter;
import com.intellij.persistence.run.DefaultValuesExtractor;
import com.intellij.persistence.run.TabularDataHandler;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.JBList;
import com.intellij.ui.table.TableView;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.PairFunction;
import com.intellij.util.ui.GraphicsUtil;
import com.intellij.util.ui.SelectDateDialog;
import com.intellij.util.ui.ThreeStateCheckBox;
import com.intellij.util.ui.UIUtil;
import com.michaelbaranov.microba.calendar.CalendarPane;

import gnu.trove.TIntObjectHashMap;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ObjectUiFactory {
  /**
   * Renderer factories keyed by java.sql.Types code; only OTHER, BOOLEAN and BIT are registered,
   * and OTHER serves as the fallback for every other type. Shared by all instances.
   */
  private static final TIntObjectHashMap<PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellRenderer>> ourRenderers
      = new TIntObjectHashMap<PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellRenderer>>();
  /**
   * Editor factories keyed by java.sql.Types code. ARRAY is stored with a null factory, so it
   * behaves like an unregistered type and gets no editor.
   */
  private static final TIntObjectHashMap<PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor>> ourEditors
      = new TIntObjectHashMap<PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor>>();
  /**
   * Passed to every factory call; supplies the value converter, colour scheme, table and column
   * metadata.
   */
  private final TableResultPanel myResultPanel;

  public ObjectUiFactory(TableResultPanel resultPanel) {
    myResultPanel = resultPanel;
  }

  @Nullable
  public TableCellRenderer createRenderer(final TabularDataHandler.Column column) {
    final PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellRenderer> factory =
        ourRenderers.get(DefaultValuesExtractor.guessJdbcType(column));
    return (factory == null ? ourRenderers.get(Types.OTHER) : factory).fun(myResultPanel, column);
  }

  /**
   * Requires the table to be a TableView; any other JTable fails the cast. Indexes into the list
   * are model indexes, not view indexes.
   */
  private static List<TabularDataHandler.Row> getRows(JTable table) {
    return ((TableView)table).getListTableModel().getItems();
  }

  @Nullable
  public TableCellEditor createEditor(TabularDataHandler.Column column) {
    final PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor> factory =
        ourEditors.get(DefaultValuesExtractor.guessJdbcType(column));
    return factory == null ? null : factory.fun(myResultPanel, column);
  }

  /**
   * The column argument does not affect the ordering. Nulls sort first, CLOB and BLOB placeholders
   * are compared with their plain String or byte[] forms, and numbers of different classes are
   * compared as doubles.
   */
  public Comparator<Object> createComparator(TabularDataHandler.Column column) {
    return new Comparator<Object>() {
      @Override
      public int compare(Object v1, Object v2) {
        if (v1 == v2) {
          return 0;
        }
        // Null sorts before any non-null value; two nulls were already caught by the identity
        // check above.
        if (v1 == null) {
          return -1;
        }
        if (v2 == null) {
          return 1;
        }

        // The comparison is delegated to the ClobInfo and negated so the sign still reads from
        // v1's side: if the ClobInfo reports itself greater, v1 is smaller.
        if (v1 instanceof String && v2 instanceof ExternalObjectConverter.ClobInfo) {
          return -((ExternalObjectConverter.ClobInfo)v2).compareTo((String)v1);
        }

        if (v2 instanceof String && v1 instanceof ExternalObjectConverter.ClobInfo) {
          return ((ExternalObjectConverter.ClobInfo)v1).compareTo((String)v2);
        }
        else if (v1 instanceof Number && v2 instanceof Number) {
          // Numbers of the same class use natural ordering. Mixed classes fall back to doubles,
          // e.g. Integer 3 against Long 5 gives Double.compare(3.0, 5.0), which is negative.
          if (v1.getClass() == v2.getClass()) {
            return ((Comparable)v1).compareTo(v2);
          }
          return Double.compare(((Number)v1).doubleValue(), ((Number)v2).doubleValue());
        }
        else if (v1 instanceof Comparable && v2 instanceof Comparable && v1.getClass() == v2.getClass()) {
          return ((Comparable)v1).compareTo(v2);
        }
        else if (v1 instanceof byte[] && v2 instanceof ExternalObjectConverter.BlobInfo) {
          // Same negation trick as for CLOBs, so a raw byte array can be ordered against a
          // BlobInfo placeholder.
          return -((ExternalObjectConverter.BlobInfo)v2).compareTo((byte[])v1);
        }
        else if (v2 instanceof byte[] && v1 instanceof ExternalObjectConverter.BlobInfo) {
          return ((ExternalObjectConverter.BlobInfo)v1).compareTo((byte[])v2);
        }

        // Pairs with no rule are logged and reported as equal, so sorting continues without
        // throwing.
        TableResultPanel.LOG.warn(v1.getClass() + " can't be compared with " + v2.getClass());
        return 0;
      }
    };
  }

  @NotNull
  private static ThreeStateCheckBox.State getCheckboxState(Object value, boolean nullable) {
    final Boolean b;
    if (value instanceof Boolean) {
      b = (Boolean)value;
    }
    else if (value instanceof Number) {
      b = ((Number)value).intValue() == 1;
    }
    else {
      if (nullable) {
        b = null;
      }
      else {
        b = Boolean.FALSE;
      }
    }
    return b == null ? ThreeStateCheckBox.State.DONT_CARE :
           Boolean.TRUE.equals(b) ? ThreeStateCheckBox.State.SELECTED : ThreeStateCheckBox.State.NOT_SELECTED;
  }

  /**
   * Colours a renderer from the editor colour scheme. In precedence order: the caret-row colour,
   * then the selection colours, then the default colours.
   */
  private static void applyColors(JComponent renderer,
                                  TableResultPanel resultPanel,
                                  JTable table,
                                  boolean isSelected,
                                  boolean nullValue,
                                  int row) {
    renderer.setBackground(UIUtil.getTableBackground());

    final EditorColorsScheme colorsScheme = resultPanel.getColorsScheme();
    // The last entry of getSelectedRows is the highest selected row. Its cells that are not
    // themselves selected get the caret-row highlight.
    if (!isSelected && table.getSelectedRowCount() > 0 && table.getSelectedRows()[table.getSelectedRowCount() - 1] == row) {
      renderer.setBackground(colorsScheme.getColor(EditorColors.CARET_ROW_COLOR));
      renderer.setForeground(colorsScheme.getDefaultForeground());
    }
    else if (isSelected) {
      renderer.setBackground(colorsScheme.getColor(EditorColors.SELECTION_BACKGROUND_COLOR));
      renderer.setForeground(colorsScheme.getColor(EditorColors.SELECTION_FOREGROUND_COLOR));
    }
    else {
      renderer.setBackground(colorsScheme.getDefaultBackground());
      // Null cells are drawn in the folded-text foreground, so they stand out from ordinary text.
      if (nullValue) {
        renderer.setForeground(colorsScheme.getAttributes(EditorColors.FOLDED_TEXT_ATTRIBUTES).getForegroundColor());
      }
      else {
        renderer.setForeground(colorsScheme.getDefaultForeground());
      }
    }
  }

  /**
   * Builds editors for character data. On a file pick, lob=true stores a FileClobInfo that refers
   * to the file and shows its path; lob=false reads the whole file into a String at once.
   */
  private static PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor> createTextEditorFactory(final boolean lob) {
    return new PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor>() {
      @Override
      public TableCellEditor fun(final TableResultPanel resultPanel, final TabularDataHandler.Column column) {
        // Nullability is read once per editor, when the editor is created.
        final boolean nullable = isNullable(resultPanel, column);
        // A null format gives a plain JTextField, so fromString hands typed text back unchanged;
        // the browse button opens the text dialog.
        return (new SimpleFormattedEditor(null, true) {
          // myValue holds the value the edit began with, or one set by the dialog.
          // myDialogWasShown tells getCellEditorValue to return myValue rather than the field's
          // text.
          private Object myValue;
          private boolean myDialogWasShown;

          // Called by getTableCellEditorComponent at the start of each edit, so it resets both
          // fields. It also locks the field for any value that is not plain text.
          @Override
          public String toString(Object value) {
            myValue = value;
            myDialogWasShown = false;
            ((JTextField)editorComponent).setEditable(isPlainStringValue());
            // An empty LOB placeholder counts as plain text and is shown as an empty string, not
            // in the converter's rendering.
            return isPlainStringValue() && myValue instanceof ExternalObjectConverter.LobInfo ? "" :
                   resultPanel.getValuesExtractor().getConverter().objectToString(value, column);
          }

          // Null, a String, or a zero-length LOB can be edited directly as text. Anything else can
          // only be replaced through Browse or Null.
          private boolean isPlainStringValue() {
            return myValue == null || myValue instanceof String ||
                   myValue instanceof ExternalObjectConverter.LobInfo && ((ExternalObjectConverter.LobInfo)myValue).length == 0;
          }

          @Override
          public Object getCellEditorValue() {
            // The typed text wins only if the dialog did not set a value and the field was
            // editable; otherwise the stored value is returned.
            return !myDialogWasShown && ((JTextField)editorComponent).isEditable() ? super.getCellEditorValue() : myValue;
          }

          @Override
          public void actionPerformed(ActionEvent e) {
            final DialogBuilder builder = new DialogBuilder(resultPanel);

            // Read through getCellEditorValue, so text typed before opening the dialog is carried
            // into it.
            final Object value = getCellEditorValue();
            final JTextArea textArea = new JTextArea(
                value instanceof String ? (String)value : resultPanel.getValuesExtractor().getConverter().objectToString(value, column), 7,
                                                                                                                        40);
            // Non-text values are shown read-only; only Browse or Null can change them.
            textArea.setEditable(isPlainStringValue());
            textArea.setFont(resultPanel.getTable().getFont());
            builder.setCenterPanel(ScrollPaneFactory.createScrollPane(textArea));

            builder.addAction(new AbstractAction("&Browse...") {
              @Override
              public void actionPerformed(ActionEvent e) {
                // The dialog closes with OK only when the chooser actually set a value; cancelling
                // or a read error leaves it open.
                if (showFileChooser()) {
                  builder.getDialogWrapper().close(DialogWrapper.OK_EXIT_CODE);
                }
              }
            });

            if (nullable) {
              builder.addAction(new AbstractAction("&Null") {
                @Override
                public void actionPerformed(ActionEvent e) {
                  myValue = null;
                  builder.getDialogWrapper().close(DialogWrapper.OK_EXIT_CODE);
                }
              });
            }

            // OK is offered only for editable text; it replaces myValue with the text area's
            // contents.
            if (isPlainStringValue()) {
              builder.addOkAction();
              builder.setOkOperation(new Runnable() {
                @Override
                public void run() {
                  myValue = textArea.getText();
                  builder.getDialogWrapper().close(DialogWrapper.OK_EXIT_CODE);
                }
              });
            }

            builder.addCancelAction();

            builder.setTitle("Enter text data or choose file:");
            builder.show();
            // OK, Null and a successful Browse all end with the OK exit code. The flag is set
            // before stopCellEditing, so the committed value is myValue and not the field text.
            if (builder.getDialogWrapper().isOK()) {
              myDialogWasShown = true;
              stopCellEditing();
            }
          }

          // Returns true only after exactly one file was chosen and myValue and the field were
          // updated. It returns false on cancel, on a multi-file choice, or when the file cannot
          // be read.
          private boolean showFileChooser() {
            final FileChooserDescriptor descriptor = new FileChooserDescriptor(true, false, true, true, false, false);
            descriptor.setTitle("Choose File to Upload");
            descriptor.setDescription("Chose file to upload to the selected database table row/column.");
            descriptor.setShowFileSystemRoots(true);
            final VirtualFile[] files = FileChooserFactory.getInstance().createFileChooser(descriptor, resultPanel).choose(null, null);
            if (files.length != 1) {
              return false;
            }

            VirtualFile virtualFile = files[0];
            // Uses the IDE's configured encoding for the file. Its name is passed on, or null when
            // none is known.
            Charset encoding = EncodingManager.getInstance().getEncoding(virtualFile, true);
            String charset = encoding == null ? null : encoding.name();
            final File file = VfsUtil.virtualToIoFile(virtualFile);
            if (lob) {
              myValue = new ExternalObjectConverter.FileClobInfo(file, charset);
              ((JTextField)editorComponent).setText(file.getAbsolutePath());
            }
            else {
              try {
                myValue = FileUtil.loadFile(file, charset);
              }
              catch (IOException e1) {
                // The stack trace is joined with HTML line breaks for the notification balloon.
                // myValue keeps its previous content.
                Notifications.Bus.notify(new Notification("Update Table", "Cannot read file: " + file.getName(),
                                                          ExceptionUtil.getUserStackTrace(e1, TableResultPanel.LOG)
                                                              .replace("\n", "<br>\n"), NotificationType.ERROR));
                return false;
              }
              ((JTextField)editorComponent).setText((String)myValue);
            }
            return true;
          }
        });
      }
    };
  }

  /**
   * A column with no database metadata is treated as nullable.
   */
  private static boolean isNullable(TableResultPanel resultPanel, TabularDataHandler.Column column) {
    final DatabaseTableFieldData databaseColumn = resultPanel.getDatabaseColumn(column);
    return databaseColumn == null || databaseColumn.isNullable();
  }

  static {
    // Generic renderer: shows text from the values extractor rather than value.toString().
    ourRenderers.put(Types.OTHER, new PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellRenderer>() {
      @Override
      public TableCellRenderer fun(final TableResultPanel resultPanel, final TabularDataHandler.Column column) {
        return new DefaultTableCellRenderer() {
          @Override
          public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus, final int row, int col) {
            // The view row is converted to a model index because the table may be sorted, and
            // getRows returns model order.
            final TabularDataHandler.Row o = getRows(table).get(table.convertRowIndexToModel(row));
            // A null value is shown as the literal text <null>; the extractor is not consulted for
            // it.
            String text1 = value == null ? "<null>" : resultPanel.getValuesExtractor().getPlainValue(column, o);
            super.getTableCellRendererComponent(table, text1, isSelected, hasFocus, row, col);
            setHorizontalAlignment(LEFT);
            applyColors(this, resultPanel, table, isSelected, value == null, row);
            return this;
          }
        };
      }
    });

    // Shared by INTEGER, SMALLINT and TINYINT; these editors have no browse button.
    PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor> intEditor =
        new PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor>() {
          @Override
          public TableCellEditor fun(TableResultPanel resultPanel, TabularDataHandler.Column column) {
            // Only nullable columns are wrapped. In a NOT NULL column, blank text goes to the
            // number format, fails to parse and yields ERROR, so stopCellEditing refuses and the
            // edit stays open.
            return new SimpleFormattedEditor(NullableFormatWrapper.wrap(
              resultPanel.getValuesExtractor().getConverter().getNumberFormat(), isNullable(resultPanel, column)), false);
          }
        };
    ourEditors.put(Types.INTEGER, intEditor);
    ourEditors.put(Types.SMALLINT, intEditor);
    ourEditors.put(Types.TINYINT, intEditor);
    // BIGINT uses the converter's separate big-integer format.
    ourEditors.put(Types.BIGINT, new PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor>() {
      @Override
      public TableCellEditor fun(TableResultPanel resultPanel, TabularDataHandler.Column column) {
        return new SimpleFormattedEditor(NullableFormatWrapper.wrap(
          resultPanel.getValuesExtractor().getConverter().getBigIntFormat(), isNullable(resultPanel, column)), false);
      }
    });

    // Shared by every decimal and floating type listed below, all parsed with the converter's
    // decimal format.
    PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor> doubleEditor =
        new PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor>() {
          @Override
          public TableCellEditor fun(TableResultPanel resultPanel, TabularDataHandler.Column column) {
            return new SimpleFormattedEditor(NullableFormatWrapper.wrap(
              resultPanel.getValuesExtractor().getConverter().getDecimalFormat(), isNullable(resultPanel, column)), false);
          }
        };
    ourEditors.put(Types.DOUBLE, doubleEditor);
    ourEditors.put(Types.FLOAT, doubleEditor);
    ourEditors.put(Types.REAL, doubleEditor);
    ourEditors.put(Types.DECIMAL, doubleEditor);
    ourEditors.put(Types.NUMERIC, doubleEditor);

    ourEditors.put(Types.DATE, new PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor>() {
      @Override
      public TableCellEditor fun(TableResultPanel resultPanel, TabularDataHandler.Column column) {
        final ExternalObjectConverter converter = resultPanel.getValuesExtractor().getConverter();
        final DateFormat format = converter.getDateFormat();
        // Has a browse button, which opens a calendar popup.
        return new SimpleFormattedEditor(NullableFormatWrapper.wrap(format, isNullable(resultPanel, column)), true) {
          @Override
          public Object fromString(String str) {
            // The parent may return ERROR or null; only a parsed Date is turned into a
            // java.sql.Date with the same milliseconds.
            final Object o = super.fromString(str);
            if (!(o instanceof Date)) {
              return o;
            }
            return new java.sql.Date(((Date)o).getTime());
          }

          @Override
          public void actionPerformed(ActionEvent e) {
            final CalendarPane calendarPane = new CalendarPane();
            // A value that is not a Date, such as null or ERROR, starts the calendar at the
            // current date.
            final Object value = getCellEditorValue();
            try {
              calendarPane.setDate(value instanceof Date ? (Date)value : new Date());
            }
            catch (PropertyVetoException ignored) {
            }
            calendarPane.setShowNoneButton(true);
            calendarPane.setShowNumberOfWeek(true);
            calendarPane.setShowTodayButton(true);
            calendarPane.setStripTime(false);
            final JBPopup popup = JBPopupFactory.getInstance()
                .createComponentPopupBuilder(calendarPane, calendarPane)
                .setModalContext(false)
                .setFocusable(true)
                .setCancelOnClickOutside(true)
                .setRequestFocus(true)
                .setResizable(false)
                .createPopup();
            // Fires when a date or None is picked. None yields null. The value goes through the
            // delegate into the field, and stopCellEditing then commits it through
            // getCellEditorValue.
            calendarPane.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                calendarPane.commitOrRevert();
                Date date = calendarPane.getDate();
                delegate.setValue(date == null ? null : new java.sql.Date(date.getTime()));
                popup.closeOk(null);
                stopCellEditing();
              }
            });
            popup.showUnderneathOf(editorComponent);
          }
        };
      }
    });

    // Timestamps use a modal SelectDateDialog instead of the calendar popup.
    ourEditors.put(Types.TIMESTAMP, new PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor>() {
      @Override
      public TableCellEditor fun(final TableResultPanel resultPanel, TabularDataHandler.Column column) {
        final ExternalObjectConverter converter = resultPanel.getValuesExtractor().getConverter();
        final DateFormat format = converter.getTimestampFormat();
        return new SimpleFormattedEditor(NullableFormatWrapper.wrap(format, isNullable(resultPanel, column)), true) {
          @Override
          public Object fromString(String str) {
            final Object o = super.fromString(str);
            if (!(o instanceof Date)) {
              return o;
            }
            // The parsed Date is turned into a Timestamp with the same milliseconds.
            return new Timestamp(((Date)o).getTime());
          }

          @Override
          public void actionPerformed(ActionEvent e) {
            final SelectDateDialog dialog = new SelectDateDialog(resultPanel.getTable());
            final Object value = getCellEditorValue();
            dialog.setDate(value instanceof Date ? (Date)value : new Date());
            dialog.show();
            // Only a confirmed dialog changes the value and ends the edit; cancelling leaves the
            // edit open.
            if (dialog.isOK()) {
              delegate.setValue(new Timestamp(dialog.getDate().getTime()));
              stopCellEditing();
            }
          }
        };
      }
    });

    ourEditors.put(Types.TIME, new PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor>() {
      @Override
      public TableCellEditor fun(TableResultPanel resultPanel, TabularDataHandler.Column column) {
        final ExternalObjectConverter converter = resultPanel.getValuesExtractor().getConverter();
        final DateFormat format = converter.getTimeFormat();
        // No browse button: times can only be typed.
        return new SimpleFormattedEditor(NullableFormatWrapper.wrap(format, isNullable(resultPanel, column)), false) {
          @Override
          public Object fromString(String str) {
            final Object o = super.fromString(str);
            if (!(o instanceof Date)) {
              return o;
            }
            return new Time(((Date)o).getTime());
          }
        };
      }
    });

    // Short character types: a chosen file is read into a String.
    PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor> stringEditor = createTextEditorFactory(false);
    ourEditors.put(Types.NCHAR, stringEditor);
    ourEditors.put(Types.CHAR, stringEditor);
    ourEditors.put(Types.VARCHAR, stringEditor);
    ourEditors.put(Types.NVARCHAR, stringEditor);

    // Long character types: a chosen file is kept as a FileClobInfo reference.
    PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor> clobEditor = createTextEditorFactory(true);
    ourEditors.put(Types.CLOB, clobEditor);
    ourEditors.put(Types.NCLOB, clobEditor);
    ourEditors.put(Types.LONGVARCHAR, clobEditor);
    ourEditors.put(Types.LONGNVARCHAR, clobEditor);

    // Binary editor. Its field is never editable, so the value changes only through Null or a file
    // pick.
    PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor> blobEditor =
        new PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor>() {
          @Override
          public TableCellEditor fun(final TableResultPanel resultPanel, final TabularDataHandler.Column column) {
            final boolean nullable = isNullable(resultPanel, column);
            return (new SimpleFormattedEditor(null, true) {
              private Object myValue;

              @Override
              public String toString(Object value) {
                myValue = value;
                ((JTextField)editorComponent).setEditable(false);
                return resultPanel.getValuesExtractor().getConverter().objectToString(value, column);
              }

              @Override
              public Object getCellEditorValue() {
                // Returns myValue directly and never parses the field text, so it cannot produce
                // ERROR.
                return myValue;
              }

              @Override
              public void actionPerformed(ActionEvent e) {
                final Object source = e.getSource();
                // Nullable columns get a popup listing <Null> (index 0) and Browse... (index 1).
                // It is anchored to the clicked component, which must be a JComponent. Other cases
                // go straight to the file chooser.
                if (nullable && source instanceof JComponent) {
                  final JBList list = new JBList("<Null>", "Browse...");
                  JBPopupFactory.getInstance().createListPopupBuilder(list).setFocusOwners(new Component[]{list}).setItemChoosenCallback(
                      new Runnable() {
                        @Override
                        public void run() {
                          final int i = list.getSelectedIndex();
                          if (i == 0) {
                            myValue = null;
                            stopCellEditing();
                          }
                          else if (i == 1) {
                            showFileChooser();
                          }
                        }
                      }
                  ).setRequestFocus(true).createPopup().showUnderneathOf((Component)source);
                }
                else {
                  showFileChooser();
                }
              }

              private void showFileChooser() {
                final FileChooserDescriptor descriptor = new FileChooserDescriptor(true, false, true, true, false, false);
                descriptor.setTitle("Choose File to Upload");
                descriptor.setDescription("Chose file to upload to the selected database table row/column.");
                descriptor.setShowFileSystemRoots(true);
                final VirtualFile[] files = FileChooserFactory.getInstance().createFileChooser(descriptor, resultPanel).choose(null, null);
                // Unlike the text editor, cancelling the chooser ends the whole edit.
                if (files.length != 1) {
                  cancelCellEditing();
                  return;
                }

                VirtualFile virtualFile = files[0];
                final File file = VfsUtil.virtualToIoFile(virtualFile);
                // Stores a FileBlobInfo that refers to the file, shows the file's path and commits
                // at once.
                myValue = new ExternalObjectConverter.FileBlobInfo(file);
                ((JTextField)editorComponent).setText(file.getAbsolutePath());
                stopCellEditing();
              }
            });
          }
        };
    ourEditors.put(Types.BLOB, blobEditor);
    ourEditors.put(Types.LONGVARBINARY, blobEditor);
    ourEditors.put(Types.BINARY, blobEditor);
    ourEditors.put(Types.VARBINARY, blobEditor);
    ourEditors.put(Types.ARRAY, null);

    // A single ThreeStateCheckBox is created with this factory and shared by every renderer it
    // builds. It is reconfigured on each paint call.
    PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellRenderer> booleanRenderer =
        new PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellRenderer>() {
          final ThreeStateCheckBox myComponent = new ThreeStateCheckBox();

          @Override
          public TableCellRenderer fun(final TableResultPanel resultPanel, TabularDataHandler.Column column) {
            final boolean nullable = isNullable(resultPanel, column);
            myComponent.setHorizontalAlignment(SwingConstants.CENTER);
            return new TableCellRenderer() {
              public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Set on every paint because the shared checkbox may serve columns with different
                // nullability.
                myComponent.setThirdStateEnabled(nullable);
                myComponent.setState(getCheckboxState(value, nullable));
                // nullValue is false: a null boolean is shown as DONT_CARE, not with the
                // folded-text colour.
                applyColors(myComponent, resultPanel, table, isSelected, false, row);
                return myComponent;
              }
            };
          }
        };
    ourRenderers.put(Types.BOOLEAN, booleanRenderer);
    ourRenderers.put(Types.BIT, booleanRenderer);

    // One checkbox is shared by all editors from this factory, so its state is reset from the
    // value on each edit.
    PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor> booleanEditor =
        new PairFunction<TableResultPanel, TabularDataHandler.Column, TableCellEditor>() {
          final ThreeStateCheckBox myComponent = new ThreeStateCheckBox();

          @Override
          public TableCellEditor fun(final TableResultPanel resultPanel, final TabularDataHandler.Column column) {
            final boolean nullable = isNullable(resultPanel, column);
            myComponent.setHorizontalAlignment(SwingConstants.CENTER);
            DefaultCellEditor editor = new DefaultCellEditor(
                myComponent) {
              @Override
              public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                // The parent is given false only to set up its delegate; the real state is applied
                // from the value just below.
                super.getTableCellEditorComponent(table, false, isSelected, row, column);
                myComponent.setThirdStateEnabled(nullable);
                myComponent.setState(getCheckboxState(value, nullable));
                myComponent.setBackground(UIUtil.getTextFieldBackground());
                return myComponent;
              }


              @Nullable
              @Override
              public Object getCellEditorValue() {
                // Reverses getCheckboxState: DONT_CARE gives null, NOT_SELECTED gives false,
                // SELECTED gives true.
                ThreeStateCheckBox.State state = myComponent.getState();
                return state == ThreeStateCheckBox.State.DONT_CARE ? null :
                       state == ThreeStateCheckBox.State.NOT_SELECTED ? Boolean.FALSE : Boolean.TRUE;
              }
            };
            // Editing needs a double click, so a single click only selects the row.
            editor.setClickCountToStart(2);
            return editor;
          }
        };
    ourEditors.put(Types.BOOLEAN, booleanEditor);
    ourEditors.put(Types.BIT, booleanEditor);
  }

  /**
   * DefaultCellEditor over a text field that converts values to text with toString and back with
   * fromString. With a Format the field is a JFormattedTextField, and a parse failure gives the
   * ERROR marker, which blocks stopCellEditing. With browseButton the field sits in a panel whose
   * button calls actionPerformed.
   */
  private static class SimpleFormattedEditor extends DefaultCellEditor implements ActionListener {
    /**
     * Marker for unparseable text, compared by identity.
     */
    private static final Object ERROR = new Object();
    /**
     * Null when there is no browse button; the bare field is then returned as the editor
     * component.
     */
    protected final JComponent myPanel;

    public SimpleFormattedEditor(final Format format, boolean browseButton) {
      super(format == null ? new JTextField() : new JFormattedTextField(format) {
        @Override
        public void paint(Graphics g) {
          GraphicsUtil.setupAntialiasing(g);
          super.paint(g);
        }
      });
      // A line border in the field's foreground colour marks the cell being edited.
      editorComponent.setBorder(BorderFactory.createLineBorder(editorComponent.getForeground()));
      if (browseButton) {
        // This editor listens to the browse button, so subclasses react to it by overriding
        // actionPerformed.
        myPanel = new ComponentWithBrowseButton<JTextField>((JTextField)editorComponent, this);
      }
      else {
        myPanel = null;
      }
    }

    @Nullable
    public String toString(Object value) {
      if (value == null) {
        return null;
      }
      if (editorComponent instanceof JFormattedTextField) {
        try {
          return ((JFormattedTextField)editorComponent).getFormatter().valueToString(value);
        }
        catch (ParseException e) {
          TableResultPanel.LOG.error(e);
        }
      }
      return String.valueOf(value);
    }

    /**
     * A ParseException is turned into ERROR instead of being thrown; a plain text field returns
     * the text unchanged.
     */
    public Object fromString(String str) {
      if (editorComponent instanceof JFormattedTextField) {
        try {
          return ((JFormattedTextField)editorComponent).getFormatter().stringToValue(str);
        }
        catch (ParseException e) {
          return ERROR;
        }
      }
      else {
        return str;
      }
    }

    @Override
    public boolean stopCellEditing() {
      if (getCellEditorValue() != ERROR) {
        return super.stopCellEditing();
      }
      else {
        return false;
      }
    }

    @Override
    public void cancelCellEditing() {
      super.cancelCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
      // The parent's value is the field's current text, so every read parses the text again.
      return fromString((String)super.getCellEditorValue());
    }

    /**
     * The text is set from toString first. A formatted field then also gets the raw value through
     * setValue, so its formatter holds the typed value.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      final Component component = super.getTableCellEditorComponent(table, toString(value), isSelected, row, column);
      if (component instanceof JFormattedTextField) {
        ((JFormattedTextField)component).setValue(value);
      }
      component.setFont(table.getFont());
      return myPanel == null ? component : myPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
  }

  /**
   * Wraps a Format so that null formats as empty text and blank or all-space input parses to null.
   */
  public static class NullableFormatWrapper extends Format {
    private final Format myDelegate;

    /**
     * Wraps only nullable columns; otherwise the delegate is returned as is and blank input fails
     * to parse.
     */
    private static Format wrap(Format format, boolean nullable) {
      return nullable ? new NullableFormatWrapper(format) : format;
    }

    public NullableFormatWrapper(Format delegate) {
      myDelegate = delegate;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      // For null, a new empty buffer is returned instead of appending to toAppendTo, so the result
      // text is empty.
      return obj == null ? new StringBuffer() : myDelegate.format(obj,toAppendTo, pos);
    }

    @Override
    @Nullable
    public Object parseObject(String source, ParsePosition pos) {
      if (StringUtil.isEmptyOrSpaces(source)) {
        // A non-zero index marks the parse as successful; Format.parseObject(String) treats index
        // 0 as a failure and throws. This way null is accepted.
        pos.setIndex(1);
        return null;
      }
      return myDelegate.parseObject(source, pos);
    }

    @Override
    public Object clone() {
      // The clone gets its own copy of the delegate, so clones do not share one delegate's parsing
      // state.
      return new NullableFormatWrapper((Format)myDelegate.clone());
    }
  }
}
