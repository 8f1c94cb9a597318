// Stand-in for the platform's dialog classes: a modal Swing dialog with OK and Cancel around the part's panel (Java, so
// Kotlin callers may read its getters as properties, e.g. isOKActionEnabled, while subclasses override them).
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.platform.ide.progress.ModalProgressKt;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import org.jetbrains.annotations.Nullable;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  /** Keys of an action's values: it is the default button's action, or the action of the button focused first. */
  public static final String DEFAULT_ACTION = "DefaultAction";
  public static final String FOCUSED_ACTION = "FocusedAction";
  private static final int HEADLESS_OK_WAIT_MS = 30_000;

  public enum IdeModalityType { IDE, PROJECT, MODELESS }

  public DialogWrapper(@Nullable Project project, boolean canBeParent) {}

  public DialogWrapper(@Nullable Project project) {
    this(project, true);
  }

  /** A dialog of the modality; [show] opens every dialog without blocking here. */
  public DialogWrapper(@Nullable Project project, boolean canBeParent, IdeModalityType ideModalityType) {
    this(project, canBeParent);
  }

  private final Action cancelAction = new AbstractAction("Cancel") {
    @Override
    public void actionPerformed(ActionEvent e) {
      doCancelAction();
    }
  };

  public void setCancelButtonText(String text) {
    cancelAction.putValue(Action.NAME, text);
  }

  /** The action of the Cancel (or Close) button: [doCancelAction]. */
  public Action getCancelAction() {
    return cancelAction;
  }

  /** The key the dialog's size is remembered under; none is kept here. */
  protected @Nullable String getDimensionServiceKey() {
    return null;
  }

  /** The buttons' actions. */
  protected Action[] createActions() {
    return new Action[]{getOKAction(), getCancelAction()};
  }

  private JDialog dialog;
  private boolean ok;
  private JComponent center;
  private String title = "";

  private JDialog dialog() {
    if (dialog == null) dialog = new JDialog((Window)null, JDialog.DEFAULT_MODALITY_TYPE);
    return dialog;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * The OK button's action: its name is the button's text, the button follows its enabled state, and it runs
   * [doOKAction] once the dialog's own check and the panel's fields are valid.
   */
  protected final Action myOKAction = new AbstractAction("OK") {
    @Override
    public void actionPerformed(ActionEvent e) {
      String error = validationError(center);
      if (error != null) {
        System.out.println("Not valid: " + error);
        return;
      }
      doOKAction();
    }
  };

  /** The action of the OK button: [doOKAction]. */
  public Action getOKAction() {
    return myOKAction;
  }

  /** The component that gets the focus when the dialog opens. */
  public @Nullable JComponent getPreferredFocusedComponent() {
    return null;
  }

  /** Whether OK may be pressed now. */
  public boolean isOKActionEnabled() {
    return myOKAction.isEnabled();
  }

  public void setOKActionEnabled(boolean isEnabled) {
    myOKAction.setEnabled(isEnabled);
  }

  /** Writes the center panel's bound values back and closes the dialog as confirmed. */
  protected void doOKAction() {
    if (center instanceof DialogPanel) ((DialogPanel)center).apply();
    close(OK_EXIT_CODE);
  }

  /** Closes the dialog as cancelled. */
  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  private final Disposable disposable = Disposer.newDisposable();

  /** Disposed when the dialog closes. */
  public Disposable getDisposable() {
    return disposable;
  }

  private final JComponent contentPanel = new JPanel(new BorderLayout());

  /** The panel that holds the dialog's center panel. */
  public JComponent getContentPanel() {
    return contentPanel;
  }

  public @Nullable Window getWindow() {
    return GraphicsEnvironment.isHeadless() ? null : dialog();
  }

  public boolean isOK() {
    return ok;
  }

  private boolean showing;

  /** Shown by [show] and not closed yet. */
  public boolean isShowing() {
    return showing;
  }

  protected abstract @Nullable JComponent createCenterPanel();

  protected void init() {}

  /** The dialog's own check; a message keeps the dialog open when OK is pressed. */
  protected @Nullable ValidationInfo doValidate() {
    return null;
  }

  /** The platform checks again at once and shows the message; here the check runs when OK is pressed. */
  protected void initValidation() {}

  /** The message of [doValidate], else of the first field of the panel that is not valid. */
  private @Nullable String validationError(@Nullable JComponent center) {
    ValidationInfo info = doValidate();
    if (info != null) return info.getMessage();
    List<String> errors = center instanceof DialogPanel ? ((DialogPanel)center).validateAll() : List.of();
    return errors.isEmpty() ? null : errors.get(0);
  }

  /**
   * Without a display nobody can press a button: the answer is the one a test set through [TestDialogManager], else Cancel.
   * OK is answered once the OK button is enabled, as a user could press it only then (a dialog that loads its content
   * enables it when it has), pumping the event queue meanwhile; still disabled after [HEADLESS_OK_WAIT_MS], Cancel. OK is
   * not taken while the dialog's check or a field is not valid.
   */
  public boolean showAndGet() {
    JComponent center = createCenterPanel();
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println("Dialog: " + title);
      if (TestDialogManager.INSTANCE.getTestDialog() == TestDialog.OK && !isOKActionEnabled()) {
        long deadline = System.currentTimeMillis() + HEADLESS_OK_WAIT_MS;
        // Each check runs after the event that enabled OK has run to its end.
        ModalProgressKt.dispatchEventsUntil(100, () -> isOKActionEnabled() || System.currentTimeMillis() > deadline);
      }
      ok = TestDialogManager.INSTANCE.getTestDialog() == TestDialog.OK && isOKActionEnabled();
      String error = ok ? validationError(center) : null;
      if (error != null) {
        System.out.println("Not valid: " + error);
        ok = false;
      }
      if (ok && center instanceof DialogPanel) ((DialogPanel)center).apply();
      return ok;
    }
    JDialog dialog = dialog();
    dialog.setTitle(title);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton okButton = new JButton((String)myOKAction.getValue(Action.NAME));
    okButton.setEnabled(myOKAction.isEnabled());
    myOKAction.addPropertyChangeListener(e -> okButton.setEnabled(myOKAction.isEnabled()));
    okButton.addActionListener(e -> {
      String error = validationError(center);
      if (error != null) {
        JOptionPane.showMessageDialog(dialog, error);
        return;
      }
      ok = true;
      if (center instanceof DialogPanel) ((DialogPanel)center).apply();
      dialog.dispose();
    });
    buttons.add(okButton);
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(e -> dialog.dispose());
    buttons.add(cancelButton);
    dialog.getContentPane().add(center != null ? center : new JPanel(), BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
    return ok;
  }

  /**
   * Opens the dialog without waiting for it: it stays open until a button or [close] closes it (without a display, only
   * [close] or the OK and cancel actions).
   */
  public void show() {
    center = createCenterPanel();
    showing = true;
    contentPanel.add(center != null ? center : new JPanel(), BorderLayout.CENTER);
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println("Dialog: " + title);
      return;
    }
    JDialog dialog = dialog();
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(new JButton(getOKAction()));
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(e -> doCancelAction());
    buttons.add(cancelButton);
    dialog.setTitle(title);
    dialog.setModalityType(Dialog.ModalityType.MODELESS);
    dialog.getContentPane().add(contentPanel, BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
  }

  private boolean modal = true;

  public boolean isModal() {
    return modal;
  }

  public void setModal(boolean modal) {
    this.modal = modal;
  }

  private int exitCode = CANCEL_EXIT_CODE;

  /** The code the dialog was closed with, [CANCEL_EXIT_CODE] while it is open. */
  public int getExitCode() {
    return exitCode;
  }

  /** Closes the dialog with the exit code and disposes [getDisposable]. */
  public void close(int exitCode) {
    if (Disposer.isDisposed(disposable)) return;
    this.exitCode = exitCode;
    ok = exitCode == OK_EXIT_CODE;
    showing = false;
    if (!GraphicsEnvironment.isHeadless()) dialog().dispose();
    Disposer.dispose(disposable);
  }
}
