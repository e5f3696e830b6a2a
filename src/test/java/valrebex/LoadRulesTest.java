/*
 * Calls the editor's private loaders by reflection on a started editor and checks their fallbacks.
 * loadConfig turns a game file into the editor's game field, and load() reads that field back.
 * loadPackageList fills a given list of packages from a class-list file. Each expected value is a
 * default or clamp that the loaders apply to missing, malformed or out-of-range input.
 */
package valrebex;

import static org.assertj.core.api.Assertions.assertThat;

import java.lang.reflect.Method;
import java.util.LinkedList;

import org.junit.Test;

/** The rules that Open and the class lists rest on, through the editor's own readers. */
public class LoadRulesTest extends EditorTestCase {

    /**
     * Every declared method with this name is invoked with these arguments, so a second overload
     * would also run and fail with an argument mismatch.
     */
    private void call(String method, Object... args) throws Exception {
        for (Method m : ValreBex.class.getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(editor, args);
            }
        }
    }

    private PvBCageMatchGame load(String ini) throws Exception {
        call("loadConfig", write(ini));
        return game();
    }

    @Test
    public void missingOrBadGameKeysKeepTheDefaults() throws Exception {
        // Expected results: abc keeps interval 1, 0 attempts becomes 1, the ;Creator line is a
        // comment, so creator defaults to Anonymous, and Creator and Reward under [Round_1] are
        // not game keys.
        PvBCageMatchGame game = load("[Game]\nGameName=Arena\nCheckpointInterval=abc\nMaxAttempts=0\n"
                                     + "ContinueFromCheckpoint=true\n;Creator=Comment\n"
                                     + "[Round_1]\nCreator=Wrong\nReward=Wrong\nBot[0]=DeusEx.MIB\n");
        assertThat(game.name).isEqualTo("Arena");
        assertThat(game.creator).isEqualTo("Anonymous");
        assertThat(game.reward).isEqualTo("PvBCageMatch.cmTrophy");
        assertThat(game.itemReward).isTrue();
        assertThat(game.rewardBot).isNull();
        assertThat(game.checkpointInterval).isEqualTo(1);
        assertThat(game.maxAttempts).isEqualTo(1);
        assertThat(game.continueFromCheckpoint).isTrue();
        assertThat(game.stopAtCheckpoint).isFalse();
        // No NumberOfRounds: one empty round, whatever [Round_1] holds.
        assertThat(game.getRoundList()).hasSize(1);
        assertThat(game.getRound(0).getBotList()).isEmpty();
    }

    @Test
    public void roundsReadTheirOwnBotsAndInventories() throws Exception {
        // Bot[0] is empty and is skipped, so Bot[3] becomes the round's only bot. Its inventory
        // keys still use the file index 3.
        PvBCageMatchGame game = load("[Game]\nNumberOfRounds=2\n[Round_1]\nBot[0]=\nBot[3]=DeusEx.MIB\n"
            + "Health_Bot[3]=abc\nBaseAccuracy_Bot[3]=0.3\n"
            + "InitialInventory_Bot_3[0]=(Inventory=\"\",Count=2)\n"
            + "InitialInventory_Bot_3[1]=(Inventory=\"DeusEx.Ammo10mm\",Count=0)\n"
            + "InitialInventory_Bot_3[2]=(Inventory=\"DeusEx.Ammo762mm\",Count=-4)\n"
            + "InitialInventory_Player[0]=(Inventory=\"DeusEx.Medkit\",Count=5)\n"
            + "[Round_2]\nBot[0]=DeusEx.Greasel\n");
        PvBCageMatchRound first = game.getRound(0);
        assertThat(first.getBotList()).hasSize(1);
        Bot bot = first.getBot(0);
        assertThat(bot.getBotClass()).isEqualTo("MIB");
        // An unreadable health falls back to 100.
        assertThat(bot.getHealth()).isEqualTo(100);
        assertThat(bot.getAccuracy()).isEqualTo(0.3f);
        // An empty class leaves its slot null. Counts 0 and -4 become 1, and every item keeps its
        // file slot.
        assertThat(bot.getInventoryInfo()[0]).isNull();
        assertThat(bot.getInventoryInfo()[1].inventoryCount).isEqualTo(1);
        assertThat(bot.getInventoryInfo()[2].inventoryCount).isEqualTo(1);
        assertThat(first.getPlayer().getInventoryInfo()[0].inventoryCount).isEqualTo(5);

        PvBCageMatchRound second = game.getRound(1);
        assertThat(second.getBotList()).hasSize(1);
        // With no BaseAccuracy key, accuracy is -1.0f; with no inventory keys, every slot is null.
        assertThat(second.getBot(0).getAccuracy()).isEqualTo(-1.0f);
        assertThat(second.getBot(0).getInventoryInfo()).containsOnlyNulls();
        assertThat(second.getPlayer().getInventoryInfo()).containsOnlyNulls();
    }

    @Test
    public void classListsGroupByPackageAndFillSlotsByField() throws Exception {
        LinkedList<Package> packages = new LinkedList<Package>();
        // Each line is a class name followed by pipe-separated fields, with spaces around names
        // and colons allowed.
        call("loadPackageList", packages, write("DeusEx.MJ12Troop | DefaultHealth:50 | DeusEx.Ammo10mm : 3 | DeusEx.Medkit\n"
                                               + "Mod.Pkg.Sub | Mod.Item:0 | Mod.Other:abc\n"
                                               + "NoDot | DeusEx.Medkit\n"
                                               + "DeusEx.MIB\n"));
        // The package is the text before the first dot, so Mod.Pkg.Sub joins Mod as Pkg.Sub. NoDot
        // yields no package, and MIB joins the existing DeusEx entry.
        assertThat(packages).extracting("name").containsExactly("DeusEx", "Mod");
        assertThat(packages.get(0).getClassList()).extracting("name").containsExactly("MJ12Troop", "MIB");
        InventoryInfo[] troop = packages.get(0).getClassList().get(0).getAssociatedInvInfo();
        // Each field takes the slot of its position, so DefaultHealth:50 leaves slot 0 empty, and
        // the item after it gets slot 1 with count 3.
        assertThat(troop[0]).isNull();
        assertThat(troop[1].inventoryClass).isEqualTo("DeusEx.Ammo10mm");
        assertThat(troop[1].inventoryCount).isEqualTo(3);
        // A field with no count gets 1.
        assertThat(troop[2].inventoryCount).isEqualTo(1);
        DeusExClass sub = packages.get(1).getClassList().get(0);
        assertThat(sub.getName()).isEqualTo("Pkg.Sub");
        // Here a count of 0 is kept, unlike counts in a game file, while abc becomes 1.
        assertThat(sub.getAssociatedInvInfo()[0].inventoryCount).isEqualTo(0);
        assertThat(sub.getAssociatedInvInfo()[1].inventoryCount).isEqualTo(1);
    }
}
