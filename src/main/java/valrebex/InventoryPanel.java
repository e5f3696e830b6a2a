/*
 * Swing panel that edits up to eight inventory rows, each an InventoryField with package and class
 * combo boxes, a count field and a Remove button. Rows come from an InventoryInfo array, from the
 * Add button, or from middle- or right-clicking a class to add its associated inventory.
 * invFieldList and fieldPanel are kept in step on every add, remove and clear. getInventoryInfo
 * packs the rows back into an eight-slot array.
 */
package valrebex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class InventoryPanel extends JPanel
{
	private JDialog owner;
	private LinkedList<Package> inventoryClassList;
	
	/**
	 * Holds the rows in display order; the Add button is disabled once it holds eight.
	 */
	private ArrayList<InventoryField> invFieldList;
	private JButton clearInventoryButton;
	private JButton addInventoryButton;
    
    
    // Constructor
    
    public InventoryPanel(JDialog owner, InventoryInfo[] inventoryInfo, LinkedList<Package> inventoryClassList)
    {
		invFieldList = new ArrayList(8);
		
		clearInventoryButton = new JButton("Clear");
        addInventoryButton = new JButton("Add");
		
		this.owner = owner;
		// clone copies only the list, so the Package objects are shared with the caller. Classes
		// added to a known package therefore also appear in the caller's package, while new
		// packages stay in this copy.
		this.inventoryClassList = (LinkedList<Package>) inventoryClassList.clone();
		
		createGUI(inventoryInfo);
		owner.setMinimumSize(new Dimension(500,300));
	}
    
    
    // Private Methods
	
	private void createGUI(InventoryInfo[] inventoryInfo)
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// fieldPanel is declared at the end of the class, but field initializers run before the
		// constructor body, so it already exists here.
		fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.Y_AXIS));
		
		// Null slots are skipped, so the rows are compacted with no gaps.
		for (int i = 0; i < inventoryInfo.length; i ++)
			if (inventoryInfo[i] != null)
				addInventoryField(inventoryInfo[i]);
		
		clearInventoryButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clearInventory();
			}
		});
		
		addInventoryButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addInventoryField();
			}
		});
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(clearInventoryButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5,1)));
		buttonPanel.add(addInventoryButton);
		
		add(fieldPanel);
		add(buttonPanel);
		setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,5,5,5), BorderFactory.createEtchedBorder()),
			"Inventory",
			TitledBorder.CENTER,
			TitledBorder.TOP));
	}
	
	/**
	 * Adds rows for dxc's associated inventory. With onlyAddFirst only index 0 is considered, and
	 * each item is skipped once eight rows exist.
	 */
	public void addAssociatedInventory(DeusExClass dxc, boolean onlyAddFirst)
	{
		InventoryInfo[] invInfo = dxc.getAssociatedInvInfo();
		int j = onlyAddFirst ? 1 : invInfo.length;
		for (int i = 0; i < j; i ++)
		{
			if ((invInfo[i] != null) && (invFieldList.size() < 8))
				addInventoryField(invInfo[i]);
		}
	}
	
	private void addInventoryField(InventoryInfo invInfo)
	{
		InventoryField f = new InventoryField(this, invInfo);
		fieldPanel.add(f);
		invFieldList.add(f);
		// Disables Add at eight rows so the user cannot build more rows than the eight-slot array
		// returned by getInventoryInfo.
		if (invFieldList.size() >= 8)
			addInventoryButton.setEnabled(false);
		revalidate();
		owner.pack();
	}
	
	private void addInventoryField()
	{
		// A null InventoryInfo makes the new row start on the first package with a count of 1.
		addInventoryField(null);
	}
	
	private void removeInventoryField(InventoryField field)
	{
		fieldPanel.remove(field);
		invFieldList.remove(field);
		owner.pack();
		revalidate();
		
		// A removal always leaves fewer than eight rows, so Add becomes usable again.
		addInventoryButton.setEnabled(true);
	}
	
	private void clearInventory()
	{
		Iterator<InventoryField> i = invFieldList.iterator();
		while (i.hasNext())
		{
			InventoryField field = i.next();
			fieldPanel.remove(field);
		}
		invFieldList.clear();
		addInventoryButton.setEnabled(true);
		revalidate();
		owner.pack();
	}
	
	public InventoryInfo[] getInventoryInfo()
	{
		// Copies each row's info into the array in order, raising any count below 1 to 1; for
		// example, a count field reading "0" is stored as 1.
		InventoryInfo[] invInfo = new InventoryInfo[8];
		Iterator<InventoryField> it = invFieldList.iterator();
		int i = 0;
		
		while (it.hasNext())
		{
			invInfo[i] = it.next().getInventoryInfo();
			if (invInfo[i].inventoryCount < 1)
				invInfo[i].inventoryCount = 1;
			i ++;
		}
		for (; i < 8; i ++)
			invInfo[i] = null;
		return invInfo;
	}
    
    
    // Inner Classes
    
	class InventoryField extends JPanel
	{
		private JComboBox packageList;
		private JComboBox classList;
		private JTextField countField;
		
		private InventoryPanel container;
		
		public InventoryField(InventoryPanel container, InventoryInfo inventoryInfo)
		{
			countField = new JTextField(2);
		
			this.container = container;
			
			createGUI(inventoryInfo);
		}
		
		/**
		 * Resolves inventoryInfo to Package and DeusExClass objects by name in inventoryClassList,
		 * creating any that are missing so the combo boxes can show them. It then builds the row's
		 * widgets.
		 */
		private void createGUI(InventoryInfo inventoryInfo)
		{
			boolean foundPackage;
			boolean foundClass;
			boolean useDefaults;
			
			Package selectedPackage;
			DeusExClass selectedClass;
			
			countField.setHorizontalAlignment(SwingConstants.RIGHT);
			
			useDefaults = inventoryInfo == null;
			selectedPackage = null;
			selectedClass = null;
			if (!useDefaults)
			{
				foundPackage = false;
				foundClass = false;
				
				// Find the package
				Iterator<Package> it = inventoryClassList.iterator();
				// If no package matches, the loop ends with selectedPackage on the last package
				// examined; the else branch below replaces it.
				while (it.hasNext() && !foundPackage)
				{
					selectedPackage = it.next();
					if (selectedPackage.getName().equals(inventoryInfo.getInventoryPackage()))
						foundPackage = true;
				}
				
				// If found, search for the class, if not create a new package
				if (foundPackage)
				{
					Iterator<DeusExClass> it2 = selectedPackage.getClassList().iterator();
					while (it2.hasNext() && !foundClass)
					{
						selectedClass = it2.next();
						if (selectedClass.getName().equals(inventoryInfo.getInventoryClass()))
							foundClass = true;
					}
					
					// If not found, create a new class
					if (!foundClass)
					{
						// The unknown class is added to the package's class list, which is shared
						// with the caller's list.
						selectedClass = new DeusExClass(inventoryInfo.getInventoryClass());
						selectedPackage.getClassList().add(selectedClass);
					}
				}
				else
				{
					// Create a new package and class
					
					selectedPackage = new Package(inventoryInfo.getInventoryPackage());
					selectedPackage.getClassList().add(new DeusExClass(inventoryInfo.getInventoryClass()));
					inventoryClassList.add(selectedPackage);
				}
				
				// Initialize the count field
				
				countField.setText(Integer.toString(inventoryInfo.inventoryCount));
			}
			else
				countField.setText("1");
			
			if (inventoryClassList != null)
				packageList = new JComboBox(inventoryClassList.toArray());
			else
				packageList = new JComboBox();
			packageList.setRenderer(new PackageListCellRenderer());
			// With defaults, selectedPackage becomes the first package, so the class combo is
			// filled from the same package the package combo shows first.
			if (selectedPackage != null)
				packageList.setSelectedItem(selectedPackage);
			else if (!inventoryClassList.isEmpty())
				selectedPackage = inventoryClassList.getFirst();
			packageList.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					// Switching packages installs a new model of that package's classes, and the
					// model selects that package's first class.
					if (packageList.getSelectedItem() instanceof Package)
						classList.setModel(new DefaultComboBoxModel(((Package)packageList.getSelectedItem()).getClassList().toArray()));
				}
			});
			
			if (selectedPackage != null)
				classList = new JComboBox(selectedPackage.getClassList().toArray());
			else
				classList = new JComboBox();
			classList.setRenderer(new ClassListCellRenderer());
			if (selectedClass != null)
				classList.setSelectedItem(selectedClass);
			classList.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					// A middle or right click adds the selected class's associated inventory: only
					// its first item normally, or all of its items with Shift held.
					if ((e.getButton() == MouseEvent.BUTTON2) || (e.getButton() == MouseEvent.BUTTON3))
					{
						if (classList.getSelectedItem() instanceof DeusExClass)
							addAssociatedInventory((DeusExClass)classList.getSelectedItem(), !e.isShiftDown());
					}
				}
			});
			
			// The prototype values fix each combo box's width to the width of these strings,
			// whatever the entries are.
			packageList.setPrototypeDisplayValue(new Package("888888888888888888"));
			classList.setPrototypeDisplayValue(new DeusExClass("88888888888888888888888"));
			
			JPanel inventoryInfoPanel = new JPanel();
			inventoryInfoPanel.add(packageList);
			inventoryInfoPanel.add(classList);
			inventoryInfoPanel.add(new JLabel("Count:"));
			inventoryInfoPanel.add(countField);
			inventoryInfoPanel.add(new JButton(new AbstractAction("Remove")
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					container.removeInventoryField(InventoryField.this);
				}
			}));
			
			add(inventoryInfoPanel);
		}
		
		/**
		 * Builds "package.class" from the two selections, or "" when no class is selected. The
		 * count is stored as parsed, and the panel's getInventoryInfo raises counts below 1 to 1.
		 */
		private InventoryInfo getInventoryInfo()
		{
			String classPath = "";
			if (classList.getSelectedItem() instanceof DeusExClass)
				classPath = ((Package)packageList.getSelectedItem()).getName() + "." + ((DeusExClass)classList.getSelectedItem()).getName();
			return new InventoryInfo(classPath, ValreBex.parseInt(countField.getText()));
		}
		
		/**
		 * Shows the package or class name in the list instead of the object's toString.
		 */
		class PackageListCellRenderer extends DefaultListCellRenderer
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				String packageString;
				if (value instanceof Package)
					packageString = ((Package)value).getName();
				else
					packageString = null;
				return super.getListCellRendererComponent(list, packageString, index, isSelected, cellHasFocus);
			}
		}
		
		class ClassListCellRenderer extends DefaultListCellRenderer
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				String classString;
				if (value instanceof DeusExClass)
					classString = ((DeusExClass)value).getName();
				else
					classString = null;
				return super.getListCellRendererComponent(list, classString, index, isSelected, cellHasFocus);
			}
		}
	}

	private final JPanel fieldPanel = new JPanel();
}
