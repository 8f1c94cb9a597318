/*
 * Builds the Swing form for editing JSHint options and copies values between that form and a
 * JSHintOptionsState. The constructor creates three sub-panels: warning checkboxes in a two-column
 * grid, environment checkboxes in a single column, and labelled text fields. While doing so it
 * fills one map from each option to its editing widget, and that map is then frozen and drives
 * both directions. setOptionsState pushes a state into the widgets, and getOptionsState reads them
 * back into a new state; both skip options that have no widget. Checkboxes for options with an
 * opposite description show the inverse of the stored boolean.
 */
package com.intellij.lang.javascript.linter.jshint;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.lang.javascript.linter.JSLinterUiUtils;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.IdeBorderFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.jetbrains.annotations.NotNull;

public class JSHintOptionsUI {
  /**
   * Each row fills the two grid columns, with the column index taken from the position in the row;
   * a null entry leaves that cell empty, as in the last row.
   */
  private static final JSHintOption[][] WARN_CHECKBOX_LAYOUT = {
      {JSHintOption.DEBUG, JSHintOption.EVIL},
      {JSHintOption.FORIN, JSHintOption.LAXBREAK},
      {JSHintOption.EQNULL, JSHintOption.BITWISE},
      {JSHintOption.NOARG, JSHintOption.STRICT},
      {JSHintOption.NOEMPTY, JSHintOption.UNDEF},
      {JSHintOption.EQEQEQ, JSHintOption.CURLY},
      {JSHintOption.BOSS, JSHintOption.NONEW},
      {JSHintOption.LOOPFUNC, null}
  };

  static {
    // Runs during class initialization, so a malformed layout makes loading the class fail instead
    // of producing a broken grid.
    checkLayout();
  }

  /**
   * Checks only the warn grid; the assume list and the text field list are not validated here.
   */
  private static void checkLayout() {
    EnumSet<JSHintOption> options = EnumSet.noneOf(JSHintOption.class);

    for (JSHintOption[] row : WARN_CHECKBOX_LAYOUT) {
      // Exactly two cells per row, null included, so the grid always has two columns.
      if (row.length != 2) {
        throw new RuntimeException("There must be 2 options in a row!");
      }
      for (JSHintOption option : row) {
        // Null cells are placeholders, so they are skipped and never counted as duplicates.
        if (option == null) continue;
        // A repeated option would get two checkboxes, but the option map keeps only the later one,
        // so the first could never be read or set.
        if (options.contains(option)) {
          throw new RuntimeException("Duplicated option " + option);
        }
        else {
          options.add(option);
        }
      }
    }
  }

  /**
   * Laid out top to bottom in this order, one checkbox per option.
   */
  private static final JSHintOption[] ASSUME_CHECKBOX_LAYOUT = {
      JSHintOption.BROWSER,
      JSHintOption.DEVEL,
      JSHintOption.JQUERY,
      JSHintOption.ES5,
      JSHintOption.NODE,
      JSHintOption.DOJO,
      JSHintOption.MOOTOOLS,
      JSHintOption.PROTOTYPEJS,
      JSHintOption.RHINO
  };

  /**
   * Each entry becomes one grid row with a label in column 0 and a field in column 1; the option's
   * type picks the field kind.
   */
  private static final JSHintOption[] TEXT_FIELD_OPTIONS_LAYOUT = {
      JSHintOption.MAXERR,
      JSHintOption.PREDEF
  };


  /**
   * Built once in the constructor and returned as the same instance by getComponent.
   */
  private final JComponent myOptionsComponent;
  /**
   * Only options placed in one of the three layouts have an entry; set and get rely on a missing
   * entry to skip the other options.
   */
  private final ImmutableMap<JSHintOption, JComponent> myComponentByOptionMap;

  public JSHintOptionsUI() {
    // Mutable scratch map filled by the three panel builders in turn, then copied into the
    // immutable field.
    Map<JSHintOption, JComponent> componentByOptionMap = Maps.newHashMap();
    JPanel warnPanel = createWarnPanel(componentByOptionMap);
    JPanel assumePanel = createAssumePanel(componentByOptionMap);
    JPanel textFieldPanel = createTextFieldPanel(componentByOptionMap);

    // Warn and assume panels sit side by side with a 10-pixel gap, and the text field panel goes
    // below them with a 5-pixel gap.
    JComponent optionsComp = JSLinterUiUtils.newHorizontalPanel(
      0, warnPanel, Box.createHorizontalStrut(10), assumePanel
    );
    optionsComp = JSLinterUiUtils.newVerticalPanel(0, optionsComp, Box.createVerticalStrut(5), textFieldPanel);
    myOptionsComponent = optionsComp;

    myComponentByOptionMap = ImmutableMap.copyOf(componentByOptionMap);
  }

  @NotNull
  private static JPanel createWarnPanel(@NotNull Map<JSHintOption, JComponent> componentByOptionMap) {
    final JPanel warnPanel = new JPanel(new GridBagLayout());
    for (int i = 0; i < WARN_CHECKBOX_LAYOUT.length; i++) {
      // Only the last row gets vertical weight 1, so it absorbs any extra height and, with the
      // FIRST_LINE_START anchor, keeps all rows packed at the top.
      final boolean lastRow = i == WARN_CHECKBOX_LAYOUT.length - 1;
      for (int j = 0; j < WARN_CHECKBOX_LAYOUT[i].length; j++) {
        final JSHintOption option = WARN_CHECKBOX_LAYOUT[i][j];
        if (option == null) {
          continue;
        }
        final JCheckBox checkbox = new JCheckBox(option.getDescription());
        componentByOptionMap.put(option, checkbox);
        warnPanel.add(checkbox, new GridBagConstraints(
            j, i, 1, 1, 0, lastRow ? 1 : 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(1, 0, 0, 1), 0, 0
        ));
      }
    }
    warnPanel.setBorder(IdeBorderFactory.createTitledBorder("Warn", true));
    return warnPanel;
  }


  @NotNull
  private static JPanel createAssumePanel(@NotNull Map<JSHintOption, JComponent> componentByOptionMap) {
    final List<Component> components = Lists.newArrayList();
    for (JSHintOption option : ASSUME_CHECKBOX_LAYOUT) {
      final JCheckBox checkBox = new JCheckBox(option.getDescription());
      // A 1-pixel strut before each checkbox spaces the column; it is added before the checkbox,
      // so the first one is also offset.
      components.add(Box.createVerticalStrut(1));
      components.add(checkBox);
      componentByOptionMap.put(option, checkBox);
    }
    JPanel assumePanel = JSLinterUiUtils.newVerticalPanel(0, components.toArray(new Component[components.size()]));
    assumePanel.setBorder(IdeBorderFactory.createTitledBorder("Assume", true));
    return assumePanel;
  }

  @NotNull
  private static JPanel createTextFieldPanel(@NotNull Map<JSHintOption, JComponent> componentByOptionMap) {
    final JPanel textFieldPanel = new JPanel(new GridBagLayout());
    for (int i = 0; i < TEXT_FIELD_OPTIONS_LAYOUT.length; i++) {
      final JSHintOption option = TEXT_FIELD_OPTIONS_LAYOUT[i];
      final JLabel label = new JLabel(option.getDescription() + ":");
      textFieldPanel.add(label, new GridBagConstraints(
        0, i, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 0, 0, 1), 0, 0
      ));

      // STRING options get a plain field that stretches horizontally; every other type gets a
      // 6-column integer-formatted field that keeps its size.
      final boolean stringFieldType = option.getType() == JSHintOption.Type.STRING;
      final JTextField textField;
      if (stringFieldType) {
        textField = new JTextField();
      }
      else {
        final JFormattedTextField intTextField = new JFormattedTextField();
        final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        // Restricts parsing to whole numbers so the field's value stays integral.
        numberFormat.setParseIntegerOnly(true);
        intTextField.setFormatterFactory(new DefaultFormatterFactory((new NumberFormatter(numberFormat))));
        textField = intTextField;
        textField.setColumns(6);
      }
      // Weightx 1 gives column 1 all extra width, which only the HORIZONTAL-filled string fields
      // use.
      textFieldPanel.add(textField, new GridBagConstraints(
          1, i, 1, 1, 1, 0, GridBagConstraints.WEST,
          stringFieldType ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE,
          new Insets(1, 0, 0, 1), 0, 0));
      componentByOptionMap.put(option, textField);
    }
    return textFieldPanel;
  }


  public void setOptionsState(@NotNull JSHintOptionsState optionsState) {
    // Walks every enum constant, not just the laid-out ones; those without a widget are ignored.
    for (JSHintOption option : JSHintOption.values()) {
      final Object value = optionsState.getValue(option);
      final JComponent component = myComponentByOptionMap.get(option);
      if (component != null) {
        Preconditions.checkNotNull(component, "Component for %s is null!", option);
        if (option.getType() == JSHintOption.Type.BOOLEAN) {
          final JCheckBox checkBox = (JCheckBox)component;
          // A missing value counts as false. For an opposite-description option, a stored true
          // therefore shows as unticked and a missing value shows as ticked.
          boolean checkBoxState = value != null && (Boolean)value;
          if (option.isOppositeDescription()) {
            checkBoxState = !checkBoxState;
          }
          checkBox.setSelected(checkBoxState);
        }
        else if (option.getType() == JSHintOption.Type.INTEGER) {
          final JFormattedTextField formattedTextField = (JFormattedTextField)component;
          // A null value clears the field.
          formattedTextField.setValue(value);
        }
        else if (option.getType() == JSHintOption.Type.STRING) {
          final JTextField textField = (JTextField)component;
          // A null string shows as an empty field.
          textField.setText(StringUtil.notNullize((String)value));
        }
      }
    }
  }

  @NotNull
  public JSHintOptionsState getOptionsState() {
    JSHintOptionsState.Builder optionsBuilder = new JSHintOptionsState.Builder();
    for (JSHintOption option : JSHintOption.values()) {
      final JComponent component = myComponentByOptionMap.get(option);
      if (component != null) {
        if (option.getType() == JSHintOption.Type.BOOLEAN) {
          final JCheckBox checkBox = (JCheckBox)component;
          boolean checkBoxState = checkBox.isSelected();
          if (option.isOppositeDescription()) {
            // Same inversion as in setOptionsState, so a boolean set then read back returns the
            // original value.
            checkBoxState = !checkBoxState;
          }
          optionsBuilder.put(option, checkBoxState);
        }
        else if (option.getType() == JSHintOption.Type.INTEGER) {
          final JFormattedTextField formattedTextField = (JFormattedTextField)component;
          // getValue returns the last committed value, not necessarily what is currently typed; a
          // null or improper value leaves the option out of the state.
          Object value = formattedTextField.getValue();
          if (value != null && option.getType().isProperValue(value)) {
            optionsBuilder.put(option, value);
          }
        }
        else if (option.getType() == JSHintOption.Type.STRING) {
          final JTextField textField = (JTextField)component;
          final String text = textField.getText();
          // Blank or whitespace-only text leaves the option unset; any other text is stored
          // exactly as typed, untrimmed.
          if (!StringUtil.isEmptyOrSpaces(text)) {
            optionsBuilder.put(option, text);
          }
        }
      }
    }
    // INDENT is put as 4 after the loop, whatever the incoming state or widgets held.
    optionsBuilder.put(JSHintOption.INDENT, 4);
    return optionsBuilder.build();
  }



  @NotNull
  public JComponent getComponent() {
    return myOptionsComponent;
  }
  
}
