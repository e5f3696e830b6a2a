/*
 * Covers file round trips and the unsaved-changes prompts. It checks Save As's .ini filter and
 * extension, reopening a saved game with every field intact, and the New and window-close paths
 * with their Yes, No and Cancel answers. GAME is opened, saved, reopened and saved again, and both
 * saved files must match byte for byte. Any write order or formatting that loading does not
 * reproduce therefore fails here. The last check clicks the logo label for the About message.
 */
package valrebex;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JLabelFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.junit.Test;

public class GameFileTest extends EditorTestCase {

    /**
     * A game with a bot reward (RewardBot keys) instead of an item, a player inventory only in
     * round 1, and round 2 bots with no health or accuracy keys.
     */
    private static final String GAME = "[Game]\nGameName=Arena\nCreator=Tester\nNumberOfRounds=2\n"
        + "MaxAttempts=3\nRewardBot=DeusEx.MIB\nRewardBot_Health=700\nRewardBot_Accuracy=0.1\n"
        + "RewardBot_InventoryItem[0]=(Inventory=\"DeusEx.WeaponPistol\",Count=2)\n"
        + "[Round_1]\nBot[0]=DeusEx.MJ12Troop\nHealth_Bot[0]=300\nBaseAccuracy_Bot[0]=0.25\n"
        + "InitialInventory_Bot_0[0]=(Inventory=\"DeusEx.WeaponAssaultGun\",Count=1)\n"
        + "InitialInventory_Bot_0[1]=(Inventory=\"DeusEx.Ammo762mm\",Count=4)\n"
        + "InitialInventory_Player[0]=(Inventory=\"DeusEx.Medkit\",Count=3)\n"
        + "[Round_2]\nBot[0]=DeusEx.MIB\nBot[1]=DeusEx.Greasel\n";

    @Test
    public void saveAsAddsIniShowsTheFileAndKeepsTheFolder() throws Exception {
        tool("Save As").click();
        JFileChooserFixture chooser = chooser();
        FileFilter[] filters = chooser.target().getChoosableFileFilters();
        // The .ini filter is the last one offered.
        assertThat(filters[filters.length - 1].accept(new File("a.ini"))).isTrue();
        assertThat(filters[filters.length - 1].accept(new File("a.txt"))).isFalse();
        chooser.cancel();

        // No extension is typed; save() expects arena.ini, which the title must then show.
        File saved = saveAs("arena");
        assertThat(saved).exists();
        assertThat(new String(Files.readAllBytes(saved.toPath()))).contains("[Game]", "NumberOfRounds=1", "[Round_1]");
        window.requireTitle("Cage Match Editor - arena.ini");
        tool("Save As").click();
        chooser = chooser();
        // The next chooser opens in the folder of the last save.
        assertThat(chooser.target().getCurrentDirectory().getCanonicalFile()).isEqualTo(folder.getRoot().getCanonicalFile());
        chooser.cancel();
    }

    @Test
    public void openLoadsASavedGameBackAsItWas() throws Exception {
        open(GAME);
        File first = saveAs("first");
        // Reopening the editor's own output rather than GAME checks that loading reads what saving
        // writes.
        open(first);
        window.requireTitle("Cage Match Editor - first.ini");
        rounds().requireItemCount(2).requireSelection("Round 1");
        Bot bot = game().getRound(0).getBot(0);
        assertThat(bots().target().getModel().getElementAt(0)).isSameAs(bot);
        assertThat(bot.getBotClass()).isEqualTo("MJ12Troop");
        assertThat(bot.getHealth()).isEqualTo(300);
        assertThat(bot.getAccuracy()).isEqualTo(0.25f);
        assertThat(bot.getInventoryInfo()[1].inventoryClass).isEqualTo("DeusEx.Ammo762mm");
        assertThat(bot.getInventoryInfo()[1].inventoryCount).isEqualTo(4);
        window.label(text("Inventory: DeusEx.Medkit (3)")).requireVisible();
        assertThat(game().name).isEqualTo("Arena");
        assertThat(game().maxAttempts).isEqualTo(3);
        // The RewardBot keys make this a bot reward, not an item reward.
        assertThat(game().itemReward).isFalse();
        assertThat(game().rewardBot.getHealth()).isEqualTo(700);
        assertThat(game().rewardBot.getInventoryInfo()[0].inventoryCount).isEqualTo(2);
        rounds().selectItem(1);
        bots().requireItemCount(2);

        File second = saveAs("second");
        assertThat(Files.readAllBytes(second.toPath())).isEqualTo(Files.readAllBytes(first.toPath()));
    }

    @Test
    public void newAsksAboutUnsavedChanges() throws Exception {
        tool("Add a new round").click();
        tool("New").click();
        // The name is empty for a new game, hence "to ?". Cancel keeps both rounds.
        optionPane().requireMessage("Do you want to save changes to ?").cancelButton().click();
        rounds().requireItemCount(2);

        tool("New").click();
        // No discards the change: one round again and no file in the title.
        optionPane().noButton().click();
        rounds().requireItemCount(1).requireSelection("Round 1");
        window.requireTitle("Cage Match Editor");
        // After No the game counts as unchanged, so Open goes straight to the chooser.
        tool("Open").click();
        chooser().cancel();

        tool("Add a new round").click();
        tool("New").click();
        optionPane().yesButton().click();
        // Cancelling the save keeps the unsaved game.
        chooser().cancel();
        rounds().requireItemCount(2);
        tool("New").click();
        optionPane().yesButton().click();
        // Yes, then a save named kept, writes the two-round game before New resets it.
        assertThat(new String(Files.readAllBytes(save("kept").toPath()))).contains("NumberOfRounds=2");
        rounds().requireItemCount(1);
        window.requireTitle("Cage Match Editor");
    }

    @Test
    public void closingWithUnsavedChangesAsksAndCancelKeepsTheEditor() {
        tool("Add a new round").click();
        // Closing the window asks the same question as New.
        window.close();
        optionPane().requireMessage("Do you want to save changes to ?").cancelButton().click();
        window.requireVisible();
        rounds().requireItemCount(2);
    }

    @Test
    public void theLogoShowsTheAboutMessage() {
        new JLabelFixture(robot, EditorTestCase.<JLabel>field(editor, "logo")).click();
        JOptionPaneFixture about = optionPane().requireTitle("About");
        // The About text starts with the editor's name and version.
        assertThat(about.target().getMessage().toString()).startsWith("Cage Match Editor v2.0");
        about.okButton().click();
    }
}
