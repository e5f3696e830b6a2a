/*
 * Modal dialog that edits a PvBCageMatchGame's name, creator, reward and checkpoint settings. The
 * constructor copies the game's current values into widgets and lays them out. Because the dialog
 * is modal, the constructor then blocks in setVisible until the user closes it. OK runs
 * applySettings, which checks the two numeric fields and only then writes the widget values back
 * onto the game and sets the applied flag. The ally bot is edited separately through BotEditor and
 * held in rewardBot until OK commits it, so callers read isApplied once the constructor has
 * returned.
 */
package valrebex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class GameSettingsEditor extends JDialog
{
    private PvBCageMatchGame game;
    
    private JTextField name;
    private JTextField creator;
    
    /**
     * Working reward bot, seeded from game.rewardBot. BotEditor results replace it, and it reaches
     * the game only when OK is pressed with the bot option selected.
     */
    private Bot rewardBot = null;
    private JCheckBox continueFromCheckpoint;
    private JCheckBox stopAtCheckpoint;
    private JTextField checkpointInterval;
	private JTextField maxAttempts;
    
    private JRadioButton botRewardOption;
    private JPanel botInfoPanel;
    private JRadioButton itemRewardOption;
    /**
     * Choices for the editable item combo box; they are copied into an array once in createGUI, so
     * later changes to the list are not shown.
     */
    private LinkedList<String> rewardList;
    private JComboBox itemRewardComboBox;
    /**
     * Holds both the bot info panel and the item combo box; updateRewardDetails decides which of
     * the two is visible.
     */
    private final JPanel rewardDetailPanel = new JPanel();
    
    private JButton cancel;
    private JButton ok;
    
    /** True once OK has written the settings to the game. */
    private boolean applied = false;
    
	/**
	 * Passed unchanged to BotEditor each time the bot panel is clicked.
	 */
	private LinkedList<Package> botClassList;
	private LinkedList<Package> botInventoryClassList;
    
    /**
     * Lets the anonymous listeners pass the dialog as BotEditor's owner, since inside them this
     * refers to the listener.
     */
    private JDialog dialog = this;
    
    
    // Constructor
    
    public GameSettingsEditor(Frame owner, PvBCageMatchGame game, LinkedList<String> rewardList, LinkedList<Package> botClassList, LinkedList<Package> botInventoryClassList)
    {
        // The true flag makes the dialog modal, which is what makes setVisible below block.
        super(owner, "Game Settings", true);
        
        this.game = game;
        this.rewardList = rewardList;
		this.botClassList = botClassList;
		this.botInventoryClassList = botInventoryClassList;
        
        // Must be set before createGUI, because updateBotInfoPanel reads it while the panel is
        // built.
        rewardBot = game.rewardBot;
        
        createGUI();
        
        setLocationRelativeTo(owner);
        setResizable(false);
        
        // Returns only after OK or Cancel disposes the dialog or the window is closed, so results
        // are read after construction.
        setVisible(true);
    }
    
    
    // Private Methods
    
    private void createGUI()
    {
        JPanel headerPanel = new JPanel();
        JLabel header = new JLabel("Game Settings");
        header.setFont(new Font(header.getFont().getName(), Font.BOLD, 16));
        headerPanel.add(header);
        
        // Initialize components
        // These have to be initialized first because they are used by other components
        
        JPanel infoPanel = new JPanel(new GridBagLayout());
        name = new JTextField(game.name, 20);
        creator = new JTextField(game.creator, 20);
        
        continueFromCheckpoint = new JCheckBox("Continue from checkpoint", game.continueFromCheckpoint);
        stopAtCheckpoint = new JCheckBox("Pause at checkpoint", game.stopAtCheckpoint);
        checkpointInterval = new JTextField(Integer.toString(game.checkpointInterval), 2);
        // The interval and retry fields are editable only while at least one checkpoint box is
        // ticked; CheckpointBoxListener repeats this test on every toggle.
        checkpointInterval.setEnabled(continueFromCheckpoint.isSelected() || stopAtCheckpoint.isSelected());
        maxAttempts = new JTextField(Integer.toString(game.maxAttempts),2);
        maxAttempts.setEnabled(continueFromCheckpoint.isSelected() || stopAtCheckpoint.isSelected());
        
        CheckpointBoxListener cbl = new CheckpointBoxListener();
        continueFromCheckpoint.addActionListener(cbl);
        stopAtCheckpoint.addActionListener(cbl);
        
        cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        ok = new JButton("OK");
        ok.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // On invalid input applySettings has already shown a message and returns false, so
                // the dialog stays open for correction.
                if (applySettings())
                    dispose();
            }
        });
        
        // Name/creator panel
        
        GridBagConstraints c = new GridBagConstraints();
        // One constraints object is reused for every cell; gridx and gridy are reset before each
        // add, while insets and fill carry over into the checkpoint panel.
        c.insets = new Insets(5, 0, 5, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        infoPanel.add(new JLabel("Name:", SwingConstants.RIGHT), c);
        c.gridx = 1;
        infoPanel.add(name, c);
        c.gridx = 0;
        c.gridy = 1;
        infoPanel.add(new JLabel("Creator:", SwingConstants.RIGHT), c);
        c.gridx = 1;
        infoPanel.add(creator, c);
        
        // Reward panel
        
        JPanel rewardPanel = new JPanel();
        
        // The radio buttons start from game.itemReward, and the ButtonGroup keeps exactly one of
        // them selected afterwards.
        botRewardOption = new JRadioButton("Ally Bot", !game.itemReward);
        itemRewardOption = new JRadioButton("Item", game.itemReward);
        ButtonGroup rewardButtons = new ButtonGroup();
        rewardButtons.add(botRewardOption);
        rewardButtons.add(itemRewardOption);
        JPanel rewardOptionsPanel = new JPanel();
        rewardOptionsPanel.add(botRewardOption);
        rewardOptionsPanel.add(itemRewardOption);
        
        // Ally bot panel
        
        botInfoPanel = new JPanel();
        // botInfoPanel must exist before this call and before updateRewardDetails, which sets its
        // visibility.
        updateBotInfoPanel();
        botInfoPanel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
			{
				// BotEditor opens on the current bot; a null result leaves rewardBot and the panel
				// as they were.
				Bot newBot = new BotEditor(dialog, rewardBot, botClassList, botInventoryClassList).getResult();
				if (newBot != null)
				{
					rewardBot = newBot;
					updateBotInfoPanel();
				}
			}
        });
        
        // Item reward panel
        
        String[] rewardStringList = rewardList.toArray(new String[rewardList.size()]);
        itemRewardComboBox = new JComboBox(rewardStringList);
        itemRewardComboBox.setEditable(true);
        // Because the box is editable, the selected reward may be text that is not in rewardList;
        // applySettings stores whatever item is selected.
        itemRewardComboBox.setSelectedItem(game.reward);
        
        // Reward details
        
        updateRewardDetails();
        
        rewardDetailPanel.setLayout(new BoxLayout(rewardDetailPanel, BoxLayout.Y_AXIS));
        
        JPanel botInfoPanelPanel = new JPanel(new BorderLayout());
        botInfoPanelPanel.add(botInfoPanel, BorderLayout.CENTER);
        rewardDetailPanel.add(botInfoPanelPanel);
        
        rewardDetailPanel.add(itemRewardComboBox);
        
        rewardPanel.setLayout(new BoxLayout(rewardPanel, BoxLayout.Y_AXIS));
        rewardPanel.add(rewardOptionsPanel);
        rewardPanel.add(rewardDetailPanel);
        rewardPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 5, 0, 5),
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Reward")));
        
        botRewardOption.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // updateRewardDetails recomputes visibility from both buttons, so each button's
                // listener alone is enough to switch views.
                if (botRewardOption.isSelected())
                    updateRewardDetails();
            }
        });
        itemRewardOption.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateRewardDetails();
            }
        });
        
        // Checkpoint panel
        
        JPanel checkpointPanel = new JPanel(new GridBagLayout());
        // Restarts the grid at the top-left for the new panel; the insets (5, 0, 5, 5) and
        // HORIZONTAL fill from infoPanel still apply.
        c.gridx = 0;
        c.gridy = 0;
        checkpointPanel.add(continueFromCheckpoint, c);
        c.gridx = 1;
        checkpointPanel.add(stopAtCheckpoint, c);
        c.gridx = 0;
        c.gridy = 1;
        
		// -- Row 1 --
		
        c.fill = GridBagConstraints.HORIZONTAL;
        checkpointPanel.add(new JLabel("Checkpoint Interval:"), c);
        c.gridx = 1;
        // NONE keeps the two-column text fields at their preferred width instead of stretching
        // them across the cell.
        c.fill = GridBagConstraints.NONE;
        checkpointInterval.setHorizontalAlignment(SwingConstants.RIGHT);
        checkpointPanel.add(checkpointInterval, c);
        
		// -- Row 2 --
		
		c.gridx = 0;
		c.gridy = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        checkpointPanel.add(new JLabel("Retrys:"), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.NONE;
        maxAttempts.setHorizontalAlignment(SwingConstants.RIGHT);
        checkpointPanel.add(maxAttempts,c);
        
        checkpointPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 5, 0, 5),
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Checkpoint Settings")));
        
        // Button panel
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        
        // Arrange components
        
        Container cp = getContentPane();
        cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
        cp.add(headerPanel);
        cp.add(Box.createVerticalStrut(10));
        cp.add(infoPanel);
        cp.add(rewardPanel);
        cp.add(checkpointPanel);
        cp.add(buttonPanel);
        
        pack();
        // Pressing Enter in any field triggers OK, and so applySettings.
        getRootPane().setDefaultButton(ok);
    }
    
    /**
     * Shows the bot panel or the item combo box according to the selected radio button, then packs
     * so the dialog fits the visible one.
     */
    private void updateRewardDetails()
    {
        botInfoPanel.setVisible(botRewardOption.isSelected());
        itemRewardComboBox.setVisible(itemRewardOption.isSelected());
        pack();
    }
    
    /**
     * Rebuilds the bot panel's labels from rewardBot. With no bot it shows a red prompt to click;
     * otherwise it shows package.class, health, accuracy and one line per non-null inventory slot.
     */
    private void updateBotInfoPanel()
    {
        final String INDENT = "  ";
        botInfoPanel.removeAll();
        botInfoPanel.setLayout(new BoxLayout(botInfoPanel, BoxLayout.Y_AXIS));
        if (rewardBot == null)
        {
            JLabel noBotLabel = new JLabel(INDENT + "Bot: Click here to set");
            noBotLabel.setForeground(Color.RED);
            
            botInfoPanel.add(Box.createVerticalStrut(5));
            botInfoPanel.add(noBotLabel);
            botInfoPanel.add(Box.createVerticalStrut(5));
        }
        else
        {
            JLabel botLabel = new JLabel(INDENT + "Bot: " + rewardBot.getBotPackage() + "." + rewardBot.getBotClass());
            botLabel.setForeground(Color.RED);
            
            botInfoPanel.add(Box.createVerticalStrut(5));
            botInfoPanel.add(botLabel);
            botInfoPanel.add(Box.createVerticalStrut(5));
            
            botInfoPanel.add(new JLabel(INDENT + "Health: " + rewardBot.getHealth() + " HP"));
            // A negative accuracy is shown as Default. Otherwise the label shows (1 − accuracy) as
            // a rounded percentage; for example, 0.25 gives round(0.75 × 100) = 75%.
            if (rewardBot.getAccuracy() < 0)
                botInfoPanel.add(new JLabel(INDENT + "Accuracy: Default"));
            else
                botInfoPanel.add(new JLabel(INDENT + "Accuracy: " + Math.round((1F - rewardBot.getAccuracy()) * 100F) + "%"));
            
            botInfoPanel.add(Box.createVerticalStrut(5));
            
            for (int i = 0; i < rewardBot.getInventoryInfo().length; i ++)
            {
                if (rewardBot.getInventoryInfo()[i] != null)
                {
                    // A count above 1 is appended in parentheses, as in "Inventory: pkg.Cls (3)";
                    // a count of 1 or less shows only the class.
                    if (rewardBot.getInventoryInfo()[i].inventoryCount > 1)
                        botInfoPanel.add(new JLabel(INDENT + "Inventory: " + rewardBot.getInventoryInfo()[i].inventoryClass + " (" + rewardBot.getInventoryInfo()[i].inventoryCount + ")"));
                    else
                        botInfoPanel.add(new JLabel(INDENT + "Inventory: " + rewardBot.getInventoryInfo()[i].inventoryClass));
                }
            }
            
            botInfoPanel.add(Box.createVerticalStrut(5));
            
            // The labels were replaced, so the panel is laid out again and the dialog is resized
            // to the new content.
            botInfoPanel.revalidate();
            pack();
        }
    }
    
    /**
     * Both numeric fields are parsed and checked before any game field is assigned, so a rejected
     * value leaves the game untouched. After that, the widget values are copied and the applied
     * flag is set.
     */
    private boolean applySettings()
    {
        int checkpointInterval = ValreBex.parseInt(this.checkpointInterval.getText());
        // Text that parses to 0 or −3 is rejected here, while 1 is accepted.
        if (checkpointInterval < 1)
        {
            JOptionPane.showMessageDialog(this, "The checkpoint interval must be an integer above zero.");
            return false;
        }
		
		int maxAttempts = ValreBex.parseInt(this.maxAttempts.getText());
		if (maxAttempts < 1)
		{
			JOptionPane.showMessageDialog(this, "The maximum number of attempts must be an integer above zero.");
			return false;
		}
        
        game.name = name.getText();
        game.creator = creator.getText();
        game.itemReward = itemRewardOption.isSelected();
        // Only the reward of the selected type is written; the game keeps its previous value for
        // the other type.
        if (game.itemReward)
            game.reward = (String)itemRewardComboBox.getSelectedItem();
        else
            game.rewardBot = rewardBot;
        game.continueFromCheckpoint = continueFromCheckpoint.isSelected();
        game.stopAtCheckpoint = stopAtCheckpoint.isSelected();
        game.checkpointInterval = checkpointInterval;
		game.maxAttempts = maxAttempts;
        // isApplied reports this flag to the caller after the modal dialog returns.
        applied = true;
        
        return true;
    }
    
    /**
     * False when the dialog was closed by Cancel or the window frame rather than OK.
     */
    public boolean isApplied()
    {
        return applied;
    }
    
    
    // Inner Classes
    
    class CheckpointBoxListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            checkpointInterval.setEnabled(continueFromCheckpoint.isSelected() || stopAtCheckpoint.isSelected());
            maxAttempts.setEnabled(continueFromCheckpoint.isSelected() || stopAtCheckpoint.isSelected());
        }
    }
}
