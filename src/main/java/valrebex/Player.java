/*
 * Holds a player's eight inventory slots. getInventoryInfo returns the stored array itself, while
 * getClone builds a new array with a new InventoryInfo for each non-null slot.
 */
package valrebex;

public class Player
{
    private InventoryInfo[] inventoryInfo;
    
    // Constructors
    
    public Player()
    {
        inventoryInfo = new InventoryInfo[8];
        for (int i = 0; i < inventoryInfo.length; i ++)
            inventoryInfo[i] = null;
    }
    
    /**
     * Stores the given array as is, without copying it.
     */
    public Player(InventoryInfo[] inventoryInfo)
    {
        this.inventoryInfo = inventoryInfo;
    }
    
    public InventoryInfo[] getInventoryInfo()
    {
        return inventoryInfo;
    }
    
    public Player getClone()
    {
        InventoryInfo[] cloneInv = new InventoryInfo[8];
        // Reads exactly eight slots, so the stored array must have at least eight entries.
        for (int i = 0; i < 8; i ++)
        {
            if (inventoryInfo[i] == null)
                cloneInv[i] = null;
            else
                cloneInv[i] = new InventoryInfo(inventoryInfo[i].inventoryClass, inventoryInfo[i].inventoryCount);
        }
        return new Player(cloneInv);
    }
}
