/*
 * Names an inventory item as a "package.Class" string with a count. The getters split the string
 * at its first dot, and the default is an empty name with a count of 1.
 */
package valrebex;

public class InventoryInfo
{
    protected String inventoryClass;
    protected int inventoryCount;
    
    public InventoryInfo()
    {
        inventoryClass = "";
        inventoryCount = 1;
    }
    
    public InventoryInfo(String inventoryClass, int inventoryCount)
    {
        this.inventoryClass = inventoryClass;
        this.inventoryCount = inventoryCount;
    }
    
    public String getInventoryPackage()
    {
        // For "pkg.Cls.X", the package is "pkg" and the class is "Cls.X"; with no dot, the package
        // is the whole string and the class is "".
        return inventoryClass.split("\\.", 2)[0];
    }
    
    public String getInventoryClass()
    {
        String theClass;
        String[] part = inventoryClass.split("\\.", 2);
        if (part.length == 2)
            theClass = part[1];
        else
            theClass = "";
        return theClass;
    }
}
