/*
 * Shows a modal dialog for choosing a bot's package and class, its health, its inventory and its
 * accuracy, filled from an existing Bot or from defaults. Each constructor builds the widgets,
 * then blocks in setVisible until OK or Cancel disposes the dialog, after which getResult gives
 * the new Bot, or null if the dialog was cancelled or nothing was selected. The package combo
 * drives the class combo's contents, and a middle or right click on the class combo asks the
 * inventory panel to add that class's associated inventory.
 */
package valrebex;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BotEditor extends JDialog {

    /**
     * Own copy of the caller's list, so a package added for an unknown bot does not enter the
     * caller's list; the Package objects themselves are shared.
     */
    private LinkedList<Package> botClassList;
    private JComboBox packageList, classList;
    private InventoryPanel invPanel;
    private JLabel healthLabel = new JLabel(), accuracyLabel = new JLabel();
    private JSpinner healthSpinner;
    private JSlider accuracySlider;
    private JCheckBox accuracyUseDef;
    private JButton okButton = new JButton("OK"),
                    cancelButton = new JButton("Cancel");
    /**
     * Stays null unless OK is pressed with both a package and a class selected.
     */
    private Bot result = null;

    public BotEditor(JFrame owner, Bot bot,
                     LinkedList<Package> botClassList,
                     LinkedList<Package> botInventoryClassList) {
        super(owner, "Bot Editor", true);
        // LinkedList.clone is a shallow copy, so a class added to a package found in this list is
        // also seen by the caller.
        this.botClassList = (LinkedList) botClassList.clone();
        createGUI(bot, botInventoryClassList);
        setLocationRelativeTo(owner);
        pack();
        setResizable(false);
        setVisible(true);
    }

    public BotEditor(JDialog owner, Bot bot,
                     LinkedList<Package> botClassList,
                     LinkedList<Package> botInventoryClassList) {
        super(owner, "Bot Editor", true);
        this.botClassList = (LinkedList) botClassList.clone();
        createGUI(bot, botInventoryClassList);
        setLocationRelativeTo(owner);
        pack();
        setResizable(false);
        // Since the dialog is modal, this call returns only after the dialog is disposed, so the
        // caller can read getResult right after construction.
        setVisible(true);
    }

    /**
     * Shows the package's name in the combo instead of the object's toString.
     */
    class PackageListCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
            return super.getListCellRendererComponent(list, ((Package) value).getName(),
            index, isSelected, cellHasFocus);
        }

    }

    /**
     * Shows the class's name in the class combo instead of the object's toString.
     */
    class ClassListCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
            return super.getListCellRendererComponent(list, ((DeusExClass) value).getName(),
            index, isSelected, cellHasFocus);
        }

    }

    /**
     * Builds every widget and the layout, and picks the package and class to show first. A bot
     * whose package or class is not in the lists is added to them so that the combo can still
     * select it.
     */
    private void createGUI(Bot bot, LinkedList<Package> botInventoryClassList) {
        boolean useDefaults = bot == null;
        Package selectedPackage = null;
        DeusExClass selectedClass = null;

        if (!useDefaults) {
            boolean foundPackage = false, foundClass = false;
            Iterator<Package> it = botClassList.iterator();

            // Stops at the first package whose name equals the bot's package name.
            while (it.hasNext() && !foundPackage) {
                selectedPackage = it.next();

                if (selectedPackage.getName().equals(bot.getBotPackage())) {
                    foundPackage = true;
                }
            }

            if (foundPackage) {
                Iterator<DeusExClass> it2 = selectedPackage.getClassList().iterator();

                while (it2.hasNext() && !foundClass) {
                    selectedClass = it2.next();

                    if (selectedClass.getName().equals(bot.getBotClass())) {
                        foundClass = true;
                    }
                }

                // The bot's class is unknown in its package, so it is added there, replacing the
                // last class the loop looked at.
                if (!foundClass) {
                    selectedClass = new DeusExClass(bot.getBotClass());
                    selectedPackage.getClassList().add(selectedClass);
                }
            }
            else {
                // The whole package is unknown, so a new package holding only the bot's class is
                // appended and becomes the selection.
                selectedPackage = new Package(bot.getBotPackage());
                selectedPackage.getClassList().add(
                    new DeusExClass(bot.getBotClass()));
                botClassList.add(selectedPackage);
            }
        }

        if (botClassList != null) {
            packageList = new JComboBox(botClassList.toArray());
        }
        else {
            packageList = new JComboBox();
        }

        packageList.setRenderer(new PackageListCellRenderer());

        if (selectedPackage != null) {
            packageList.setSelectedItem(selectedPackage);
        }
        else if (!botClassList.isEmpty()) {
            selectedPackage = botClassList.getFirst();
        }

        packageList.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Rebuilds the class list from whichever package is now selected; this runs on
                // both the deselect and the select event of a change.
                if (packageList.getSelectedItem() instanceof Package) {
                    classList.setModel(new DefaultComboBoxModel(
                                           ((Package) packageList.getSelectedItem()).getClassList().toArray()));
                }
            }

        });

        if (selectedPackage != null) {
            classList = new JComboBox(
                selectedPackage.getClassList().toArray());
        }
        else {
            classList = new JComboBox();
        }

        classList.setRenderer(new ClassListCellRenderer());

        if (selectedClass != null) {
            classList.setSelectedItem(selectedClass);
        }

        classList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON2
                || e.getButton() == MouseEvent.BUTTON3) {
                    if (classList.getSelectedItem() instanceof DeusExClass) {
                        invPanel.addAssociatedInventory(
                            (DeusExClass) classList.getSelectedItem(), false);
                    }
                }
            }

        });

        // Prototype values fix each combo's width from the text's length instead of from its
        // longest item.
        packageList.setPrototypeDisplayValue(new Package("888888888888888888"));
        classList.setPrototypeDisplayValue(new DeusExClass("88888888888888888888888"));
        JPanel listPanel = new JPanel();
        listPanel.add(packageList);
        listPanel.add(classList);

        if (!useDefaults) {
            invPanel = new InventoryPanel(this, bot.getInventoryInfo(),
                                          botInventoryClassList);
        }
        else {
            invPanel = new InventoryPanel(this,
                                          new Bot().getInventoryInfo(), botInventoryClassList);
        }

        JPanel healthPanel = new JPanel();
        // Spinner starts at 100 and steps by 50 between 50 and the maximum of 10000.
        healthSpinner = new JSpinner(new SpinnerNumberModel(Bot.BOT_HEALTH_DEFAULT,
                                     50, Bot.BOT_HEALTH_MAX, 50));

        if (!useDefaults) {
            int healthValue = bot.getHealth();

            // A non-positive health falls back to 100 and a health above 10000 is capped at 10000,
            // e.g. 25000 shows as 10000.
            if (healthValue <= 0) {
                healthValue = Bot.BOT_HEALTH_DEFAULT;
            }
            else if (healthValue > Bot.BOT_HEALTH_MAX) {
                healthValue = Bot.BOT_HEALTH_MAX;
            }

            healthSpinner.setValue(healthValue);
        }

        healthLabel.setText("Health: ");
        healthPanel.add(healthLabel);
        healthPanel.add(healthSpinner);
        Hashtable labels = new Hashtable();

        // Slider runs from 0 to 20 with each step worth 5 percent; only the two ends are labelled.
        labels.put(0, new JLabel("0%"));
        labels.put(20, new JLabel("100%"));
        // Starting value 16 shows as 80 and, if kept, is saved as an accuracy of 0.2.
        accuracySlider = new JSlider(JSlider.HORIZONTAL, 0, 20, 16);
        accuracySlider.setLabelTable(labels);
        accuracySlider.setPaintLabels(true);
        accuracySlider.setMajorTickSpacing(2);
        accuracySlider.setMinorTickSpacing(1);
        accuracySlider.setPaintTicks(true);
        accuracyLabel.setText("Accuracy: " + getAccuracyString() + "%");
        accuracyLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        accuracySlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                accuracyLabel.setText("Accuracy: " + getAccuracyString() + "%");
            }

        });

        accuracyUseDef = new JCheckBox("Use default accuracy");
        accuracyUseDef.setAlignmentX(Component.CENTER_ALIGNMENT);

        // No bot, or a bot with negative accuracy, starts with the default box ticked and the
        // slider and its label greyed out.
        if (useDefaults) {
            accuracySlider.setEnabled(false);
            accuracyLabel.setEnabled(false);
            accuracyUseDef.setSelected(true);
        }
        else if (bot.getAccuracy() < 0) {
            accuracySlider.setEnabled(false);
            accuracyLabel.setEnabled(false);
            accuracyUseDef.setSelected(true);
        }
        else {
            float accuracy = bot.getAccuracy();

            // Accuracy above 1.0 is capped, then mapped as round((1 - accuracy) * 20); e.g. 0.75
            // gives 5, shown as 25, and 0 gives 20.
            if (accuracy > 1.0) {
                accuracy = 1.0f;
            }

            int accuracyValue = Math.round((1.0f - accuracy) * 20);
            accuracySlider.setValue(accuracyValue);
        }

        accuracyUseDef.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Greys out the slider and its label while the default box is ticked, and enables
                // them again when it is cleared.
                if (((JCheckBox) e.getSource()).isSelected()) {
                    accuracySlider.setEnabled(false);
                    accuracyLabel.setEnabled(false);
                }
                else {
                    accuracySlider.setEnabled(true);
                    accuracyLabel.setEnabled(true);
                }
            }

        });

        JPanel buttonPanel = new JPanel();
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog closes whether or not a result was built, so OK with an empty combo
                // acts like Cancel.
                createResult();
                BotEditor.this.dispose();
            }

        });

        // Enter in the dialog triggers OK.
        this.getRootPane().setDefaultButton(okButton);
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                BotEditor.this.dispose();
            }

        });

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        Container cp = getContentPane();
        cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
        cp.add(listPanel);
        cp.add(healthPanel);
        cp.add(invPanel);
        cp.add(accuracyLabel);
        cp.add(accuracySlider);
        cp.add(accuracyUseDef);
        cp.add(buttonPanel);
    }

    /**
     * Shows slider value times five, e.g. 16 becomes "80".
     */
    private String getAccuracyString() {
        return Integer.toString(accuracySlider.getValue() * 5);
    }

    /**
     * Builds the result from the current widgets and returns whether it did; it needs both combos
     * to have a selection.
     */
    private boolean createResult() {
        if (packageList.getSelectedItem() != null
        && classList.getSelectedItem() != null) {
            String packageName = ((Package) packageList.getSelectedItem()).getName();
            String className = ((DeusExClass) classList.getSelectedItem()).getName();
            // The inventory array is taken as the panel gives it and is stored directly in the new
            // Bot.
            InventoryInfo invInfo[] = invPanel.getInventoryInfo();
            int health = (Integer) healthSpinner.getValue();
            float accuracy;

            // A ticked default box saves -1.0, which Bot and this dialog treat as the default
            // accuracy.
            if (accuracyUseDef.isSelected()) {
                accuracy = -1.0f;
            }
            else {
                // Inverse of the mapping used when loading: slider 4 gives 100 - 20 = 80, stored
                // as 0.8.
                int accuracyPercent = 100 - accuracySlider.getValue() * 5;
                accuracy = accuracyPercent / 100f;
            }

            // Joining the names with a dot gives the path that getBotPackage and getBotClass split
            // again at the first dot.
            result = new Bot(packageName + "." + className, invInfo, health,
                             accuracy);
            return true;
        }

        return false;
    }

    /**
     * Null until OK has built a bot.
     */
    public Bot getResult() {
        return result;
    }

}
