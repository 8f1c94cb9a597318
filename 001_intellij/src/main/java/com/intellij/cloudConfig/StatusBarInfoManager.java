/*
 * Shows and changes the cloud-config connection state held by CloudConfigManager through a
 * status-bar widget, menu actions, notifications and modal dialogs. The startup activity or
 * update(boolean) puts one InfoComponent into each project's status bar. The widget reads the
 * manager's StatusInfo to pick its icon, tooltip and popup action group, and it removes itself in
 * the disabled and some offline states. Clicks, menu items and notification actions open
 * confirmation dialogs whose answers go back to the manager: connect, disconnect, the auto-update
 * flag, the API update and per-plugin operations edited in a table backed by PluginModel and
 * EditPluginState. Each modal dialog is shown between offDialogsAsSheets and resetDialogsAsSheets,
 * which share one saved registry value, so the two must be called as a pair around one dialog.
 */
package com.intellij.cloudConfig;

import com.intellij.cloudConfig.PluginState.Operation;
import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.ide.IdeTooltip;
import com.intellij.ide.IdeTooltipManager;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerColumnInfo;
import com.intellij.ide.plugins.PluginTable;
import com.intellij.ide.plugins.PluginTableModel;
import com.intellij.ide.plugins.PluginsTableRenderer;
import com.intellij.idea.cloudConfig.CloudConfigClientUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.ui.ComboBoxTableRenderer;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.ui.popup.ListSeparator;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.registry.RegistryValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.StatusBarWidget;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.openapi.wm.impl.status.IdeStatusBarImpl;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.components.panels.VerticalLayout;
import com.intellij.util.Consumer;
import com.intellij.util.PairFunction;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.EmptyIcon;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import icons.CloudConfigIcons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static messages.CloudConfigBundle.message;

public class StatusBarInfoManager {
  /**
   * Widget key used for lookup, removal and repaint requests. getWidgetComponent in
   * showPopupMessage also relies on it, so every place must use the same string.
   */
  private static final String ID = "CloudConfig";
  /**
   * Sticky balloon group shared by the update-API and start notifications; the boolean argument
   * also logs them.
   */
  private static final NotificationGroup GROUP = new NotificationGroup("JBA Cloud Config", NotificationDisplayType.STICKY_BALLOON, true);
  /**
   * Holds only one saved value, so each offDialogsAsSheets call must be followed by its
   * resetDialogsAsSheets before the next off call.
   */
  private static boolean myOldRegistryValue;

  /**
   * No-op instance: update(boolean) does nothing, so callers can hold a manager that never touches
   * any status bar.
   */
  public static final StatusBarInfoManager EMPTY = new StatusBarInfoManager() {
    @Override
    public void update(boolean create) {
    }
  };

  /**
   * Adds the widget once when a project opens, but only outside unit-test mode and when the status
   * is not disabled.
   */
  public static class MyStartupActivity implements StartupActivity {
    @Override
    public void runActivity(@NotNull Project project) {
      if (!ApplicationManager.getApplication().isUnitTestMode() && CloudConfigManager.getInstance().getStatusInfo().notDisabled()) {
        StatusBar bar = WindowManager.getInstance().getStatusBar(project);
        // A widget may already be registered under ID, for example by update(true); in that case
        // no second one is added and the existing one is only logged.
        StatusBarWidget widget = bar.getWidget(ID);
        if (widget == null) {
          bar.addWidget(new InfoComponent());
          CloudConfigManager.LOG.info("=== StatusBar.start create ===" );
        } else {
          CloudConfigManager.LOG.info("=== StatusBar.start another widget: " + widget + " ===" );
        }
      } else {
        CloudConfigManager.LOG.info("=== StatusBar ignored ===" );
      }
    }
  }

  /**
   * Menu entry that starts the connect flow or explains why it cannot run, depending on the
   * current status.
   */
  public static class MenuAction extends DumbAwareAction {
    @Override
    public void update(AnActionEvent e) {
      CloudConfigManager manager = CloudConfigManager.getInstance();
      StatusInfo status = manager.getStatusInfo();
      // Enabled in the disabled, IO-error, not-found, offline and not-connected states; in the
      // IO-error state the item is also hidden once the manager reports a connected state.
      boolean enabled = status.in(StatusInfo.DISABLED, StatusInfo.JBA_IO_ERROR, StatusInfo.JBA_NOT_FOUND, StatusInfo.OFFLINE,
                                  StatusInfo.JBA_NOT_CONNECTED, StatusInfo.JBA_THIS_NOT_CONNECTED);
      if (status == StatusInfo.JBA_IO_ERROR && manager.isConnectedState()) enabled = false;
      e.getPresentation().setEnabledAndVisible(enabled);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      CloudConfigManager manager = CloudConfigManager.getInstance();
      StatusInfo status = manager.getStatusInfo();
      // Routing: a not-found status runs the login check, offline shows an info dialog, and every
      // other status may recalculate first, then shows either the error dialog or the connect
      // flow.
      if (status == StatusInfo.JBA_NOT_FOUND) {
        showLoginMessage();
      } else if (status == StatusInfo.OFFLINE) {
        showOfflineMessage();
      } else {
        // Recalculation can move the status away from DISABLED or JBA_IO_ERROR, so the next line
        // reads the status again instead of reusing the local copy.
        if (status == StatusInfo.DISABLED || status == StatusInfo.JBA_IO_ERROR) manager.recalculateInitStatus(e.getProject());
        if (manager.getStatusInfo() == StatusInfo.JBA_IO_ERROR) {
          showErrorMessage(manager.getErrorMessage());
        } else {
          // The runnable from showPopupMessage is handed to the connect calls as their success
          // callback; it shows a tooltip over this project's widget.
          connectInstance(showPopupMessage(e.getProject()));
        }
      }
    }
  }

  /**
   * The whole group is visible only in the JBA_CONNECTED state.
   */
  public static class MenuGroup extends DefaultActionGroup implements DumbAware {
    @Override
    public void update(AnActionEvent e) {
      e.getPresentation().setEnabledAndVisible(isConnected());
    }
  }

  private static boolean isConnected() {
    return CloudConfigManager.getInstance().getStatusInfo() == StatusInfo.JBA_CONNECTED;
  }

  /**
   * Status-bar widget whose icon, tooltip and popup fields are recomputed from the manager's
   * status on every update() call.
   */
  private static class InfoComponent implements StatusBarWidget, StatusBarWidget.IconPresentation, DumbAware {
    private StatusBar myStatusBar;
    /**
     * Blank 16-pixel icon until install runs the first update.
     */
    private Icon myIcon = EmptyIcon.ICON_16;
    private String myTooltip;
    /**
     * When this is null, a click opens no popup and falls back to the per-status dialogs in
     * getClickConsumer.
     */
    private DefaultActionGroup myActions;
    private String myPopupTitle;
    private String myPopupBottomTitle;

    @Override
    public void install(@NotNull StatusBar statusBar) {
      // Must be stored before update(), because update() calls removeWidget or updateWidget on
      // this status bar.
      myStatusBar = statusBar;
      update();
    }

    public void update() {
      // Clears the per-state fields so a state without actions, such as JBA_IO_ERROR, does not
      // keep the previous state's popup. The icon is not cleared, so the default branch keeps the
      // previous icon.
      myActions = null;
      myTooltip = null;
      myPopupBottomTitle = null;
      myPopupTitle = null;
      CloudConfigManager manager = CloudConfigManager.getInstance();
      switch (manager.getStatusInfo()) {
        case JBA_IO_ERROR:
          myIcon = CloudConfigIcons.Io_error;
          // The tooltip includes the manager's error text only when one is present.
          if (manager.getErrorMessage() == null) {
            myTooltip = message("error.connected.message");
          } else {
            myTooltip = message("error.connected.full.message", manager.getErrorMessage());
          }
          break;
        case JBA_NOT_ACCEPTED:
          myIcon = CloudConfigIcons.Not_connected;
          myTooltip = message("not.accepted.message");
          createNotAcceptedActions();
          break;
        case JBA_NOT_CONNECTED:
        case JBA_THIS_NOT_CONNECTED:
          myIcon = CloudConfigIcons.Not_connected;
          myTooltip = message("not.connected.message");
          createNotConnectedActions();
          break;
        case JBA_IO_OPERATION:
          myIcon = CloudConfigIcons.Io_operation;
          myTooltip = message("io.operation.message");
          break;
        case JBA_CONNECTED:
          // Either flag shows the update icon; when both are set, the API-update tooltip wins over
          // the plugin one.
          if (manager.hasPluginsUpdate() || manager.hasUpdateApi()) {
            myIcon = CloudConfigIcons.Update;
            myTooltip = message(manager.hasUpdateApi() ? "update.api.message" : "update.plugins.message");
          } else {
            myIcon = CloudConfigIcons.Connected;
            myTooltip = message("connected.message");
          }
          createConnectedActions();
          break;
        case JBA_NOT_FOUND:
          // With a local connection, a not-found status only asks for login: no actions are built,
          // so a click goes to showLoginMessage.
          if (manager.isLocalConnected()) {
            myIcon = CloudConfigIcons.Not_connected;
            myTooltip = message("login.message");
            break;
          }
          // not connected locally: handled like the offline state
        case OFFLINE:
          // For OFFLINE, or not-found without a local connection, the widget removes itself unless
          // isOfflineWithJBA holds. It returns early so that updateWidget is not called for a
          // removed widget.
          if (!manager.isOfflineWithJBA()) {
            myStatusBar.removeWidget(ID);
            return;
          }
          myIcon = CloudConfigIcons.Not_connected;
          myTooltip = message("offline.message");
          break;
        case DISABLED:
          // Once removed, the widget comes back only through the startup activity or update(true).
          myStatusBar.removeWidget(ID);
          return;
        // Any other status keeps the previous icon and leaves the tooltip and actions null.
        default:
          break;
      }
      // Asks the status bar to repaint this widget with the fields set above.
      myStatusBar.updateWidget(ID);
    }

    private void createNotConnectedActions() {
      myActions = new DefaultActionGroup();
      myPopupTitle = message("not.connected.popup.title");
      // Enables the cloud config with a no-op success runnable, so no tooltip follows a successful
      // connect from this popup.
      myActions.addAction(new DumbAwareAction(message("enable.cloud.action")) {
        @Override
        public void actionPerformed(AnActionEvent e) {
          connectInstance(EmptyRunnable.INSTANCE);
        }
      });
      createHideAction();
    }

    /**
     * Appends a separator and the hide item to myActions, so callers must create the group first.
     */
    private void createHideAction() {
      myActions.addSeparator();
      myActions.addAction(new DumbAwareAction(message("hide.cloud.action")) {
        @Override
        public void actionPerformed(AnActionEvent e) {
          CloudConfigManager.getInstance().disable();
        }
      });
    }

    private void createConnectedActions() {
      myActions = new DefaultActionGroup();
      // Footer text of the popup built from the user login; in this class it is set only for the
      // connected state.
      myPopupBottomTitle = message("connected.popup.bottom.title", CloudConfigClientUtil.getUserLogin());
      CloudConfigManager manager = CloudConfigManager.getInstance();
      // The title depends only on hasPluginsUpdate. The items below go in this order: API update,
      // plugins, auto-update toggle, separator, disable.
      myPopupTitle = message(manager.hasPluginsUpdate() ? "plugins.popup.title" : "connected.popup.title");
      if (manager.hasUpdateApi()) myActions.add(new MyUpdateApiAction());
      // The plugins item is added when either plugin flag is set, and MyPluginsAction.update
      // checks the same condition again.
      if (manager.hasPluginsUpdate() || manager.hasPluginsAnyUpdate()) {
        myActions.addAction(new MyPluginsAction());
      }
      myActions.add(new MyToggleAction());
      myActions.addSeparator();
      myActions.addAction(new MyDisableAction());
    }

    private void createNotAcceptedActions() {
      myActions = new DefaultActionGroup();
      myPopupTitle = message("not.connected.popup.title");
      createHideAction();
    }

    @Override
    public void dispose() {
      // Drops the status-bar reference when the platform disposes the widget.
      myStatusBar = null;
    }

    @NotNull
    @Override
    public String ID() {
      return ID;
    }

    @Override
    @NotNull
    public Icon getIcon() {
      return myIcon;
    }

    @Override
    @Nullable
    public String getTooltipText() {
      return myTooltip;
    }

    @Override
    @Nullable
    public Consumer<MouseEvent> getClickConsumer() {
      // With no action group, the handler shows a per-status dialog: JBA_IO_ERROR retries through
      // updateIO with the tooltip runnable, OFFLINE shows the offline dialog, JBA_NOT_FOUND runs
      // the login check, and other statuses do nothing.
      return e -> {
        CloudConfigManager manager = CloudConfigManager.getInstance();
        StatusInfo status = manager.getStatusInfo();
        if (myActions == null) {
          if (status == StatusInfo.JBA_IO_ERROR) {
            manager.updateIO(showPopupMessage(myStatusBar.getFrame().getProject()));
          } else if (status == StatusInfo.OFFLINE) {
            showOfflineMessage();
          } else if (status == StatusInfo.JBA_NOT_FOUND) {
            showLoginMessage();
          }
        } else {
          Component component = e.getComponent();
          // The title is padded with two spaces on each side. The row limit equals the child
          // count, so the list shows every item, separators included in that count.
          ListPopup popup = JBPopupFactory.getInstance().createActionGroupPopup("  " + myPopupTitle + "  ",
                                                                                     myActions,
                                                                                     DataManager.getInstance().getDataContext(component),
                                                                                     false,
                                                                                     null,
                                                                                     myActions.getChildrenCount());
          if (myPopupBottomTitle != null) popup.setAdText(myPopupBottomTitle, SwingConstants.CENTER);
          // Hides the widget tooltip while the popup is open, so the two never overlap, and
          // restores it on close.
          popup.addListener(new JBPopupListener() {
            String myIconTooltip;
            @Override
            public void beforeShown(LightweightWindowEvent e) {
              // getTooltipText returns null while the popup shows; the tooltip text is kept in
              // myIconTooltip until onClosed.
              myIconTooltip = myTooltip;
              myTooltip = null;

              Point pt = component.getLocationOnScreen();
              Dimension size = popup.getSize();
              // Right-aligns the popup with the widget and places it just above. For example, a
              // widget at (1000, 700) that is 16 wide, with a 200×120 popup, puts the popup at
              // (816, 580).
              popup.setLocation(new Point(pt.x + component.getWidth() - size.width, pt.y - size.height));
            }

            @Override
            public void onClosed(LightweightWindowEvent e) {
              myTooltip = myIconTooltip;
            }
          });
          popup.show(component);
        }
      };
    }

    @Override
    @Nullable
    public WidgetPresentation getPresentation(@NotNull PlatformType type) {
      // The widget itself is the icon presentation for every platform type.
      return this;
    }
  }

  /**
   * Checkbox item that mirrors the manager's auto-update-plugins flag in both directions.
   */
  public static class MyToggleAction extends ToggleAction implements DumbAware {
    public MyToggleAction() {
      super(message("plugins.auto.update"));
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      // The base update sets the check mark from isSelected; visibility is then limited to the
      // connected state.
      super.update(e);
      e.getPresentation().setEnabledAndVisible(isConnected());
    }

    @Override
    public boolean isSelected(AnActionEvent e) {
      return CloudConfigManager.getInstance().isAutoUpdatePlugins();
    }

    @Override
    public void setSelected(AnActionEvent e, boolean state) {
      CloudConfigManager.getInstance().setAutoUpdatePlugins(state);
    }
  }

  public static class MyDisableAction extends DumbAwareAction {
    public MyDisableAction() {
      super(message("disable.cloud.action"));
    }

    @Override
    public void update(AnActionEvent e) {
      e.getPresentation().setEnabledAndVisible(isConnected());
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      // Null means cancel; otherwise the value is the state of the "disconnect.remove.data"
      // checkbox, which is passed straight to disconnect.
      Boolean result =
        MyMessages.showDialog("disconnect.message", "disconnect.button", "disconnect.remove.data");
      if (result != null) CloudConfigManager.getInstance().disconnect(result);
    }
  }

  public static class MyUpdateApiAction extends DumbAwareAction {
    public MyUpdateApiAction() {
      super(message("update.api.action"));
    }

    @Override
    public void update(AnActionEvent e) {
      // Visible only while connected and while the manager reports an API update.
      e.getPresentation().setEnabledAndVisible(isConnected() && CloudConfigManager.getInstance().hasUpdateApi());
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      showUpdateApiDialog();
    }
  }

  public static class MyPluginsAction extends DumbAwareAction {
    public MyPluginsAction() {
      super(message("update.plugins.action"));
    }

    @Override
    public void update(AnActionEvent e) {
      CloudConfigManager manager = CloudConfigManager.getInstance();
      // Uses the same condition that createConnectedActions used to add this item, so the item
      // hides if the flags clear while the popup is open.
      e.getPresentation().setEnabledAndVisible(isConnected() && (manager.hasPluginsUpdate() || manager.hasPluginsAnyUpdate()));
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      MyMessages.showPluginsDialog();
    }
  }

  /**
   * Pending operation for one plugin row, together with the PluginState it came from. Instances
   * built by getStates carry only an operation and serve as the editor's options.
   */
  private static class EditPluginState {
    private final PluginState myState;
    private Operation myOperation = Operation.Auto;

    public EditPluginState(@NotNull PluginState state) {
      myState = state;
      // The initial choice mirrors an existing skip: SkipLocally when it is local, SkipEverywhere
      // when it is not, and Auto when there is no skip.
      if (state.skip) myOperation = state.local ? Operation.SkipLocally : Operation.SkipEverywhere;
    }

    private EditPluginState(@NotNull Operation operation) {
      myState = null;
      myOperation = operation;
    }

    /**
     * Builds one option per Operation constant, in declaration order, for the editor's drop-down.
     */
    @NotNull
    public static EditPluginState[] getStates() {
      Operation[] operations = Operation.values();
      EditPluginState[] states = new EditPluginState[operations.length];
      int i = 0;
      for (Operation operation: operations) {
        states[i++] = new EditPluginState(operation);
      }
      return states;
    }

    /**
     * Text for the plugin's current local status, worked out from the pending type. For example, a
     * pending Install means the plugin is not installed here, and any type other than the three
     * listed is shown as "Disabled".
     */
    @NotNull
    public String getPluginStatus() {
      switch (myState.type) {
        case Install:
          return "Not Installed";
        case Uninstall:
          return "Installed";
        case Disable:
          return "Enabled";
        default:
          return "Disabled";
      }
    }

    /**
     * Label for an operation in this row's context. Revert and the two skips get fixed texts;
     * every other operation, Auto included, shows the type name, such as "Install".
     */
    @NotNull
    public String getOperationName(Operation operation) {
      switch (operation) {
        case Revert:
          return getRevertName();
        case SkipEverywhere:
          return "Skip Everywhere";
        case SkipLocally:
          return "Skip";
        default:
          return myState.type.name();
      }
    }

    @NotNull
    private String getRevertName() {
      // Revert undoes the type on every instance: Install becomes "Uninstall Everywhere",
      // Uninstall becomes "Install Everywhere", and so on.
      switch (myState.type) {
        case Install:
          return "Uninstall Everywhere";
        case Uninstall:
          return "Install Everywhere";
        case Disable:
          return "Enable Everywhere";
        default:
          return "Disable Everywhere";
      }
    }

    /**
     * Null means "no change": the choice equals the skip already stored. For example, with skip
     * and local both true, SkipLocally gives null but Auto gives Auto. Without an existing skip,
     * the choice is always returned.
     */
    @Nullable
    public Operation getOperation() {
      if (myState.skip) {
        if (myState.local) {
          if (myOperation == Operation.SkipLocally) return null;
        } else {
          if (myOperation == Operation.SkipEverywhere) return null;
        }
      }
      return myOperation;
    }

    /**
     * Compares only the operation, so a row's state is equal to the option instance that carries
     * the same operation.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof EditPluginState)) return false;
      EditPluginState state = (EditPluginState)o;
      if (myOperation != state.myOperation) return false;
      return true;
    }
  }

  /**
   * Plugin table model with a name column and an operation column. myStates holds each row's
   * pending choice, and myOkHandler refreshes the OK button after every edit.
   */
  private static class PluginModel extends PluginTableModel {
    /**
     * Filled by addItems for every descriptor added to the view; the renderers and setValue look
     * rows up here.
     */
    final Map<IdeaPluginDescriptor, EditPluginState> myStates = new HashMap<>();
    /**
     * Null until setOkButton runs, and setValue calls it, so setOkButton must run before the first
     * edit.
     */
    Runnable myOkHandler;

    public PluginModel() {
      //noinspection unchecked
      columns = new ColumnInfo[]{
        // first, name
        new PluginManagerColumnInfo(PluginManagerColumnInfo.COLUMN_NAME, this) {
          @Override
          public TableCellRenderer getRenderer(final IdeaPluginDescriptor item) {
            return item == null ? null : new PluginsTableRenderer(item, false) {
              @Override
              public Component getTableCellRendererComponent(JTable table,
                                                             Object value,
                                                             boolean isSelected,
                                                             boolean hasFocus,
                                                             int row,
                                                             int column) {
                final Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Appends the plugin's status after its name, gray unless the row is selected, and
                // then drops the base renderer's tooltip.
                myName.append(" ").append(myStates.get(myPluginDescriptor).getPluginStatus(),
                                          (isSelected ? SimpleTextAttributes.REGULAR_ATTRIBUTES : SimpleTextAttributes.GRAY_ATTRIBUTES));
                ((JComponent)component).setToolTipText(null);
                // Takes the foreground from the table's cell colors so the name stays readable on
                // selected rows.
                myName.setForeground(UIUtil.getCellColors(table, isSelected, row, column).getFirst());
                return component;
              }
            };
          }
        }, new ColumnInfo<IdeaPluginDescriptor, EditPluginState>("") {
          @Override
          @Nullable
          public EditPluginState valueOf(final IdeaPluginDescriptor item) {
            // The cell value is the row's pending state from myStates.
            return item == null ? null : myStates.get(item);
          }

          @Override
          public boolean isCellEditable(IdeaPluginDescriptor o) {
            return true;
          }

          @Override
          @Nullable
          public TableCellRenderer getRenderer(final IdeaPluginDescriptor item) {
            // Shows the row's current choice as its label and grays it when getOperation is null,
            // meaning no change.
            return item == null ? null : new ComboBoxTableRenderer<EditPluginState>(null) {
              @Override
              protected String getTextFor(@NotNull EditPluginState value) {
                return value.getOperationName(value.myOperation);
              }

              @Override
              protected void customizeComponent(EditPluginState value, JTable table, boolean isSelected) {
                super.customizeComponent(value, table, isSelected);
                if (!isSelected && value.getOperation() == null)
                  setForeground(SimpleTextAttributes.GRAYED_ATTRIBUTES.getFgColor());
              }
            };
          }

          @Override
          public TableCellEditor getEditor(IdeaPluginDescriptor item) {
            // The options come from getStates and have no PluginState of their own, so their
            // labels are built through myValue, the row's state captured in customizeComponent.
            return new ComboBoxTableRenderer<EditPluginState>(EditPluginState.getStates()) {
              private EditPluginState myValue;

              @Override
              public boolean isCellEditable(final EventObject event) {
                // Editing starts on any mouse click, single clicks included, and never from
                // keyboard or other events.
                if (event instanceof MouseEvent) {
                  return ((MouseEvent) event).getClickCount() >= 1;
                }
                return false;
              }

              @Override
              protected String getTextFor(@NotNull EditPluginState value) {
                // Uses the row's state for the label context, because option instances have no
                // state to name their type.
                return myValue.getOperationName(value.myOperation);
              }

              @Override
              protected ListSeparator getSeparatorAbove(EditPluginState value) {
                // Puts a separator above SkipLocally, splitting the skip choices from the ones
                // before them.
                return value.myOperation == Operation.SkipLocally? new ListSeparator() : null;
              }

              @Override
              protected void customizeComponent(EditPluginState value, JTable table, boolean isSelected) {
                // Records the edited row's value before the base class asks getTextFor for labels.
                myValue = value;
                super.customizeComponent(value, table, isSelected);
                if (value.getOperation() == null) setForeground(SimpleTextAttributes.GRAYED_ATTRIBUTES.getFgColor());
              }
            };
          }

          @Override
          public void setValue(IdeaPluginDescriptor o, EditPluginState value) {
            // Copies only the chosen operation into the row's own state object, then re-checks
            // whether OK should be enabled.
            myStates.get(o).myOperation = value.myOperation;
            myOkHandler.run();
          }
        }
      };

      CloudConfigManager manager = CloudConfigManager.getInstance();
      // Rows come from the installed/uninstalled list first, then the enabled/disabled list. For a
      // descriptor found in both lists, myStates keeps the later state.
      addItems(manager.getInstalledUninstalledPlugins());
      addItems(manager.getEnabledDisabledPlugins());
    }

    public void setOkButton(@NotNull Action okAction) {
      // OK is enabled only if at least one row reports a real change. The handler runs at once, so
      // the button starts disabled when nothing has been changed.
      myOkHandler = () -> {
        boolean hasItems = false;
        for (EditPluginState state: myStates.values()) {
          if (state.getOperation() != null) {
            hasItems = true;
            break;
          }
        }
        okAction.setEnabled(hasItems);
      };
      myOkHandler.run();
    }

    private void addItems(@NotNull List<PluginState> states) {
      for (PluginState state: states) {
        view.add(state.plugin);
        myStates.put(state.plugin, new EditPluginState(state));
      }
    }

    /**
     * Empty on purpose in effect: the rows stay exactly as built from the manager's lists.
     */
    @Override
    public void updatePluginsList(final List<IdeaPluginDescriptor> list) {
    }

    @Override
    public int getNameColumn() {
      return 0;
    }

    @Override
    public boolean isPluginDescriptorAccepted(IdeaPluginDescriptor descriptor) {
      return true;
    }

    @Override
    public boolean isSortable() {
      return false;
    }
  }

  private static class MyMessages extends Messages {
    @Nullable
    public static Boolean showDialog(@NotNull String messageKey, @NotNull String okButtonKey, @NotNull String checkBoxKey) {
      int result = showCheckboxDialog(
        message(messageKey),
        new String[]{message(okButtonKey), CANCEL_BUTTON},
        message(checkBoxKey),
        (o, aBoolean) -> (o == OK) ? (aBoolean.isSelected() ? OK : NO) : CANCEL);
      return result == CANCEL ? null : result == OK;
    }

    public static void showPluginsDialog() {
      PluginModel pluginModel = new PluginModel();
      // The exit function passes the button index through unchanged, so index 0, the plugins
      // button, equals OK.
      offDialogsAsSheets();
      TwoStepConfirmationDialog dialog = new TwoStepConfirmationDialog(message("plugins.dialog.message"), message("plugins.dialog.title"), new String[]{ message("plugins.dialog.button"), CANCEL_BUTTON}, null, false, 0, 0, null, (o, aBoolean) -> o) {
        PluginTable myTable;
        @Override
        protected JComponent createNorthPanel() {
          return null;
        }

        @Override
        protected JComponent createCenterPanel() {
          // The table takes the place of the usual checkbox under the message.
          JPanel messagePanel = createMessagePanel();
          messagePanel.add(createCheckComponent());
          return messagePanel;
        }

        @Override
        protected @NotNull JComponent createCheckComponent() {
          setButtonsAlignment(SwingConstants.RIGHT);
          myTable = new PluginTable(pluginModel);
          JScrollPane pane = ScrollPaneFactory.createScrollPane(myTable);
          // Width comes from the table's preferred viewport and height is fixed at 200 scaled
          // pixels; the operation column is set to 150.
          int width = myTable.getPreferredScrollableViewportSize().width;
          pane.setPreferredSize(new Dimension(width, JBUI.scale(200)));
          myTable.setColumnWidth(1, JBUI.scale(150));
          return pane;
        }

        @Override
        public JComponent getPreferredFocusedComponent() {
          return myTable;
        }

        @Override
        @NotNull
        protected Action[] createActions() {
          Action[] actions = super.createActions();
          // actions[0] is the OK button. Handing it to the model here, before the dialog shows,
          // lets it start disabled until some row changes.
          pluginModel.setOkButton(actions[0]);
          return actions;
        }

        @Override
        protected String getHelpId() {
          return "cloud-config.plugin-dialog";
        }
      };
      dialog.show();
      resetDialogsAsSheets();
      // Only rows with a real change are sent, each as a pair of its PluginState and the chosen
      // operation.
      if (dialog.getExitCode() == OK) {
        CloudConfigManager.getInstance().executePlugins(
          pluginModel.myStates.values().stream().filter((state) -> state.getOperation() != null).map((state) -> Pair.create(state.myState, state.getOperation())).collect(Collectors.toList())
        );
      }
    }

    /**
     * Shows a message with buttons and a checkbox and returns whatever exitFunc makes of the
     * pressed button and the checkbox.
     */
    public static int showCheckboxDialog(final String message, @NotNull String[] options, String checkboxText, @Nullable PairFunction<Integer, JCheckBox, Integer> exitFunc) {
      offDialogsAsSheets();
      TwoStepConfirmationDialog dialog = new TwoStepConfirmationDialog(message, message("dialog.title"), options, checkboxText, false, 0, 0, Messages.getInformationIcon(), exitFunc) {
        @Override
        protected JComponent createSouthPanel() {
          setButtonsAlignment(SwingConstants.RIGHT);
          return super.createSouthPanel();
        }

        @Override
        protected @NotNull JPanel createButtonsPanel(@NotNull List<JButton> buttons) {
          JPanel panel = super.createButtonsPanel(buttons);
          // Horizontal gap between buttons: 8 or 0 on Mac Leopard depending on the look and feel,
          // and 5 on every other system.
          final int hgap = SystemInfo.isMacOSLeopard ? (UIUtil.isUnderIntelliJLaF() ? 8 : 0) : 5;
          // equal-width buttons aligned to the right, the last button keeps its own width
          panel.setLayout(new LayoutManager() {
            @Override
            public void addLayoutComponent(String name, Component comp) {
            }

            @Override
            public void removeLayoutComponent(Component comp) {
            }

            @Override
            public Dimension minimumLayoutSize(Container parent) {
              return preferredLayoutSize(parent);
            }

            @Override
            public Dimension preferredLayoutSize(Container parent) {
              final Insets insets = parent.getInsets();
              // Number of buttons before the last one, which keeps its own width.
              int offset = parent.getComponentCount() - 1;
              final Dimension dim = calculateSize(parent);
              int width = parent.getComponent(offset).getPreferredSize().width;
              // Preferred width is insets plus offset × widest button, plus the last button's
              // width plus 50 scaled, plus offset gaps. For example, 3 buttons with a widest of
              // 80, a last of 70 and a gap of 5 give 160 + 120 + 10 = 290 plus insets.
              width += JBUI.scale(50);

              return new Dimension(
                insets.left + insets.right + offset * dim.width + width + offset * hgap,
                insets.top + insets.bottom + dim.height);
            }

            @NotNull
            private Dimension calculateSize(@NotNull Container parent) {
              final int count = parent.getComponentCount();
              final Dimension dim = new Dimension();
              for (int i = 0; i < count; i++) {
                final Component component = parent.getComponent(i);
                final Dimension preferredSize = component.getPreferredSize();
                if (dim.width < preferredSize.width) {
                  dim.width = preferredSize.width;
                }
                if (dim.height < preferredSize.height) {
                  dim.height = preferredSize.height;
                }
              }
              return dim;
            }

            @Override
            public void layoutContainer(Container parent) {
              final Insets insets = parent.getInsets();
              final Dimension dim = calculateSize(parent);
              int from = parent.getComponentCount() - 1;
              // Lays out from the right: the last button uses its own preferred width, without the
              // 50 added in preferredLayoutSize. For example, with a parent 300 wide and no
              // insets, it goes at x = 230, the next at 230 − 5 − 80 = 145, then 60.
              final Component lastButton = parent.getComponent(from--);
              final int width = lastButton.getPreferredSize().width;
              int x = parent.getWidth() - insets.right - width;
              int y = insets.top;
              lastButton.setBounds(x, y, width, dim.height);
              while(from >= 0) {
                x -= hgap + dim.width;
                final Component component = parent.getComponent(from--);
                component.setBounds(x, y, dim.width, dim.height);
              }
            }
          });
          return panel;
        }

        @Override
        protected @NotNull JComponent createCheckComponent() {
          JComponent component = super.createCheckComponent();
          int vSpacing;
          // Vertical padding around the checkbox depends on the OS. Windows gets 7 above and 7
          // below, or 0 below under Darcula. Mac gets padding only for multi-line messages, and
          // Linux only above. Elsewhere the component is left unchanged.
          if (SystemInfo.isWindows) {
            vSpacing = JBUI.scale(7);
            int bottom = UIUtil.isUnderDarcula() ? 0 : vSpacing;
            component.setBorder(BorderFactory.createEmptyBorder(vSpacing, 0, bottom, 0));
          } else if (SystemInfo.isMac && myMessage.contains("\n")) {
            vSpacing = JBUI.scale(UIUtil.isUnderDarcula() ? 6 : 7);
            component.setBorder(BorderFactory.createEmptyBorder(vSpacing, 0, vSpacing, 0));
          } else if (SystemInfo.isLinux) {
            vSpacing = JBUI.scale(7);
            component.setBorder(BorderFactory.createEmptyBorder(vSpacing, 0, 0, 0));
          }
          return component;
        }

        @Override
        protected JComponent createNorthPanel() {
          // On Mac with a single-line message, the north panel stacks the message label and the
          // checkbox 12 pixels apart beside the icon. Otherwise the base panel is used.
          if (!SystemInfo.isMac || myMessage.contains("\n"))
            return super.createNorthPanel();
          JPanel panel = createIconPanel();
          JPanel messagePanel = new JPanel(new VerticalLayout(JBUI.scale(12)));
          messagePanel.add(new JLabel(myMessage));
          messagePanel.add(createCheckComponent());
          panel.add(messagePanel, BorderLayout.CENTER);
          return panel;
        }
      };
      dialog.show();
      resetDialogsAsSheets();
      return dialog.getExitCode();
    }
  }

  /**
   * Information balloon offering the API update. Its action expires the balloon first and then
   * opens the confirmation dialog.
   */
  public static void showUpdateApiNotification() {
    Notification notification = new Notification(
      GROUP.getDisplayId(),
      message("dialog.title"),
      message("update.api.notification.message"),
      NotificationType.INFORMATION);
    notification.setIcon(AllIcons.General.Settings);
    notification.addAction(new NotificationAction(message("update.api.action")) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        notification.expire();
        showUpdateApiDialog();
      }
    });
    // Null project, so the balloon is not tied to any project window.
    notification.notify(null);
  }

  private static void showUpdateApiDialog() {
    offDialogsAsSheets();
    int result = Messages.showOkCancelDialog(
      message("update.api.dialog.message"),
      message("dialog.title"),
      message("update.api.dialog.button"),
      Messages.CANCEL_BUTTON,
      Messages.getInformationIcon());
    resetDialogsAsSheets();
    // Only the OK button starts the update; cancel or close does nothing.
    if (result == Messages.OK) CloudConfigManager.getInstance().doUpdateApi();
  }

  /**
   * Balloon shown once the config is accepted. Its action runs the connect flow with a tooltip for
   * the project where it was clicked.
   */
  public static void showStartNotification() {
    Notification notification = new Notification(
      GROUP.getDisplayId(),
      message("accepted.title"),
      message("accepted.message"),
      NotificationType.INFORMATION);
    notification.setIcon(AllIcons.General.Settings);
    notification.addAction(new NotificationAction(message("enable.cloud.action")) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        Project project = e.getProject();
        notification.expire();
        connectInstance(showPopupMessage(project));
      }
    });
    notification.notify(null);
  }

  // on Mac, message dialogs are temporarily shown as windows instead of sheets
  private static void offDialogsAsSheets() {
    // Saves the current registry value before forcing it off; on other systems both this and the
    // reset do nothing.
    if (SystemInfo.isMac) {
      RegistryValue registry = Registry.get("ide.mac.message.dialogs.as.sheets");
      myOldRegistryValue = registry.asBoolean();
      registry.setValue(false);
    }
  }

  private static void resetDialogsAsSheets() {
    if (SystemInfo.isMac) Registry.get("ide.mac.message.dialogs.as.sheets").setValue(myOldRegistryValue);
  }

  private static void showLoginMessage() {
    // The login dialog is handed to updateUserInfo as a callback; when it runs is up to the
    // manager.
    CloudConfigManager.getInstance().updateUserInfo(() -> showErrorMessage(message("login.dialog.message"), message("login.dialog.title")));
  }

  private static void showOfflineMessage() {
    offDialogsAsSheets();
    Messages.showInfoMessage(message("offline.dialog.message"), message("offline.dialog.title"));
    resetDialogsAsSheets();
  }

  public static void showErrorMessage(@Nullable String message) {
    // A null or blank message is replaced by the default error text.
    if (StringUtil.isEmptyOrSpaces(message)) message = message("default.error.message");
    showErrorMessage(message, message("error.message.title"));
  }

  private static void showErrorMessage(@NotNull String message, @NotNull String title) {
    offDialogsAsSheets();
    Messages.showErrorDialog(message, title);
    resetDialogsAsSheets();
  }

  /**
   * Returns a deferred action that shows a tooltip over this widget in the project's status bar.
   * The message is chosen when the action runs: error, plugin update or connected. It does nothing
   * if the bar or widget component is missing.
   */
  private static Runnable showPopupMessage(@Nullable Project project) {
    return () -> {
      StatusBar bar = WindowManager.getInstance().getStatusBar(project);
      if (bar == null) return;
      JComponent container = ((IdeStatusBarImpl)bar).getWidgetComponent(ID);
      if (container == null) return;
      CloudConfigManager manager = CloudConfigManager.getInstance();
      String message = message(manager.getStatusInfo() == StatusInfo.JBA_IO_ERROR ? "error.connected.message" : (manager.hasPluginsUpdate() ? "update.plugins.message" : "connected.message"));
      IdeTooltip tooltip = new IdeTooltip(container, new Point(), new JLabel(message));
      IdeTooltipManager.getInstance().show(tooltip, true, false);
    };
  }

  private static void connectInstance(@NotNull Runnable successRun) {
    CloudConfigManager manager = CloudConfigManager.getInstance();
    // First-time connect asks a simple yes/cancel question. Any other status offers three buttons
    // for connecting this instance remotely or locally.
    if (manager.getStatusInfo() == StatusInfo.JBA_NOT_CONNECTED) {
      // Null means cancel; otherwise the checkbox sets the auto-update flag before connecting.
      Boolean result = MyMessages.showDialog("connect.message", "connect.button", "connect.plugins.auto");
      if (result != null) {
        manager.setAutoUpdatePlugins(result);
        manager.connectFirstInstance(false, successRun);
      }
    } else {
      // A one-element array lets the exit function record the checkbox state. The function returns
      // the button index unchanged: 0 for remote, 1 for local, 2 for cancel.
      final boolean[] autoUpdatePlugins = new boolean[1];
      int result = MyMessages.showCheckboxDialog(
        message("connect.this.message", CloudConfigClientUtil.getUserLogin()),
        new String[]{message("connect.this.remote.button"), message("connect.this.local.button"), Messages.CANCEL_BUTTON},
        message("connect.plugins.auto"),
        (o, aBoolean) -> {
          autoUpdatePlugins[0] = aBoolean.isSelected();
          return o;
        });
      if (result == 0 || result == 1) {
        manager.setAutoUpdatePlugins(autoUpdatePlugins[0]);
        // Button 0 calls connectThisInstance(true, false, ...), and button 1 calls
        // connectFirstInstance(true, ...); the auto-update flag is set first in both cases.
        if (result == 0) manager.connectThisInstance(true, false, successRun);
        else manager.connectFirstInstance(true, successRun);
      }
    }
  }

  /**
   * Refreshes the widget in every open project's status bar. When no InfoComponent is found and
   * create is true, a new one is added; otherwise whatever is there, null or another widget, is
   * only logged.
   */
  public void update(boolean create) {
    WindowManager manager = WindowManager.getInstance();
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      StatusBar bar = manager.getStatusBar(project);
      StatusBarWidget widget = bar.getWidget(ID);
      if (widget instanceof InfoComponent) ((InfoComponent)widget).update();
      else if (create) {
        bar.addWidget(new InfoComponent());
        CloudConfigManager.LOG.info("=== StatusBar.update create ===" );
      } else {
        CloudConfigManager.LOG.info("=== StatusBar.update another widget: " + widget + " ===" );
      }
    }
  }
}
