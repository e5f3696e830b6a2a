/*
 * Holds a class name with an eight-slot associated inventory and a default health; BotEditor shows
 * the name and offers the inventory to add to a bot.
 */
package valrebex;

public class DeusExClass {

    private String className;
    /**
     * Eight slots, all null until filled.
     */
    private InventoryInfo associatedInvInfo[] = new InventoryInfo[8];
    private int defaultHealth = 100;

    public DeusExClass(String className) {
        this.className = className;
    }

    public DeusExClass(String className, InventoryInfo inventoryInfo[]) {
        this.className = className;
        // The given array is kept as it is, replacing the eight empty slots.
        this.associatedInvInfo = inventoryInfo;
    }

    public void setDefaultHealth(int defaultHealth) {
        this.defaultHealth = defaultHealth;
    }

    public String getName() {
        return className;
    }

    public InventoryInfo[] getAssociatedInvInfo() {
        return associatedInvInfo;
    }

}
