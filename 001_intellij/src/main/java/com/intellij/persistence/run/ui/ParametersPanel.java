/*
 * Shows a script's parameters in a two-column name/value table and keeps it in step with an editor
 * through the abstract getScriptModel and selectRanges hooks. Each row is a Pair of statement
 * index and parameter name, and a null name marks a separator row that heads that statement's
 * parameters. documentChanged rebuilds the rows from the model. Selecting a row while the panel
 * has focus highlights source ranges, and caretPositionChanged moves the selection the other way.
 * In dialog mode, used by ensureAllParametersAreSet, statements without parameters are left out,
 * editing jumps to the next unassigned value after each change, and OK is enabled only once every
 * parameter has a non-empty value.
 */
package com.intellij.persistence.run.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.persistence.DatabaseMessages;
import com.intellij.persistence.run.ScriptModel;
import com.intellij.ui.ColoredSideBorder;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.TableUtil;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class ParametersPanel extends JPanel {
  private final Project myProject;
  private final DialogBuilder myDialog;
  private final TableView<Pair<Integer,String>> myTable;
  private final ListTableModel<Pair<Integer,String>> myTableModel;

  public ParametersPanel(final Project project) {
    this(project, null);
  }

  /**
   * A non-null dialog switches on dialog mode, which changes the selection mode, how rows are
   * built in documentChanged and whether parameterValueSet does anything.
   */
  private ParametersPanel(final Project project, DialogBuilder dialog) {
    myProject = project;
    myDialog = dialog;
    setLayout(new BorderLayout());

    myTableModel = new ListTableModel<Pair<Integer, String>>(createColumnInfos());
    myTable = new TableView<Pair<Integer, String>>(myTableModel);
    myTable.setTableHeader(null);
    myTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Outside a dialog, whole rows are selected. In a dialog, single cells are selected, and the
    // code further down limits this to editable cells.
    if (myDialog == null) {
      myTable.setRowSelectionAllowed(true);
    } else {
      myTable.setCellSelectionEnabled(true);
    }

    EditorColorsScheme colorsScheme = EditorColorsManager.getInstance().getGlobalScheme();
    Color bColor = colorsScheme.getColor(EditorColors.SELECTION_BACKGROUND_COLOR);
    if (bColor != null) {
      myTable.setSelectionBackground(bColor);
    }
    Color fColor = colorsScheme.getColor(EditorColors.SELECTION_FOREGROUND_COLOR);
    if (fColor != null) {
      myTable.setSelectionForeground(fColor);
    }

    myTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Only selections the user makes inside the panel reach the editor. Selections set by
        // caretPositionChanged happen while focus is elsewhere, so they never push highlights back
        // to the editor.
        if (iAmTheFocusOwner()) {
          final Pair<Integer, String> pair = myTable.getSelectedObject();
          if (pair != null) {
            if (pair.second != null) {
              selectRanges(getScriptModel().getParameterRanges(pair.first, pair.second));
            } else {
              selectRanges(getScriptModel().getStatementRange(pair.first));
            }
          } else {
            selectRanges();
          }
        }
      }
    });

    myTable.addFocusListener(new FocusListener() {
      @Override
      public void focusGained(FocusEvent e) {
      }

      @Override
      public void focusLost(FocusEvent e) {
        // Focus can be lost while the project is shutting down, and then the model and editor must
        // not be touched.
        if (myProject.isDisposed()) {
          return;
        }
        if (!iAmTheFocusOwner()) {
          // Focus has left the panel: clear the selection in the editor.
          selectRanges();
        }
      }
    });

    if (myDialog != null) {
      // Only the value cells of parameter rows are editable, so a cell click lands only there and
      // never on a name or a separator.
      TableUtil.configureAllowedCellSelection(myTable, new Condition<Point>() {
        @Override
        public boolean value(Point p) {
          return myTable.isCellEditable(p.y, p.x);
        }
      });
    }

    add(ScrollPaneFactory.createScrollPane(myTable), BorderLayout.CENTER);
  }

  /**
   * Walks every statement and each of its parameter names, and stops at the first value that is
   * empty.
   */
  private static boolean hasUnassignedParameters(final ScriptModel model) {
    final int len = model.getStatementsCount();
    for (int i = 0; i < len; i++) {
      for (String name : model.getParameterNames(i)) {
        if (isParameterUnassigned(model, i, name)) return true;
      }
    }
    return false;
  }

  private static boolean isParameterUnassigned(ScriptModel model, int query, String parameter) {
    // StringUtil.isEmpty counts both null and "" as unassigned.
    return StringUtil.isEmpty(model.getParameterValue(query, parameter));
  }

  /**
   * Returns true at once when nothing is missing. Otherwise it shows a modal dialog whose OK
   * button starts disabled, and returns true only if that dialog closes with exit code 0, which
   * the OK operation below uses.
   */
  public static boolean ensureAllParametersAreSet(final Project project, final ScriptModel model, final String title) {
    if (!hasUnassignedParameters(model)) {
      return true;
    }

    final DialogBuilder builder = new DialogBuilder(project);
    builder.setTitle(title);
    builder.addOkAction();
    builder.addCancelAction();
    builder.setOkActionEnabled(false);
    builder.setDimensionServiceKey("com.intellij.persistence.run.ParametersPanel.Standalone");

    // With no editor in this mode there are no ranges to highlight, so selectRanges does nothing.
    final ParametersPanel paramPanel = new ParametersPanel(project, builder) {
      @Override
      protected ScriptModel getScriptModel() {
        return model;
      }

      @Override
      protected void selectRanges(TextRange... parameterRanges) {
      }
    };

    builder.setCenterPanel(paramPanel);
    builder.setOkOperation(new Runnable() {
      @Override
      public void run() {
        // Stopping the edit first writes any value still in the cell editor through setValue
        // before the dialog closes.
        paramPanel.commit();
        builder.getDialogWrapper().close(0);
      }
    });

    // Rows must exist before the dialog opens, or the table would be empty.
    paramPanel.documentChanged();
    builder.setPreferedFocusComponent(paramPanel);
    paramPanel.addFocusListener(new FocusListener() {
      @Override
      public void focusGained(FocusEvent e) {
        // On first focus, a null row makes parameterValueSet scan from row 0 and start editing the
        // first unassigned value. The listener then removes itself so this happens only once.
        paramPanel.parameterValueSet(null);
        e.getComponent().removeFocusListener(this);
      }

      @Override
      public void focusLost(FocusEvent e) {
      }
    });
    return builder.show() == 0; 
  }

  protected abstract ScriptModel getScriptModel();

  protected abstract void selectRanges(TextRange... parameterRanges);

  private boolean iAmTheFocusOwner() {
    final Component owner = FocusManager.getCurrentManager().getFocusOwner();
    return owner != null && SwingUtilities.isDescendingFrom(owner, this);
  }

  private ColumnInfo[] createColumnInfos() {
    final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row,
                                                     int column) {
        final Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Looks up the row directly in the model's item list by the row index it is given.
        Pair<Integer, String> pair = myTableModel.getItems().get(row);
        if (isSelected) {
          setFont(table.getFont().deriveFont(Font.BOLD));
        }
        // Separator rows get a one-pixel black side border and, when not selected, the panel's
        // background, so they read as headers.
        setBorder(isSeparator(pair) ? new ColoredSideBorder(null, null, Color.BLACK, null, 1) : null);
        if (!isSelected) {
          setBackground(isSeparator(pair) ? ParametersPanel.this.getBackground() : table.getBackground());
          setForeground(table.getForeground());
        }
        else {
          setBackground(table.getSelectionBackground());
          setForeground(table.getSelectionForeground());
        }
        return component;
      }
    };

    final JTextField textField = new JTextField();
    textField.setBorder(new ColoredSideBorder(null, null, Color.BLACK, null, 1));
    final TableCellEditor editor = new DefaultCellEditor(textField);

    return new ColumnInfo[] {
      new ColumnInfo<Pair<Integer, String>, String>(DatabaseMessages.message("jdbc.console.parameter.name.column.title")) {
        @Override
        public String valueOf(Pair<Integer, String> o) {
          if (isSeparator(o)) {
            // Statement indexes start at 0, so a separator for statement 0 shows as "1. " followed
            // by the column title.
            return (o.first + 1) + ". " + getName();
          }
          return o.second;
        }

        @Override
        public boolean isCellEditable(Pair<Integer, String> integerStringPair) {
          return false;
        }

        @Override
        public TableCellRenderer getRenderer(Pair<Integer, String> o) {
          return renderer;
        }
      },

      new ColumnInfo<Pair<Integer, String>, String>(DatabaseMessages.message("jdbc.console.parameter.value.column.title")) {
        @Override
        public String valueOf(Pair<Integer, String> o) {
          if (isSeparator(o)) {
            return getName();
          }
          return getScriptModel().getParameterValue(o.first, o.second);
        }

        @Override
        public boolean isCellEditable(Pair<Integer, String> o) {
          return !isSeparator(o);
        }

        @Override
        public void setValue(Pair<Integer, String> o, String value) {
          final String oldValue = getScriptModel().getParameterValue(o.first, o.second);
          // An unchanged value neither updates the model nor triggers the jump to the next empty
          // parameter.
          if (Comparing.equal(oldValue, value)) return;

          getScriptModel().setParameterValue(o.first, o.second, value);
          parameterValueSet(o);
        }

        @Override
        public TableCellRenderer getRenderer(Pair<Integer, String> o) {
          return renderer;
        }

        @Override
        public TableCellEditor getEditor(Pair<Integer, String> o) {
          return editor;
        }
      }
    };
  }

  /**
   * Does anything only in dialog mode. It looks for the next parameter row with an empty value,
   * going around the list in a circle from the row after o, and schedules editing of that row. It
   * then enables or disables OK.
   */
  private void parameterValueSet(Pair<Integer, String> o) {
    if (myDialog != null) {
      final List<Pair<Integer, String>> items = myTable.getListTableModel().getItems();
      final int index = items.indexOf(o);
      final int len = items.size();

      // Example with 5 rows and o at index 3: it checks 4, then at i=5 wraps to 0, then checks 1
      // and 2, and stops on reaching 3. With o null, index is -1, so rows 0 to 4 are checked and
      // the break at len stops it from wrapping forever.
      for (int i = index + 1; i != index; i++) {
        if (i >= len) {
          if (index == -1) break;
          //noinspection AssignmentToForLoopParameter
          i = -1;
          continue;
        }
        final Pair<Integer, String> p = items.get(i);
        if (!isSeparator(p) && isParameterUnassigned(getScriptModel(), p.first, p.second)) {
          final int nextRow = i;
          // The current modality lets the deferred edit run while the modal dialog is up. The
          // isShowing check skips it if the dialog has closed in the meantime.
          final ModalityState state = ModalityState.current();
          Runnable runnable = new Runnable() {
            @Override
            public void run() {
              if (!myDialog.getDialogWrapper().isShowing()) {
                return;
              }
              myTable.setSelection(Collections.singleton(p));
              TableUtil.scrollSelectionToVisible(myTable);
              // Column 1 is the value column.
              TableUtil.editCellAt(myTable, nextRow, 1);
            }
          };
          ApplicationManager.getApplication().invokeLater(runnable, state);
          break;
        }
      }
      // Focus moves to the default button only when OK goes from disabled to enabled, not on every
      // later edit.
      final boolean wasEnabled = myDialog.getDialogWrapper().isOKActionEnabled();
      final boolean okEnabled = !hasUnassignedParameters(getScriptModel());
      myDialog.setOkActionEnabled(okEnabled);
      if (!wasEnabled && okEnabled) {
        IdeFocusManager.getInstance(myProject).requestFocus(myDialog.getDialogWrapper().getRootPane().getDefaultButton(), true);
      }
    }
  }

  private static boolean isSeparator(Pair<Integer, String> o) {
    return o.second == null;
  }

  /**
   * For each statement it adds one separator row and then the statement's parameter names, sorted.
   * Outside dialog mode, statements without parameters still get a separator row. The model is
   * replaced only when the new list differs, so updates that change nothing keep the current
   * selection and any edit in progress.
   */
  public void documentChanged() {
    final int count = getScriptModel().getStatementsCount();
    final ArrayList<Pair<Integer, String>> newItems = new ArrayList<Pair<Integer, String>>();
    for (int i = 0; i < count; i++) {
      final String[] parameterNames = getScriptModel().getParameterNames(i);
      if (myDialog != null && parameterNames.length == 0) continue;
      newItems.add(Pair.<Integer, String>create(i, null));
      Arrays.sort(parameterNames);
      for (String name : parameterNames) {
        newItems.add(Pair.create(i, name));
      }
    }
    if (!myTableModel.getItems().equals(newItems)) {
      myTableModel.setItems(newItems);
      myTableModel.fireTableStructureChanged();
      myTable.repaint();
    }
  }

  public void caretPositionChanged(int offset) {
    // While the user works in the table, caret moves in the editor must not override their
    // selection.
    if (iAmTheFocusOwner()) return;
    int row = getRowForOffset(offset);
    if (row > -1) {
      myTable.getSelectionModel().setSelectionInterval(row, row);
      TableUtil.scrollSelectionToVisible(myTable);
    } else {
      myTable.clearSelection();
    }
  }

  public void tryEditParameterValue(final int offset) {
    // Column 1 is the value column. If no editor opens, for example because the offset maps to a
    // non-editable separator row, the table gets focus instead.
    int row = getRowForOffset(offset);
    if (row > -1) {
      TableUtil.editCellAt(myTable, row, 1);
      if (myTable.getEditorComponent() == null) {
        IdeFocusManager.getInstance(myProject).requestFocus(myTable, true);
      }
    }
  }

  /**
   * Returns the first row whose statement matches the one at the offset. If the offset is on no
   * parameter, that is the statement's separator row, because the separator comes first. It
   * returns -1 when the statement has no rows, as happens in dialog mode for statements without
   * parameters.
   */
  private int getRowForOffset(int offset) {
    final String parameter = getScriptModel().getParameterAt(offset);
    int query = getScriptModel().getStatementAt(offset);
    int idx = -1;
    for (Pair<Integer,String> pair : myTableModel.getItems()) {
      idx++;
      if (pair.first == query && (parameter == null || parameter.equals(pair.second))) {
        return idx;
      }
    }
    return -1;
  }

  public void commit() {
    // Stopping the edit writes the value being typed into the model.
    TableUtil.stopEditing(myTable);
  }

  public JComponent getPreferredFocusedComponent() {
    return myTable;
  }
}
