package valrebex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main editor window. It holds one game at a time, lists its rounds on the left and shows the
 * selected round's bots and player on the right. gameChanged marks unsaved edits, and all data
 * files are read relative to the working directory.
 */
public class ValreBex extends JFrame {
    /** The name of the program. */
	private final String TITLE = "Cage Match Editor";
	
	/** The location of the <tt>bots.txt</tt> file. */
	private final File BOT_LIST_FILE = new File("bots.txt");

	/** The location of the <tt>bot_inventory.txt</tt> file. */
    private final File BOT_INV_LIST_FILE = new File("bot_inventory.txt");

    /** The location of the <tt>player_inventory.txt</tt> file. */
    private final File PLAYER_INV_LIST_FILE = new File("player_inventory.txt");

    /** The location of the <tt>rewards.txt</tt> file. */
    private final File REWARD_LIST_FILE = new File("rewards.txt");

    /** The location of the <tt>prefs</tt> file. */
    private final File PREFS = new File("prefs");

    /** The location of the <tt>deusex_exec.ini</tt> file. */
    private final File DEUSEX_EXEC = new File("deusex_exec.ini");

    /**
     * A list of all significant DeusEx classes that the PvBCageMatch mod supports. This list
     * comes from <tt>bots.txt</tt>.
     */
    private LinkedList<Package> botClassList = new LinkedList<Package>();

    /**
     * A list of classes representing items (e.g. weapons, ammunition) that can be carried by
     * bots. This list comes from <tt>bot_inventory.txt</tt>.
     */
    private LinkedList<Package> botInventoryClassList = new LinkedList<Package>();

    /**
     * A list of classes representing items (e.g. weapons, ammunition) that can be carried by the
     * player. This list comes from <tt>player_inventory.txt</tt>.
     */
    private LinkedList<Package> playerInventoryClassList = new LinkedList<Package>();

    /** A list of classes to reward the player upon clearing the game. */
    private LinkedList<String> rewardList = new LinkedList<String>();

    /** The current game being edited. */
    private PvBCageMatchGame game = new PvBCageMatchGame();

    /** The file location of the current game. */
    private File currentFile = null;

    /** True if there is a change to the current game being edited. */
    private boolean gameChanged = false;

    /** A reference to <tt>this</tt> from within inner classes. */
    private final JFrame frame = this;

    /** The master list of rounds in the current game. */
    private JList roundList;

    /** Provides general information on the current round being edited. */
    private JPanel roundInfoPanel;

    /** The current round being edited. */
    private int currentRound = 0;

    /** The PvB logo, which doubles as an about button. */
    private JLabel logo = new JLabel(new ImageIcon(getClass().getResource(
    														"icons/logo.png")));
    
    /** The about message displayed by the about button. */
    private final String ABOUT_MESSAGE = "Cage Match Editor v2.0\n\nFor "
                                            +"use with PvBCageMatch.\n\n"
                                            +"Created by Sample Author\n"
                                            +"author@mail.example\n";
    
    /** The button for a new game. */
    private JButton newGameButton = new JButton(new ToolBarAction(new ImageIcon
    											( getClass().getResource(
    													"icons/New.png"))));
    
    /** The button for opening/loading a game. */
    private JButton openGameButton = new JButton(new ToolBarAction(new ImageIcon
    											( getClass().getResource(
    													"icons/Folder.png"))));
    
    /** The button for saving the game. */
    private JButton saveGameButton = new JButton(new ToolBarAction(new ImageIcon
    											( getClass().getResource(
    												    "icons/Save-As.png"))));
    
    /** The button for editing the game settings and reward. */
    private JButton gameSettingsButton = new JButton(new ToolBarAction(new ImageIcon
    											( getClass().getResource(
    													"icons/Siren.png"))));
    
    /** The button for checking the game by test playing. */
    private JButton playGameButton = new JButton(new ToolBarAction(new ImageIcon
    											( getClass().getResource(
    													"icons/Joystick.png"))));
    
    /** The button for adding a new round. */
    private JButton newRoundButton = new JButton(new ToolBarAction(new ImageIcon
    											( getClass().getResource(
    													"icons/Bullet-Add.png"))));
    
    /** The button for removing the current round. */
    private JButton removeRoundButton = new JButton(new ToolBarAction(new ImageIcon
    											( getClass().getResource(
    													"icons/Bullet-Delete.png"))));
    
    /** The button for moving the current round up in the round list. */
    private JButton moveRoundUpButton = new JButton(new ToolBarAction(new ImageIcon
    											( getClass().getResource(
    													"icons/Bullet-Arrow-Up.png"))));
    
    /** The button for moving the current round down in the round list. */
    private JButton moveRoundDownButton = new JButton(new ToolBarAction(new ImageIcon
    											( getClass().getResource(
    													"icons/Bullet-Arrow-Down.png"))));
    
    /** The button for adding a new bot to the current round. */
    private JButton addBotButton = new JButton(new ToolBarAction(new ImageIcon
    											( getClass().getResource(
    													"icons/Bot.png"))));
    
    /** The list of bots in the current round. */
    private JList botInfoList = new JList();
    
    /** The menu item for adding a new round. */
    private JMenuItem newRoundMenuItem = new JMenuItem(new RoundMenuAction("New"));
    
    /** The menu item for copying the current round. */
    private JMenuItem copyRoundMenuItem = new JMenuItem(new RoundMenuAction("Copy"));
    
    /** The menu item for cutting the curent round. */
    private JMenuItem cutRoundMenuItem = new JMenuItem(new RoundMenuAction("Cut"));
    
    /** The menu item for pasting a round from the clipboard. */
    private JMenuItem pasteRoundMenuItem = new JMenuItem(new RoundMenuAction("Paste"));
    
    /** The menu item for deleting the curent round. */
    private JMenuItem deleteRoundMenuItem = new JMenuItem(new RoundMenuAction("Delete"));
    
    /** The menu item for adding a new bot to the current round. */
    private JMenuItem newBotMenuItem = new JMenuItem(new BotMenuAction("New"));
    
    /** The menu item for copying the current bot. */
    private JMenuItem copyBotMenuItem = new JMenuItem(new BotMenuAction("Copy"));
    
    /** The menu item for cutting the current bot. */
    private JMenuItem cutBotMenuItem = new JMenuItem(new BotMenuAction("Cut"));
    
    /** The menu item for pasting a bot from the clipboard. */
    private JMenuItem pasteBotMenuItem = new JMenuItem(new BotMenuAction("Paste"));
    
    /** The menu item for deleting the current bot. */
    private JMenuItem deleteBotMenuItem = new JMenuItem(new BotMenuAction("Delete"));
    
    /** A cilpboard for rounds. */
    private LinkedList<PvBCageMatchRound> roundClipboard = new LinkedList<PvBCageMatchRound>();
    
    /** The clipboard for bots. */
    private LinkedList<Bot> botClipboard = new LinkedList<Bot>();
    
	
    /**
     * Constructor for <tt>ValreBex</tt>.
     *
     * Loads the editor package lists and the reward list, displays the GUI and creates a new game.
     */
    public ValreBex() {
        // The package and reward lists load first. newGame runs last because it uses roundList,
        // which createGUI creates.
        loadPackages();
        loadRewardList();
        createGUI();
        newGame();
    }

    /**
     * Setus up the GUI for this program.
     */
    private void createGUI() {
        // Set the editor tool bars
        JToolBar fileToolBar = new JToolBar();
        fileToolBar.setFloatable(false);
        fileToolBar.setBorderPainted(false);
        fileToolBar.setOpaque(false);
        newGameButton.setToolTipText("New");
        openGameButton.setToolTipText("Open");
        saveGameButton.setToolTipText("Save As");
        gameSettingsButton.setToolTipText("Adjust game settings");
        playGameButton.setToolTipText("Test play");
        fileToolBar.add(newGameButton);
        fileToolBar.add(openGameButton);
        fileToolBar.add(saveGameButton);
        fileToolBar.add(gameSettingsButton);
        fileToolBar.add(playGameButton);

        JToolBar roundToolBar = new JToolBar();
        roundToolBar.setFloatable(false);
        roundToolBar.setBorderPainted(false);
        roundToolBar.setOpaque(false);
        newRoundButton.setToolTipText("Add a new round");
        removeRoundButton.setToolTipText("Remove round");
        moveRoundUpButton.setToolTipText("Move round up");
        moveRoundDownButton.setToolTipText("Move round down");
        addBotButton.setToolTipText("Add bot");
        roundToolBar.add(newRoundButton);
        roundToolBar.add(removeRoundButton);
        roundToolBar.add(moveRoundUpButton);
        roundToolBar.add(moveRoundDownButton);
        roundToolBar.add(addBotButton);

        // Add the tool bars to the panel
        JPanel toolBarPanel = new JPanel();
        toolBarPanel.setLayout(new BorderLayout());
        toolBarPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        toolBarPanel.add(fileToolBar, BorderLayout.NORTH);
        toolBarPanel.add(roundToolBar, BorderLayout.CENTER);

        logo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        logo.addMouseListener(new AboutListener());
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(toolBarPanel, BorderLayout.CENTER);
        topPanel.add(logo, BorderLayout.EAST);

        // Setup the master round list
        DefaultListModel model = new DefaultListModel();
        for (int r = 0; r < game.getRoundList().size(); r++) {
            model.addElement("Round "+(r+1));
        }
        roundList = new JList(model);
        // The row is selected before the listener is added, so no selection event fires here.
        roundList.setSelectedIndex(0);
        roundList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        roundList.addListSelectionListener(new RoundListListener());
        roundList.addKeyListener(new RoundListKeyListener());

        // Set up the round list context menu
        JPopupMenu roundListMenu = new JPopupMenu();
        // Paste stays disabled until something has been copied.
        pasteRoundMenuItem.setEnabled(false);
        roundListMenu.add(newRoundMenuItem);
        roundListMenu.add(copyRoundMenuItem);
        roundListMenu.add(cutRoundMenuItem);
        roundListMenu.add(pasteRoundMenuItem);
        roundListMenu.add(deleteRoundMenuItem);
        roundList.setComponentPopupMenu(roundListMenu);

        // Set up the bot information list
        botInfoList.addMouseListener(new BotListMouseListener());
        botInfoList.addListSelectionListener(new BotListSelectionListener());
        botInfoList.addKeyListener(new BotListKeyListener());
        botInfoList.setCellRenderer(new BotInfoCellRenderer());

        // Set up the bot list context menu
        JPopupMenu botListMenu = new JPopupMenu();
        // Copy and delete wait for a bot selection, and paste waits for a copy.
        copyBotMenuItem.setEnabled(false);
        pasteBotMenuItem.setEnabled(false);
        deleteBotMenuItem.setEnabled(false);
        botListMenu.add(newBotMenuItem);
        botListMenu.add(copyBotMenuItem);
        botListMenu.add(cutBotMenuItem);
        botListMenu.add(pasteBotMenuItem);
        botListMenu.add(deleteBotMenuItem);
        botInfoList.setComponentPopupMenu(botListMenu);

        // Set up scrollable round panel to edit individual rounds in
        roundInfoPanel = new JPanel();
        roundInfoPanel.setLayout(new BoxLayout(roundInfoPanel, BoxLayout.Y_AXIS));
        // The game may have no rounds yet at this point.
        if (!game.getRoundList().isEmpty()) {
            updateRoundInfo();
        }

        // Add all component to the editor frame
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
                                              new JScrollPane(roundList), new JScrollPane(roundInfoPanel));
        // Initial width in pixels for the round list side.
        splitPane.setDividerLocation(128);
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(topPanel, BorderLayout.NORTH);
        cp.add(splitPane, BorderLayout.CENTER);

        // Set up the editor frame and show it
        setTitle(TITLE);
        setSize(500, 500);
        setMinimumSize(new Dimension(500, 500));
        // The window does not close on its own. The listener exits only if shouldDisposeGame
        // agrees, so Cancel keeps the editor open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (shouldDisposeGame()) {
                    System.exit(0);
                }
            }
        });
        setLocationByPlatform(true);
        setVisible(true);
    }

    /**
     * Updates the information displayed in the scrollable round information panel to match the
     * actual state of the current round.
     */
    private void updateRoundInfo() {
        // An index past the end draws nothing. currentRound is -1 while the round list has no
        // selection, which happens whenever its model is replaced.
        if (currentRound >= game.getRoundList().size()) {
            System.err.println("Trying to show round info for non-existant round!");
            return;
        }
        if (currentRound < 0) return;

        // The panel is rebuilt from scratch on every call.
        roundInfoPanel.removeAll();
        PvBCageMatchRound round = game.getRound(currentRound);

        // Setup bot information panel
        JPanel roundInfo = new JPanel();
        roundInfo.setLayout(new BoxLayout(roundInfo, BoxLayout.X_AXIS));
        DefaultListModel model = new DefaultListModel();
        // A new model each time mirrors the round's bot list, and any selection in botInfoList is
        // lost.
        botInfoList.setModel(model);
        for (int b = 0; b < round.getBotList().size(); b++) {
            Bot bot = round.getBot(b);
            model.addElement(bot);
        }
        // A round holds at most 12 bots, so adding is disabled at that count.
        boolean botListFull = botInfoList.getModel().getSize() == PvBCageMatchRound.MAX_BOTS;
        newBotMenuItem.setEnabled(!botListFull);
        addBotButton.setEnabled(!botListFull);
        // Paste is enabled only when the whole clipboard fits. For example 10 bots plus 3 copied
        // makes 13, which disables it.
        pasteBotMenuItem.setEnabled(!botClipboard.isEmpty() && botClipboardFits());
        JPanel botInfoPanel = new JPanel(new BorderLayout());
        botInfoPanel.add(botInfoList, BorderLayout.CENTER);
        roundInfoPanel.add(botInfoPanel);

        // Setup player information panel
        String INDENT = "  ";
        String INDENT2 = "      ";

        JPanel playerInfoPanel = new JPanel();
        playerInfoPanel.addMouseListener(new PlayerMouseListener());
        playerInfoPanel.setLayout(new BoxLayout(playerInfoPanel, BoxLayout.Y_AXIS));
        JLabel playerLabel = new JLabel(INDENT+"Player:");
        playerLabel.setForeground(Color.RED);
        playerInfoPanel.add(Box.createVerticalStrut(5));
        playerInfoPanel.add(playerLabel);
        playerInfoPanel.add(Box.createVerticalStrut(5));
        Player player = round.getPlayer();
        for (int i = 0; i < player.getInventoryInfo().length; i++) {
            if (player.getInventoryInfo()[i] != null) {
                if (player.getInventoryInfo()[i].inventoryCount > 1) {
                    playerInfoPanel.add(new JLabel(INDENT2+"Inventory: "+
                                                   player.getInventoryInfo()[i].inventoryClass+
                                                   " ("+player.getInventoryInfo()[i].inventoryCount+")"));
                } else {
                    playerInfoPanel.add(new JLabel(INDENT2+"Inventory: "+
                                                   player.getInventoryInfo()[i].inventoryClass));
                }
            }
        }
        playerInfoPanel.add(Box.createVerticalStrut(5));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(playerInfoPanel, BorderLayout.CENTER);
        roundInfoPanel.add(panel);
        // Lays out the rebuilt panel so the new content appears.
        validate();
    }

    /**
     * Updates the master round list. This method needs to be called when there is the possibility
     * the number of rounds has changed.
     */
    private void updateRoundList() {
        DefaultListModel model = new DefaultListModel();
        for (int r = 0; r < game.getRoundList().size(); r++) {
            model.addElement("Round "+(r+1));
        }
        roundList.setModel(model);
    }

    /**
     * A special list cell renderer to display bot information.
     */
    class BotInfoCellRenderer implements ListCellRenderer {
        private Color bg1 = Color.WHITE;
        private Color bg2 = Color.LIGHT_GRAY;
        String INDENT = "  ";
        String INDENT2 = "      ";
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            // Panel for element
            Bot bot = (Bot)value;
            JPanel infoPanel = new JPanel();
            infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
            if (isSelected) {
                // Selected even rows use the selection colour and selected odd rows a darker
                // background, so the alternating stripes stay visible.
                infoPanel.setBackground(index%2==0 ? list.getSelectionBackground() :
                                        list.getBackground().darker().darker());
            } else {
                infoPanel.setBackground(index%2==0 ? bg1 : bg2);
            }
            JLabel botLabel = new JLabel(INDENT+"Bot ("+(index+1)+"): "
                                         +bot.getBotPackage()+"."+bot.getBotClass());
            botLabel.setForeground(Color.RED);
            infoPanel.add(Box.createVerticalStrut(5));
            infoPanel.add(botLabel);
            infoPanel.add(Box.createVerticalStrut(5));
            infoPanel.add(new JLabel(INDENT2+"Health: "+bot.getHealth()+" HP"));
            // A negative accuracy stands for the game's default.
            if (bot.getAccuracy() < 0.0f) {
                infoPanel.add(new JLabel(INDENT2+"Accuracy: Default"));
            } else {
                // Shown as (1 - accuracy) percent: 0.25 shows as 75%, 0.0 as 100%.
                infoPanel.add(new JLabel(INDENT2+"Accuracy: "+
                                         Math.round((1.0f-bot.getAccuracy())*100.0f)+"%"));
            }
            infoPanel.add(Box.createVerticalStrut(5));
            // Empty slots are skipped, and a count is shown only when it is above 1.
            for (int i = 0; i < bot.getInventoryInfo().length; i++) {
                if (bot.getInventoryInfo()[i] != null) {
                    if (bot.getInventoryInfo()[i].inventoryCount > 1) {
                        infoPanel.add(new JLabel(INDENT2+"Inventory: "+
                                                 bot.getInventoryInfo()[i].inventoryClass+
                                                 " ("+bot.getInventoryInfo()[i].inventoryCount+")"));
                    } else {
                        infoPanel.add(new JLabel(INDENT2+"Inventory: "+
                                                 bot.getInventoryInfo()[i].inventoryClass));
                    }
                }
            }
            infoPanel.add(Box.createVerticalStrut(5));
            return infoPanel;
        }
    }

    /**
     * Loads a new game.
     */
    private void newGame() {
        // Replaces the game without asking; callers run shouldDisposeGame first.
        game = new PvBCageMatchGame();
        game.addRound(new PvBCageMatchRound());
        currentFile = null;
        gameChanged = false;
        setTitle(TITLE);
        currentRound = 0;
        // Setting a new model clears the selection, so row 0 is reselected right after.
        updateRoundList();
        roundList.setSelectedIndex(0);
        updateRoundInfo();
    }

    /**
     * Opens and loads and existing game configuration.
     */
    private void openGame() {
        JFileChooser fc = new JFileChooser();
        fc.addChoosableFileFilter(new FileFilter());
        File dir = loadPrefLocation();
        if (dir != null) {
            fc.setCurrentDirectory(dir);
        }
        int answer = fc.showOpenDialog(frame);
        if (answer == JFileChooser.APPROVE_OPTION) {
            // Stores the directory the chooser ended in, not the chosen file.
            savePrefLocation(fc.getCurrentDirectory());
            // A file that cannot be read leaves the current game as it is.
            if (!fc.getSelectedFile().canRead()) {
                JOptionPane.showMessageDialog(frame, "Open failed!", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            currentFile = fc.getSelectedFile();
            loadConfig(currentFile);
            setTitle(TITLE+" - "+currentFile.getName());
            gameChanged = false;
        }
        updateRoundList();
        roundList.setSelectedIndex(0);
        updateRoundInfo();
    }

    /**
     * Saves the current game configuration under a new name.
     */
    private void saveAs() {
        JFileChooser fc = new JFileChooser();
        fc.addChoosableFileFilter(new FileFilter());
        File dir = loadPrefLocation();
        if (dir != null) {
            fc.setCurrentDirectory(dir);
        }
        int answer = fc.showSaveDialog(frame);
        if (answer == JFileChooser.APPROVE_OPTION) {
            savePrefLocation(fc.getCurrentDirectory());
            currentFile = fc.getSelectedFile();
            // ".ini" is added only to a new name that lacks it. An existing file is written under
            // the name as chosen.
            if (!currentFile.exists() && !currentFile.getName().endsWith(".ini")) {
                currentFile = new File(currentFile.getAbsolutePath()+".ini");
            }
            boolean saved = writeConfig(currentFile);
            setTitle(TITLE+" - "+currentFile.getName());
            // A failed write leaves the changed flag as it was.
            if (saved) gameChanged = false;
        }
    }

    /**
     * If the game has unsaved changes, asks the user whether to save them. Returns false if the
     * user cancels or closes the dialog, true otherwise.
     */
    private boolean shouldDisposeGame() {
        if (gameChanged) {
            // A game that was never saved is named by its game name.
            String fileName = (currentFile != null ? currentFile.getName() : game.name);
            int answer = JOptionPane.showConfirmDialog(frame.getContentPane(), "Do you want to save changes to "+
                                                           fileName+"?", "", JOptionPane.YES_NO_CANCEL_OPTION);
            // Yes opens the save dialog and returns true only if the game was saved. Cancel and
            // closing the dialog both return false.
            if (answer == JOptionPane.YES_OPTION) {
                saveAs();
                return !gameChanged;
            } else if (answer != JOptionPane.NO_OPTION) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the DeusEx path and the launch command from the file <tt>deusex_exec.ini</tt>,
     * saves the current game as <em>PvBCM_TestPlay.ini</em> in that path and runs the command.
     */
    private void playGame() {
        // Without deusex_exec.ini, test play does nothing.
        if (!DEUSEX_EXEC.exists()) return;
        BufferedReader in = null;
        String dxPath = null, execString = null;
        try {
            in = new BufferedReader(new FileReader(DEUSEX_EXEC));
            // The first line is the DeusEx directory and the second is the command to run.
            dxPath = in.readLine();
            execString = in.readLine();
        } catch (IOException e) {
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {}
        }
        if (dxPath != null && execString != null) {
            // The path is joined with a backslash. currentFile and gameChanged are left as they
            // are.
            writeConfig(new File(dxPath+"\\PvBCM_TestPlay.ini"));
            try {
                // The command runs as given, and failures are ignored.
                Runtime.getRuntime().exec(execString);
            } catch (IOException e) {}
        }
    }

    /**
     * A quick ini file filter for the JFileChooser initialized in the <tt>openGame</tt> and
     * <tt>saveAs</tt> methods.
     */
    class FileFilter extends javax.swing.filechooser.FileFilter {
        public boolean accept(File file) {
            // Directories are accepted so the user can navigate into them. The ".ini" match is
            // case-sensitive.
            return file.isDirectory() || file.getName().endsWith(".ini");
        }

        public String getDescription() {
            return "Deux Ex configuration files";
        }
    }

    /**
     * Loads the location to open or save a DeusEx configuration file from the prefs file. This
     * method can return null if no existing location was found.
     *
     * @return the location to open or save to
     */
    private File loadPrefLocation() {
        File dir = null;
        if (PREFS.exists()) {
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(PREFS));
                // Reads the single UTF string that savePrefLocation writes with writeUTF, so the
                // two methods must stay in step.
                dir = new File(in.readUTF());
            } catch (IOException e) {
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException e) {}
            }
        }
        // A directory that no longer exists gives null, so the chooser starts in its own default.
        if (dir != null && !dir.exists()) return null;
        return dir;
    }

    /**
     * Saves the location to open or save a PvBCageMatch configuration file to the prefs file.
     *
     * @param file the location to save
     */
    private void savePrefLocation(File file) {
        ObjectOutputStream out = null;
        try {
            // The whole prefs file is replaced on each call.
            out = new ObjectOutputStream(new FileOutputStream(PREFS));
            out.writeUTF(file.getAbsolutePath());
        } catch (IOException e) {
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {}
        }
    }

    /**
     * Writes the current game configuration to the specified file.
     *
     * @param file the file to write to
     * @return false if the write failed
     */
    private boolean writeConfig(File file) {
        BufferedWriter out = null;
        // Lines end in "\r\n" in the written ini.
        String NEWLINE = "\r\n";
        try {
            out = new BufferedWriter(new FileWriter(file));
            out.write(";//////////////////////////////////////////"+NEWLINE);
            out.write(";--Generated by ValreBex v2.0"+NEWLINE);
            out.write(";//////////////////////////////////////////"+NEWLINE);
            out.write(NEWLINE);
            out.write("[Game]"+NEWLINE);
            out.write("GameName="+game.name+NEWLINE);
            out.write("Creator="+game.creator+NEWLINE);
            // loadConfig reads NumberOfRounds to know how many [Round_n] sections to look for.
            out.write("NumberOfRounds="+game.getRoundList().size()+NEWLINE);
            out.write("ContinueFromCheckpoint="+game.continueFromCheckpoint+NEWLINE);
            out.write("StopAtCheckpoint="+game.stopAtCheckpoint+NEWLINE);
            out.write("CheckpointInterval="+game.checkpointInterval+NEWLINE);
            out.write("MaxAttempts="+game.maxAttempts+NEWLINE);
            // Only one kind of reward is written: Reward when itemReward is set, otherwise the
            // RewardBot keys. Nothing is written when rewardBot is null.
            if (game.itemReward) {
                out.write("Reward="+game.reward+NEWLINE);
            } else if (game.rewardBot != null){
                Bot rewardBot = game.rewardBot;
                out.write("RewardBot="+rewardBot.getBotPackage()+"."+rewardBot.getBotClass()+NEWLINE);
                out.write("RewardBot_Health="+rewardBot.getHealth()+NEWLINE);
                out.write("RewardBot_Accuracy="+rewardBot.getAccuracy()+NEWLINE);
                // All eight slots are always written. Empty ones become Inventory="" with Count=1
                // and load back as null.
                for (int i = 0; i < 8; i++) {
                		InventoryInfo inventory = rewardBot.getInventoryInfo()[i];
	                if (inventory != null) {
	                    out.write("RewardBot_InventoryItem["+i+"]=(Inventory=\""+
	                              inventory.inventoryClass+"\",Count="+inventory.inventoryCount+")"+NEWLINE);
	                } else {
	                    out.write("RewardBot_InventoryItem["+i+"]=(Inventory=\""+"\",Count=1)"+NEWLINE);
	                }
                }
            }
            out.write(NEWLINE);
            for (int r = 0; r < game.getRoundList().size(); r++) {
                out.write("[Round_"+(r+1)+"]"+NEWLINE);
                PvBCageMatchRound round = game.getRound(r);

                // Every round writes 12 bot entries, padding unused ones with a new Bot(). A bot
                // with an empty package writes "Bot[b]=", which loadConfig skips.
                for (int b = 0; b < PvBCageMatchRound.MAX_BOTS; b++) {
                    Bot bot;
                    if (b < round.getBotList().size()) {
                        bot = round.getBot(b);
                    } else {
                        bot = new Bot();
                    }
                    if (!bot.getBotPackage().isEmpty()) {
                        // Bot[b] has to come before Health_Bot[b] and the other per-bot keys.
                        // findStringValueOf matches by substring and stops at the first hit, so a
                        // later order would return the health value as the bot path.
                        out.write("Bot["+b+"]="+bot.getBotPackage()+"."+bot.getBotClass()+NEWLINE);
                    } else {
                        out.write("Bot["+b+"]="+NEWLINE);
                    }
                    out.write("Health_Bot["+b+"]="+bot.getHealth()+NEWLINE);
                    out.write("BaseAccuracy_Bot["+b+"]="+bot.getAccuracy()+NEWLINE);
                    for (int i = 0; i < 8; i++) {
                    		InventoryInfo inventory = bot.getInventoryInfo()[i];
                        if (inventory != null) {
                            out.write("InitialInventory_Bot_"+b+"["+i+"]=(Inventory=\""+
                                      inventory.inventoryClass+"\",Count="+inventory.inventoryCount+")"+NEWLINE);
                        } else {
                            out.write("InitialInventory_Bot_"+b+"["+i+"]=(Inventory=\""+"\",Count=1)"+NEWLINE);
                        }
                    }
                }
                out.write(";Player"+NEWLINE);
                Player player = round.getPlayer();
	            for (int i = 0; i < 8; i++) {
	            		InventoryInfo inventory = player.getInventoryInfo()[i];
	                if (inventory != null) {
	                    out.write("InitialInventory_Player["+i+"]=(Inventory=\""+
	                              inventory.inventoryClass+"\",Count="+inventory.inventoryCount+")"+NEWLINE);
	                } else {
	                    out.write("InitialInventory_Player["+i+"]=(Inventory=\""+"\",Count=1)"+NEWLINE);
	                }
	            }
                out.write(NEWLINE);
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(frame, "Saved failed!", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {}
        }
        return true;
    }

    /**
     * Reads a game configuration from the specified file and updates the game configuration
     * settings, rounds and bot and player information accordingly.
     *
     * @param file the file to read from
     */
    private void loadConfig(File file) {
        // Starts from a fresh game, so keys that are missing or fail to parse keep the game's
        // defaults.
        game = new PvBCageMatchGame();

        // First load the [Game]
        String gameHeader = "[Game]";
        String gameName = findStringValueOf("GameName", gameHeader, file);
        String creator = findStringValueOf("Creator", gameHeader, file);
        String reward = findStringValueOf("Reward", gameHeader, file);
        int checkpointInterval = parseInt(findStringValueOf("CheckpointInterval", gameHeader, file));
        String continueFromCheckpointString = findStringValueOf("ContinueFromCheckpoint", gameHeader, file);
        String stopAtCheckpointString = findStringValueOf("StopAtCheckpoint", gameHeader, file);
        int maxAttempts = parseInt(findStringValueOf("MaxAttempts", gameHeader, file));
        if (gameName != null) game.name = gameName;
        if (creator != null) game.creator = creator;
        if (reward != null) game.reward = reward;
        // parseInt gives -1 for a missing or bad value. Only positive values replace the default,
        // so 0 is ignored too.
        if (checkpointInterval > 0) game.checkpointInterval = checkpointInterval;
        if (continueFromCheckpointString != null) game.continueFromCheckpoint = Boolean.parseBoolean(continueFromCheckpointString);
        if (stopAtCheckpointString != null) game.stopAtCheckpoint = Boolean.parseBoolean(stopAtCheckpointString);
        if (maxAttempts > 0) game.maxAttempts = maxAttempts;
        String variable = "RewardBot", botPath;
        // A reward bot is built only when RewardBot has a value. The Reward line is read either
        // way.
        if ((botPath=findStringValueOf(variable, gameHeader, file)) != null &&
            !botPath.isEmpty()) {
            game.itemReward = false;
            // Defaults are 100 health and -1.0 accuracy. A negative accuracy means the game
            // default, as the cell renderer shows.
            int botHealth = Bot.BOT_HEALTH_DEFAULT;
            variable = "RewardBot_Health";
            String temp = findStringValueOf(variable, gameHeader, file);
            if (temp != null && !temp.isEmpty()) {
                try {
                    botHealth = Integer.parseInt(temp);
                } catch (NumberFormatException e) {}
            }
            float botAccuracy = -1.0f;
            variable = "RewardBot_Accuracy";
            temp = findStringValueOf(variable, gameHeader, file);
            if (temp != null && !temp.isEmpty()) {
                try {
                    botAccuracy = Float.parseFloat(temp);
                } catch (NumberFormatException e) {}
            }

            InventoryInfo[] botInventory = new InventoryInfo[8];
            for (int i = 0; i < 8; i++) {
                variable = "RewardBot_InventoryItem["+i+"]";
                String inventoryString = findStringValueOf(variable, gameHeader, file);
                if (inventoryString != null && !inventoryString.isEmpty()) {
                    botInventory[i] = parseInventoryInfo(inventoryString);
                } else {
                    botInventory[i] = null;
                }
            }
            game.rewardBot = new Bot(botPath, botInventory, botHealth, botAccuracy);
        }
        // This is -1 when missing, so no rounds load and the check below adds one empty round.
        int numberOfRounds = parseInt(findStringValueOf("NumberOfRounds", gameHeader, file));

        for (int r = 1; r <= numberOfRounds; r++) {
            PvBCageMatchRound round = new PvBCageMatchRound();
            String roundHeader = "[Round_"+r+"]";
            int numberOfBots = PvBCageMatchRound.MAX_BOTS;
            // All 12 slots are probed, and empty or missing ones are skipped, so later bots shift
            // down. For example a round with only Bot[3] set loads with one bot at index 0.
            for (int b = 0; b < numberOfBots; b++) {
                variable = "Bot["+b+"]";
                botPath = findStringValueOf(variable, roundHeader, file);
                if (botPath != null && !botPath.isEmpty()) {
                    int botHealth = Bot.BOT_HEALTH_DEFAULT;
                    variable = "Health_Bot["+b+"]";
                    String temp = findStringValueOf(variable, roundHeader, file);
                    if (temp != null && !temp.isEmpty()) {
                        try {
                            botHealth = Integer.parseInt(temp);
                        } catch (NumberFormatException e) {}
                    }
                    float botAccuracy = -1.0f;
                    variable = "BaseAccuracy_Bot["+b+"]";
                    temp = findStringValueOf(variable, roundHeader, file);
                    if (temp != null && !temp.isEmpty()) {
                        try {
                            botAccuracy = Float.parseFloat(temp);
                        } catch (NumberFormatException e) {}
                    }

                    InventoryInfo[] botInventory = new InventoryInfo[8];
                    for (int i = 0; i < 8; i++) {
                        variable = "InitialInventory_Bot_"+b+"["+i+"]";
                        String inventoryString = findStringValueOf(variable, roundHeader, file);
                        if (inventoryString != null && !inventoryString.isEmpty()) {
                            botInventory[i] = parseInventoryInfo(inventoryString);
                        } else {
                            botInventory[i] = null;
                        }
                    }
                    round.addBot(new Bot(botPath, botInventory, botHealth, botAccuracy));
                }
            }
            InventoryInfo[] playerInventory = new InventoryInfo[8];
            for (int i = 0; i < 8; i++) {
                variable = "InitialInventory_Player["+i+"]";
                String inventoryString = findStringValueOf(variable, roundHeader, file);
                if (inventoryString != null && !inventoryString.isEmpty()) {
                    playerInventory[i] = parseInventoryInfo(inventoryString);
                } else {
                    playerInventory[i] = null;
                }
            }
            // A player is always set, even when all eight slots are empty.
            round.setPlayer(new Player(playerInventory));
            game.addRound(round);
        }
        // The editor needs at least one round to show.
        if (game.getRoundList().isEmpty()) {
            game.addRound(new PvBCageMatchRound());
        }
    }

    /**
     * Searches for the specified variable and returns its value.
     *
     * @param variable the name of the variable to find
     * @param header the header for a specific round, for general game configuration, or for some
     *               other section.
     * @param file the file to read from.
     * @return the value of the found variable, or null if no variable was found under the header
     *         or if the user has escaped the header search via EOF or some other section header.
     */
    private String findStringValueOf(String variable, String header, File file) {
        // Each call opens and scans the file again from the top, so loadConfig reads the file once
        // for every key it looks up.
        BufferedReader in = null;
        String line = "";
        String value = null;
        try {
            // First find the header
            in = new BufferedReader(new FileReader(file));
            boolean done = false;
            line = "";
            // The header must equal a whole line exactly, case included. If it never appears, line
            // ends as null and the method returns null.
            while (line != null && !done) {
                line = in.readLine();
                if (line != null) done = line.equals(header);
            }
            // Now either find the variable or head to EOF, or the next section break
            done = false;
            while (line != null && !done) {
                line = in.readLine();
                // Any bracketed line ends the section, so a key is never looked up past its own
                // section.
                if (line != null && line.startsWith("[") && line.endsWith("]")) {
                    line = null; // Another header has been reached
                } else {
                    // The name is matched case-insensitively anywhere in the line as "name=". So
                    // "bot[0]=" also matches "Health_Bot[0]=", and the first matching line wins.
                    // writeConfig writes each Bot[b] line before that bot's other keys for this
                    // reason. Lines starting with ';' are skipped as ini comments.
                    done = (line != null && line.toLowerCase().contains(variable.toLowerCase()+"=")
                            && !line.startsWith(";"));
                }
            }
            if (line != null) {
                // Everything after the first '=' is returned as is, trailing spaces included. For
                // example "Health_Bot[2]=80" gives "80", and "Bot[0]=" gives "", which callers
                // treat as unset.
                value = line.substring(line.indexOf('=')+1);
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {}
        }
        return value;
    }

    /**
     * Utility function to convert a string to an integer value.
     *
     * @param intString the integer value to convert
     * @return the converted value, or -1 if the conversion failed.
     */
    public static int parseInt(String intString) {
        // Integer.parseInt also throws NumberFormatException for null, so a missing key gives -1
        // as well. Callers keep their defaults by accepting only positive results.
        int result;
        try {
            result = Integer.parseInt(intString);
        } catch (NumberFormatException e) {
            result = -1;
        }
        return result;
    }

    /**
     * Utility function to parse <tt>InventoryInfo</tt> information.
     *
     * @param line the line containing the inventory information
     * @return the parsed information or null if no inventory class was found
     */
    private InventoryInfo parseInventoryInfo(String line) {
        String inv = "", countString = null;
        int count = 1, start, end;
        // For "(Inventory=\"X\",Count=3)" this finds the text between the quotes, "X".
        start = line.indexOf("Inventory=\"");
        if (start >= 0) {
            start += "Inventory=\"".length();
            end = line.indexOf('\"', start);
            if (end >= 0) inv = line.substring(start, end);
        }
        // An empty class name returns null. writeConfig writes empty slots as Inventory="" with
        // Count=1, so those slots load back as null.
        if (inv == null || inv.isEmpty()) return null;
        // The count is the text from after "Count=" up to the last ')', "3" in the example above.
        // Without both it stays 1.
        start = line.indexOf("Count=");
        end = line.lastIndexOf(')');
        if (start >= 0 && end > start) {
            start += "Count=".length();
            countString = line.substring(start, end);
            // A zero, negative or unparseable count becomes 1.
            count = (parseInt(countString)>0 ? parseInt(countString) : 1);
        }
        return new InventoryInfo(inv, count);
    }

    /**
     * Loads all the package information from <i>bots.txt</i>, <i>bot_inventory.txt</i> and
     * <i>player_inventory.txt</i>.
     */
    private void loadPackages() {
        loadPackageList(botClassList, BOT_LIST_FILE);
        loadPackageList(botInventoryClassList, BOT_INV_LIST_FILE);
        loadPackageList(playerInventoryClassList, PLAYER_INV_LIST_FILE);
    }

    /**
     * Loads the information from a '|' separated text file into a list of packages. All
     * whitespace in the file is removed while reading.
     *
     * @param packageList the list to load into
     * @param file the file to read from
     */
    private void loadPackageList(LinkedList<Package> packageList, File file) {
        // If the file is missing, FileReader throws and the list stays empty.
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            String line;
            String[] parts;

            boolean done = false;
            while (!done) {
                int defaultHealth = 100;
                // A new array for each line, so classes never share inventory slots.
                InventoryInfo[] associatedInvInfo = new InventoryInfo[8];
                line = in.readLine();
                if (line == null) {
                    done = true;
                } else {
                    // All whitespace is removed before splitting, so "A.B | Item : 2" reads as
                    // "A.B|Item:2".
                    line = line.replaceAll("\\s", ""); // remove whitespace
                    parts = line.split("\\|");
                    // Each field after the class is either DefaultHealth:N or Item[:Count]. The
                    // slot index is the field position minus one, so a DefaultHealth field still
                    // uses up an index. For example "P.C|DefaultHealth:50|X:2" puts X in slot 1
                    // and leaves slot 0 null.
                    for (int x = 1; x < parts.length; x++) {
                        // Check for DefaultHealth values and Inventory values
                        String field = parts[x];
                        if (!field.isEmpty()) {
                            String[] fieldParts = field.split("\\:", 2);
                            if (fieldParts[0].equals("DefaultHealth")) {
                                if (fieldParts.length < 2) {
                                    defaultHealth = 100;
                                } else {
                                    defaultHealth = parseInt(fieldParts[1]);
                                    // parseInt gives -1 for bad input, so an unparseable or
                                    // negative health falls back to 100. Zero is kept.
                                    if (defaultHealth < 0) defaultHealth = 100;
                                }
                            } else {
                                // Only the first eight fields after the class can fill slots; any
                                // further fields are dropped.
                                if (x-1 < associatedInvInfo.length) {
                                    int invCount;
                                    if (fieldParts.length < 2) {
                                        invCount = 1;
                                    } else {
                                        invCount = parseInt(fieldParts[1]);
                                        // An invalid or negative count becomes 1; zero is kept.
                                        if (invCount < 0) invCount = 1;
                                    }
                                    associatedInvInfo[x-1] = new InventoryInfo(fieldParts[0], invCount);
                                }
                            }
                        }
                    }
                    // Split the class information
                    line = parts[0];
                    // Splits at the first '.' only, so "Pkg.Cls.Sub" gives class "Cls.Sub". A line
                    // without a '.' adds nothing.
                    parts = line.split("\\.", 2);
                    String packageName = parts[0];
                    if (parts.length >= 2) {
                        String className = parts[1];
                        DeusExClass dxc = new DeusExClass(className, associatedInvInfo);
                        dxc.setDefaultHealth(defaultHealth);
                        // Classes are grouped under one Package per name, and packages keep the
                        // order in which they were first seen.
                        if (packageList.isEmpty()) {
                            Package p = new Package(packageName);
                            p.getClassList().add(dxc);
                            packageList.add(p);
                        } else {
                            // See if the package has already been declared
                            Package p = null;
                            Iterator<Package> i = packageList.iterator();
                            boolean found = false;
                            while (i.hasNext() && !found) {
                                p = i.next();
                                if (p.getName().equals(packageName)) found = true;
                            }
                            if (found) {
                                p.getClassList().add(dxc);
                            } else {
                                p = new Package(packageName);
                                p.getClassList().add(dxc);
                                packageList.add(p);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {}
        }
    }

    /**
     * Loads the file containing all possible adjustable item reward classes.
     */
    private void loadRewardList() {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(REWARD_LIST_FILE));
            String line;

            boolean done = false;
            while (!done) {
                line = in.readLine();
                if (line == null) {
                    done = true;
                } else {
                    // Blank lines become empty strings and are still added.
                    line = line.replaceAll("\\s", ""); // remove whitespace
                    rewardList.add(line);
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {}
        }
    }

    /**
     * The main entry point of the program.
     */
    public static void main(String[] args) {
        new ValreBex();
    }

    /**
     * Displays an about message if you click the PvB logo on the upper-right corner of the editor
     * frame.
     */
    class AboutListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            JOptionPane.showMessageDialog(frame, ABOUT_MESSAGE, "About", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Handles the events associated with the buttons in the tool bars of the editor frame.
     */
    class ToolBarAction extends AbstractAction {
        public ToolBarAction(Icon icon) {
            super(null, icon);
        }
        public void actionPerformed(ActionEvent e) {
            // The selected round is read once, before any action runs.
            int i = roundList.getSelectedIndex();

            // Check button clicks for file actions
            if (e.getSource().equals(newGameButton)) {
                if (shouldDisposeGame()) newGame();
            } else if (e.getSource().equals(openGameButton)) {
                if (shouldDisposeGame()) openGame();
            } else if (e.getSource().equals(saveGameButton)) {
                saveAs();
            } else if (e.getSource().equals(gameSettingsButton)) {
                if (new GameSettingsEditor(frame, game, rewardList, botClassList, botInventoryClassList).isApplied()) {
                    gameChanged = true;
                }
            } else if (e.getSource().equals(playGameButton)) {
                playGame();
            }

            // Check button clicks for round actions
            if (e.getSource().equals(newRoundButton)) {
                roundListNew();
            } else if (e.getSource().equals(removeRoundButton)) {
                roundListDelete();
            } else if (e.getSource().equals(moveRoundUpButton)) {
                // Move up applies only when the round is not first. removeRound's result is
                // reinserted one place earlier. The labels only number positions, so the list
                // model needs no rebuild, and the new selection makes RoundListListener redraw.
                if (i > 0) {
                    game.addRound(i-1, game.removeRound(i));
                    roundList.setSelectedIndex(i-1);
                    gameChanged = true;
                }
            } else if (e.getSource().equals(moveRoundDownButton)) {
                // Move down applies only when a round is selected and it is not the last one.
                if (i >= 0 && i < roundList.getModel().getSize()-1) {
                    game.addRound(i+1, game.removeRound(i));
                    roundList.setSelectedIndex(i+1);
                    gameChanged = true;
                }
            } else if (e.getSource().equals(addBotButton) && currentRound >= 0) {
                // currentRound is -1 when the round selection was cleared, and no bot is added.
                Bot newBot = new BotEditor(frame, null, botClassList, botInventoryClassList).getResult();
                // The 12-bot limit is checked again after the editor closes. A null result leaves
                // the round unchanged.
                if (newBot != null && game.getRound(currentRound).getBotList().size() < PvBCageMatchRound.MAX_BOTS) {
                    game.getRound(currentRound).addBot(newBot);
                    updateRoundInfo();
                    gameChanged = true;
                    pasteBotMenuItem.setEnabled(!botClipboard.isEmpty() && botClipboardFits());
                }
            }
        }
    }

    /**
     * Handles the events associated with selecting a round on the master round list.
     */
    class RoundListListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Events that leave the index equal to currentRound are ignored. The index becomes -1
            // when the selection is cleared, which disables the round menu items.
            if (roundList.getSelectedIndex() != currentRound) {
                currentRound = roundList.getSelectedIndex();
                updateRoundInfo();
                boolean selectionExists = roundList.getSelectedIndex() >= 0;
                copyRoundMenuItem.setEnabled(selectionExists);
                cutRoundMenuItem.setEnabled(selectionExists);
                deleteRoundMenuItem.setEnabled(selectionExists);
            }
        }
    }

    /**
     * Handles the events associated with keys pressed on the master round list.
     */
    class RoundListKeyListener extends KeyAdapter {
        public void keyPressed(KeyEvent e) {
            int keyCode = e.getKeyCode();
            int modifiers = e.getModifiersEx();
            // The modifiers must equal Ctrl exactly, so for example Ctrl+Shift+C does nothing.
            // Delete works with any modifiers.
            if (modifiers == InputEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_N) {
                roundListNew();
            } else if (modifiers == InputEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_C) {
                roundListCopy();
            } else if (modifiers == InputEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_X) {
                roundListCut();
            } else if (modifiers == InputEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_V) {
                roundListPaste();
            } else if (keyCode == KeyEvent.VK_DELETE) {
                roundListDelete();
            }
        }
    }

    /**
     * Handles the event associated with the menu items of the master round list context menu.
     */
    class RoundMenuAction extends AbstractAction {
        public RoundMenuAction(String text) {
            super(text, null);
        }
        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(newRoundMenuItem)) {
                roundListNew();
            } else if (e.getSource().equals(copyRoundMenuItem)) {
                roundListCopy();
            } else if (e.getSource().equals(cutRoundMenuItem)) {
                roundListCut();
            } else if (e.getSource().equals(pasteRoundMenuItem)) {
                roundListPaste();
            } else if (e.getSource().equals(deleteRoundMenuItem)) {
                roundListDelete();
            }
        }
    }

    /**
     * Add a new round after the current one.
     */
    private void roundListNew() {
        // The new round goes after the selected one, or at the end when nothing is selected.
        int index = roundList.getSelectedIndex() >= 0 ? roundList.getSelectedIndex()+1 : roundList.getModel().getSize();
        game.addRound(index, new PvBCageMatchRound());
        updateRoundList();
        roundList.setSelectedIndex(index);
        gameChanged = true;
    }

    /**
     * Copy selected rounds to the clipboard.
     */
    private void roundListCopy() {
        int[] index = roundList.getSelectedIndices();
        if (index.length > 0) {
            roundClipboard.clear();
            for (int i = 0; i < index.length; i++) {
                // Clones are stored so later edits do not change the clipboard. Each copy replaces
                // the clipboard rather than adding to it.
                roundClipboard.add(game.getRound(index[i]).getClone());
            }
            pasteRoundMenuItem.setEnabled(!roundClipboard.isEmpty());
        }
    }

    /**
     * Cut selected rounds to the clipboard.
     */
    private void roundListCut() {
        // Copy must run before delete, since delete drops the rounds.
        roundListCopy();
        roundListDelete();
    }

    /**
     * Paste rounds from the clipboard.
     */
    private void roundListPaste() {
        int newSelectedIndex = roundList.getSelectedIndex();
        Iterator<PvBCageMatchRound> it = roundClipboard.iterator();
        while (it.hasNext()) {
            if (newSelectedIndex >= 0 && newSelectedIndex < game.getRoundList().size()) {
                // The pre-increment puts each round after the previous one, keeping clipboard
                // order. For example with row 1 selected and two rounds copied, they land at 2 and
                // 3 and the selection ends on 3. Pasting clones again lets the same clipboard be
                // pasted many times.
                game.addRound(++newSelectedIndex, it.next().getClone());
            } else {
                game.addRound(it.next().getClone());
            }
        }
        gameChanged = true;
        pasteRoundMenuItem.setEnabled(!roundClipboard.isEmpty());
        updateRoundInfo();
        updateRoundList();
        roundList.requestFocusInWindow();
        roundList.setSelectedIndex(newSelectedIndex);
        roundList.ensureIndexIsVisible(newSelectedIndex);
    }

    /**
     * Delete all selected rounds.
     */
    private void roundListDelete() {
        int[] index = roundList.getSelectedIndices();
        // Deleting from the highest index down keeps the lower indices valid.
        for (int i = index.length-1; i >= 0; i--) {
            if (index[i] >= 0) {
                game.removeRound(index[i]);
            }
        }
        // The editor always keeps at least one round.
        if (game.getRoundList().isEmpty()) { // need to keep atleast one round
            game.addRound(new PvBCageMatchRound());
        }
        updateRoundList();
        roundList.requestFocusInWindow();
        if (index.length > 0) {
            // For example, deleting rows 2, 3 and 4 gives 4-3+1=2, the row that followed the
            // removed block. Past the end, the last row is selected instead.
            int newSelectedIndex = index[index.length-1]-index.length+1;
            if (newSelectedIndex >= 0 && newSelectedIndex < roundList.getModel().getSize()) {
                roundList.setSelectedIndex(newSelectedIndex);
                roundList.ensureIndexIsVisible(newSelectedIndex);
            } else {
                newSelectedIndex = roundList.getModel().getSize()-1;
                roundList.setSelectedIndex(newSelectedIndex);
                roundList.ensureIndexIsVisible(newSelectedIndex);
            }
        }
        updateRoundInfo();
        gameChanged = true;
    }

    /**
     * Handles the mouse events in the bot information list.
     */
    class BotListMouseListener extends MouseAdapter {
        public BotListMouseListener() {}
        public void mouseClicked(MouseEvent e) {
            JList list = (JList)e.getSource();
            // Only a double click on a selected row opens the editor.
            if (e.getClickCount() > 1 && list.getSelectedIndex() != -1 && currentRound >= 0) {
                int botNum = list.getSelectedIndex();
                BotEditor botEditor = new BotEditor(frame, game.getRound(currentRound).getBot(botNum), botClassList, botInventoryClassList);
                Bot result = botEditor.getResult();
                if (result != null) {
                    // The edited bot replaces the old one at the same position.
                    game.getRound(currentRound).getBotList().remove(botNum);
                    game.getRound(currentRound).getBotList().add(botNum, result);
                    updateRoundInfo();
                    gameChanged = true;
                }
            }
        }
    }

    /**
     * Handles events generated by the bot information list context menu.
     */
    class BotMenuAction extends AbstractAction {
        public BotMenuAction(String text) {
            super(text, null);
        }
        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(newBotMenuItem)) {
                botListNew();
            } else if (e.getSource().equals(copyBotMenuItem)) {
                botListCopy();
            } else if (e.getSource().equals(cutBotMenuItem)) {
                botListCut();
            } else if (e.getSource().equals(pasteBotMenuItem)) {
                botListPaste();
            } else if (e.getSource().equals(deleteBotMenuItem)) {
                botListDelete();
            }
        }
    }

    /**
     * Handles selections in the bot information list.
     */
    class BotListSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            boolean selectionExists = botInfoList.getSelectedIndex() >= 0;
            copyBotMenuItem.setEnabled(selectionExists);
            cutBotMenuItem.setEnabled(selectionExists);
            deleteBotMenuItem.setEnabled(selectionExists);
        }
    }

    /**
     * Handles events associated with keys being pressed in the bot information list.
     */
    class BotListKeyListener extends KeyAdapter {
        public void keyPressed(KeyEvent e) {
            int keyCode = e.getKeyCode();
            int modifiers = e.getModifiersEx();
            if (modifiers == InputEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_N) {
                botListNew();
            } else if (modifiers == InputEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_C) {
                botListCopy();
            } else if (modifiers == InputEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_X) {
                botListCut();
            } else if (modifiers == InputEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_V) {
                botListPaste();
            } else if (keyCode == KeyEvent.VK_DELETE) {
                botListDelete();
            }
        }
    }

    /**
     * Insert a new bot after the current selection in the bot information list.
     */
    private void botListNew() {
        // Nothing happens when no round is selected or the round already has 12 bots.
        if (currentRound < 0 || game.getRound(currentRound).getBotList().size() >= PvBCageMatchRound.MAX_BOTS) return;
        Bot newBot = new BotEditor(frame, null, botClassList, botInventoryClassList).getResult();
        if (newBot != null) {
            // The new bot goes after the highest selected row, or at the end.
            int index = botInfoList.getMaxSelectionIndex() >= 0 ? botInfoList.getMaxSelectionIndex()+1 : botInfoList.getModel().getSize();
            game.getRound(currentRound).addBot(index, newBot);
            updateRoundInfo();
            botInfoList.setSelectedIndex(index);
            gameChanged = true;
            pasteBotMenuItem.setEnabled(!botClipboard.isEmpty() && botClipboardFits());
        }
    }

    /**
     * Copy the selected bots to the clipboard.
     */
    private void botListCopy() {
        int[] index = botInfoList.getSelectedIndices();
        if (index.length > 0 && currentRound >= 0) {
            botClipboard.clear();
            for (int i = 0; i < index.length; i++) {
                botClipboard.add(game.getRound(currentRound).getBot(index[i]).getClone());
            }
            // Paste is enabled only if the clipboard fits in the current round.
            pasteBotMenuItem.setEnabled(botClipboardFits());
        }
    }

    /**
     * Cut the selected bots to the clipboard.
     */
    private void botListCut() {
        botListCopy();
        botListDelete();
    }

    /**
     * Paste bots from the clipboard.
     */
    private void botListPaste() {
        // Nothing is pasted unless a round is selected and the whole clipboard fits in it.
        if (currentRound < 0 || !botClipboardFits()) return;
        int newSelectedIndex = botInfoList.getSelectedIndex();
        Iterator<Bot> it = botClipboard.iterator();
        while (it.hasNext()) {
            if (newSelectedIndex >= 0 && newSelectedIndex < game.getRound(currentRound).getBotList().size()) {
                // Same order-keeping insert as for rounds: after the selection, else at the end.
                game.getRound(currentRound).addBot(++newSelectedIndex, it.next().getClone());
            } else {
                game.getRound(currentRound).addBot(it.next().getClone());
            }
        }
        gameChanged = true;
        pasteBotMenuItem.setEnabled(botClipboardFits());
        updateRoundInfo();
        botInfoList.requestFocusInWindow();
        botInfoList.setSelectedIndex(newSelectedIndex);
        botInfoList.ensureIndexIsVisible(newSelectedIndex);
    }

    /**
     * True when the whole bot clipboard fits in the current round beside its bots.
     */
    private boolean botClipboardFits() {
        return game.getRound(currentRound).getBotList().size()+botClipboard.size() <= PvBCageMatchRound.MAX_BOTS;
    }

    /**
     * Delete the selected bots.
     */
    private void botListDelete() {
        if (currentRound < 0) return;
        int[] index = botInfoList.getSelectedIndices();
        // Highest index first keeps the lower indices valid. Unlike rounds, a round may be left
        // with no bots.
        for (int i = index.length-1; i >= 0; i--) {
            if (index[i] >= 0) {
                game.getRound(currentRound).removeBot(index[i]);
            }
        }
        updateRoundInfo();
        botInfoList.requestFocusInWindow();
        if (index.length > 0) {
            // Same selection rule as for rounds: deleting 1 and 2 gives 2-2+1=1, else the last
            // row.
            int newSelectedIndex = index[index.length-1]-index.length+1;
            if (newSelectedIndex >= 0 && newSelectedIndex < botInfoList.getModel().getSize()) {
                botInfoList.setSelectedIndex(newSelectedIndex);
                botInfoList.ensureIndexIsVisible(newSelectedIndex);
            } else {
                newSelectedIndex = botInfoList.getModel().getSize()-1;
                botInfoList.setSelectedIndex(newSelectedIndex);
                botInfoList.ensureIndexIsVisible(newSelectedIndex);
            }
        }
        gameChanged = true;
        pasteBotMenuItem.setEnabled(!botClipboard.isEmpty() && botClipboardFits());
    }

    /**
     * Handles mouse click on the player information panel. On mouse click, the player editor
     * panel is brought up.
     */
    class PlayerMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // Any click opens the player editor while a round is selected, and a null result keeps
            // the current player.
            if (currentRound < 0) return;
            Player result = new PlayerEditor(frame, game.getRound(currentRound).getPlayer(), playerInventoryClassList).getResult();
            if (result != null) {
                game.getRound(currentRound).setPlayer(result);
                updateRoundInfo();
                gameChanged = true;
            }
        }
    }
}
