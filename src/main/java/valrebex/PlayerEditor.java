/*
 * Shows a modal dialog for editing a player's inventory, and builds a new Player only when OK is
 * pressed. The constructor builds the components, sizes and centres the dialog, then shows it. A
 * modal dialog blocks on setVisible until it is disposed, so getResult can be read as soon as the
 * constructor returns.
 */
package valrebex;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PlayerEditor extends JDialog {

    private InventoryPanel invPanel;
    
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
    
    /**
     * Set only by the OK handler, so it stays null after Cancel or after closing the window.
     */
    private Player result = null;
    
    public PlayerEditor(Frame owner, Player player, LinkedList<Package> playerInventoryList) {
        super(owner, "Player Editor", true);
        
        createGUI(playerInventoryList,player);
        
        setLocationRelativeTo(owner);
        pack();
        setResizable(false);
        setVisible(true);
    }
    
    private void createGUI(LinkedList<Package> playerInventoryList, Player player) {
        JPanel headerPanel = new JPanel();
        headerPanel.add(new JLabel("Player"));
        
        // The panel starts from the given player's inventory info and the supplied list of
        // packages.
        invPanel = new InventoryPanel(this,player.getInventoryInfo(),playerInventoryList);
       
        JPanel buttonPanel = new JPanel();       
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The result must be built before dispose, while the panel still holds the user's
                // edits.
                createResult();
                dispose();
            }
        });
        // Pressing Enter in the dialog fires OK, so it also builds a result.
        getRootPane().setDefaultButton(okButton);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        Container cp = getContentPane();
        cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
        cp.add(headerPanel);
        cp.add(invPanel);
        cp.add(buttonPanel);
    }
    
    /**
     * Builds a fresh Player from the panel's edited inventory info; this method does not write to
     * the player passed to the constructor.
     */
    private void createResult() {
        result = new Player(invPanel.getInventoryInfo());
    }
    
    public Player getResult() {
        return result;
    }
}
