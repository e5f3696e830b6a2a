package valrebex;

import static org.assertj.swing.core.KeyPressInfo.keyCode;
import static org.assertj.swing.launcher.ApplicationLauncher.application;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.JFileChooserFinder;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JButtonFixture;
import org.assertj.swing.fixture.JComboBoxFixture;
import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JListFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.fixture.JTextComponentFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the editor as its main does, from the repo root where it reads its data files, and
 * puts back the prefs file that a test's chooser rewrites.
 */
public abstract class EditorTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Robot robot;
    protected FrameFixture window;
    protected ValreBex editor;
    private final File prefs = new File("prefs");
    private byte[] savedPrefs;

    @Before
    public void startEditor() throws IOException {
        savedPrefs = prefs.exists() ? Files.readAllBytes(prefs.toPath()) : null;
        robot = BasicRobot.robotWithNewAwtHierarchy();
        application(ValreBex.class).start();
        window = WindowFinder.findFrame(ValreBex.class).using(robot);
        editor = (ValreBex) window.target();
    }

    @After
    public void closeEditor() throws IOException {
        robot.cleanUp();
        if (savedPrefs != null) {
            Files.write(prefs.toPath(), savedPrefs);
        } else {
            prefs.delete();
        }
    }

    /** A private field of the editor or one of its dialogs. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a new file in the test's folder. */
    protected File write(String text) throws IOException {
        File file = File.createTempFile("game", ".ini", folder.getRoot());
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /** Writes a game file into the test's folder and opens it through the toolbar's chooser. */
    protected File open(String ini) throws IOException {
        return open(write(ini));
    }

    protected File open(File file) {
        tool("Open").click();
        chooser().setCurrentDirectory(file.getParentFile()).selectFile(file).approve();
        // With no window manager the editor gets the focus back only by a click.
        rounds().clickItem(0);
        return file;
    }

    /** Saves the game through the toolbar's Save As, under a name typed in the test's folder. */
    protected File saveAs(String name) {
        tool("Save As").click();
        return save(name);
    }

    /** Types a name in the test's folder into the open Save As chooser and approves it. */
    protected File save(String name) {
        JFileChooserFixture chooser = chooser().setCurrentDirectory(folder.getRoot());
        chooser.fileNameTextBox().setText(name);
        chooser.approve();
        return new File(folder.getRoot(), name.endsWith(".ini") ? name : name + ".ini");
    }

    protected JFileChooserFixture chooser() {
        JFileChooserFixture chooser = JFileChooserFinder.findFileChooser().using(robot);
        settle(SwingUtilities.getWindowAncestor(chooser.target()));
        return chooser;
    }

    /** The inventory rows of a Bot Editor or Player Editor. */
    protected static List<?> rows(DialogFixture dialog) {
        return field(field(dialog.target(), "invPanel"), "invFieldList");
    }

    protected JComboBoxFixture combo(Object owner, String name) {
        return new JComboBoxFixture(robot, EditorTestCase.<JComboBox>field(owner, name));
    }

    protected JTextComponentFixture textField(Object owner, String name) {
        return new JTextComponentFixture(robot, EditorTestCase.<JTextField>field(owner, name));
    }

    protected PvBCageMatchGame game() {
        return field(editor, "game");
    }

    protected JButtonFixture tool(final String tip) {
        return window.button(new GenericTypeMatcher<JButton>(JButton.class) {
            protected boolean isMatching(JButton b) {
                return tip.equals(b.getToolTipText());
            }
        });
    }

    /** Matches a label by its text, without the indent the editor puts before it. */
    protected static GenericTypeMatcher<JLabel> text(final String text) {
        return new GenericTypeMatcher<JLabel>(JLabel.class) {
            protected boolean isMatching(JLabel l) {
                return l.getText() != null && text.equals(l.getText().trim());
            }
        };
    }

    protected JListFixture rounds() {
        return new JListFixture(robot, EditorTestCase.<JList>field(editor, "roundList"));
    }

    protected JListFixture bots() {
        return new JListFixture(robot, EditorTestCase.<JList>field(editor, "botInfoList"));
    }

    protected static void ctrl(JListFixture list, int key) {
        list.pressAndReleaseKey(keyCode(key).modifiers(InputEvent.CTRL_MASK));
    }

    protected DialogFixture dialog(final String title) {
        DialogFixture dialog = WindowFinder.findDialog(new GenericTypeMatcher<JDialog>(JDialog.class) {
            protected boolean isMatching(JDialog d) {
                return title.equals(d.getTitle()) && d.isShowing();
            }
        }).using(robot);
        settle(dialog.target());
        return dialog;
    }

    protected JOptionPaneFixture optionPane() {
        JOptionPaneFixture pane = JOptionPaneFinder.findOptionPane().using(robot);
        settle(SwingUtilities.getWindowAncestor(pane.target()));
        return pane;
    }

    /**
     * Waits for a new window to take the focus, then moves it a pixel and back: on an X server
     * with no window manager, a dialog can stand elsewhere than where Java reports it, and the
     * robot's clicks would miss.
     */
    private void settle(final Window window) {
        Pause.pause(new Condition("focus on " + window) {
            public boolean test() {
                return window.isFocused();
            }
        }, 5000);
        GuiActionRunner.execute(() -> {
            window.setLocation(window.getX() + 1, window.getY());
            window.setLocation(window.getX() - 1, window.getY());
        });
        robot.waitForIdle();
    }
}
