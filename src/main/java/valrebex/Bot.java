/*
 * Represents one bot as a dotted "package.class" path, a health value, an accuracy value and eight
 * inventory slots. BotEditor reads its fields to fill the dialog and builds a new one when the
 * user confirms. A negative accuracy means the default accuracy is used.
 */
package valrebex;

public class Bot {

    private String botPath;
    private int health;
    private float accuracy;
    /**
     * Eight slots, where null marks an empty slot; getClone indexes slots 0 to 7, so the array
     * needs at least eight entries.
     */
    private InventoryInfo inventoryInfo[];

    public final static int BOT_HEALTH_MAX = 10000;
    public final static int BOT_HEALTH_DEFAULT = 100;

    public Bot() {
        botPath = "";
        health = BOT_HEALTH_DEFAULT;
        accuracy = -1.0f;
        inventoryInfo = new InventoryInfo[] {null, null, null, null,
                                             null, null, null, null};
    }

    public Bot(String botPath, InventoryInfo inventoryInfo[], int health,
               float accuracy) {
        this.botPath = botPath;
        this.inventoryInfo = inventoryInfo;
        this.health = health;
        this.accuracy = accuracy;
    }

    /**
     * Builds a new InventoryInfo for each filled slot so that the copy's slots are not the same
     * objects as this bot's, while null slots stay null.
     */
    public Bot getClone() {
        InventoryInfo cloneInv[] = new InventoryInfo[8];

        for (int i = 0; i < 8; ++i) {
            if (inventoryInfo[i] == null) {
                cloneInv[i] = null;
            }
            else {
                cloneInv[i] = new InventoryInfo(inventoryInfo[i].inventoryClass,
                                                inventoryInfo[i].inventoryCount);
            }
        }

        return new Bot(botPath, cloneInv, health, accuracy);
    }

    /**
     * Splits only at the first dot, so "A.B.C" gives package "A", and a path with no dot gives the
     * whole path.
     */
    public String getBotPackage() {
        return botPath.split("\\.", 2)[0];
    }

    /**
     * Takes everything after the first dot, so "A.B.C" gives "B.C"; with no dot there is no second
     * part and the class is an empty string.
     */
    public String getBotClass() {
        String part[] = botPath.split("\\.", 2);
        String botClass;

        if (part.length == 2) {
            botClass = part[1];
        }
        else {
            botClass = "";
        }

        return botClass;
    }

    public int getHealth() {
        return health;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public InventoryInfo[] getInventoryInfo() {
        return inventoryInfo;
    }

}
