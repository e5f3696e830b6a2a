/*
 * Drives the Bot Editor dialog from the real editor window and checks what reaches the game model.
 * It covers a new bot built from class, health, accuracy and inventory, an existing bot edited in
 * place after a double click, and the inventory rows that clicks on a class combo add. Dialog
 * components are read by their private field names through the base class's reflection helpers, so
 * renaming such a field in the editor breaks these checks. Assertions read the round's bot list
 * directly rather than the list widget.
 */
package valrebex;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.assertj.swing.core.MouseButton;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.JCheckBoxFixture;
import org.assertj.swing.fixture.JSliderFixture;
import org.assertj.swing.fixture.JSpinnerFixture;
import org.junit.Test;

public class BotEditorTest extends EditorTestCase {

    /**
     * One round with two bots. Bot 1 has health 400, accuracy 0.25 and a pistol with count 2,
     * which the edit check expects the dialog to start from. Bot 0 is a neighbour that must come
     * through the edit untouched.
     */
    private static final String TWO_BOTS = "[Game]\nNumberOfRounds=1\n[Round_1]\n"
        + "Bot[0]=DeusEx.MJ12Troop\nHealth_Bot[0]=300\n"
        + "Bot[1]=DeusEx.MIB\nHealth_Bot[1]=400\nBaseAccuracy_Bot[1]=0.25\n"
        + "InitialInventory_Bot_1[0]=(Inventory=\"DeusEx.WeaponPistol\",Count=2)\n";

    @Test
    public void addsTheBotBuiltInTheEditorAndCancelAddsNone() {
        tool("Add bot").click();
        DialogFixture dialog = dialog("Bot Editor");
        Object botEditor = dialog.target();
        combo(botEditor, "classList").selectItem("UNATCOTroop");
        new JSpinnerFixture(robot, EditorTestCase.<JSpinner>field(botEditor, "healthSpinner"))
            .enterTextAndCommit("250");
        // The default-accuracy box is unchecked before the slider moves, and the expected accuracy
        // of 0.5f below is what the editor makes of a slider left at 10.
        new JCheckBoxFixture(robot, EditorTestCase.<JCheckBox>field(botEditor, "accuracyUseDef")).uncheck();
        new JSliderFixture(robot, EditorTestCase.<JSlider>field(botEditor, "accuracySlider")).slideTo(10);
        dialog.button(withText("Add")).click();
        // Add created this row with its default class, which the pistol assertion below relies on;
        // only its count is changed, to 3.
        textField(rows(dialog).get(0), "countField").deleteText().enterText("3");
        dialog.button(withText("OK")).click();

        assertThat(game().getRound(0).getBotList()).hasSize(1);
        Bot bot = game().getRound(0).getBot(0);
        // The bot holds package and class apart, and joined with a dot they give the name a game
        // file uses.
        assertThat(bot.getBotPackage() + "." + bot.getBotClass()).isEqualTo("DeusEx.UNATCOTroop");
        assertThat(bot.getHealth()).isEqualTo(250);
        assertThat(bot.getAccuracy()).isEqualTo(0.5f);
        assertThat(bot.getInventoryInfo()[0].inventoryClass).isEqualTo("DeusEx.WeaponPistol");
        assertThat(bot.getInventoryInfo()[0].inventoryCount).isEqualTo(3);
        bots().requireItemCount(1);
        // The list shows the very Bot object held by the round, not a copy.
        assertThat(bots().target().getModel().getElementAt(0)).isSameAs(bot);

        tool("Add bot").click();
        // Cancel must add nothing, so the count stays at one.
        dialog("Bot Editor").button(withText("Cancel")).click();
        bots().requireItemCount(1);
    }

    @Test
    public void doubleClickEditsTheBotInPlace() throws Exception {
        open(TWO_BOTS);
        Bot first = game().getRound(0).getBot(0);
        // Item 1 is the MIB bot, so the dialog must load health 400 and the pistol row with count
        // 2.
        bots().item(1).doubleClick();
        DialogFixture dialog = dialog("Bot Editor");
        // The editor starts from the bot: its class, health, accuracy and inventory.
        combo(dialog.target(), "classList").requireSelection("MIB");
        textField(rows(dialog).get(0), "countField").requireText("2");
        new JSpinnerFixture(robot, EditorTestCase.<JSpinner>field(dialog.target(), "healthSpinner"))
            .requireValue(400).enterTextAndCommit("500");
        dialog.button(withText("OK")).click();

        assertThat(game().getRound(0).getBotList()).hasSize(2);
        // The other bot is still the same object, so an edit replaces only the clicked entry.
        assertThat(game().getRound(0).getBot(0)).isSameAs(first);
        Bot edited = game().getRound(0).getBot(1);
        assertThat(edited.getBotClass()).isEqualTo("MIB");
        assertThat(edited.getHealth()).isEqualTo(500);
        // Fields the dialog left alone keep the bot's loaded values.
        assertThat(edited.getAccuracy()).isEqualTo(0.25f);
        assertThat(edited.getInventoryInfo()[0].inventoryCount).isEqualTo(2);
    }

    @Test
    public void clicksOnAClassAddItsAssociatedInventory() {
        tool("Add bot").click();
        DialogFixture dialog = dialog("Bot Editor");
        // MJ12Troop, the first class of bots.txt: all its items, with their counts.
        combo(dialog.target(), "classList").requireSelection("MJ12Troop").click(MouseButton.MIDDLE_BUTTON);
        // MJ12Troop has two associated items, so two rows, with the second carrying count 2.
        assertThat(rows(dialog)).hasSize(2);
        textField(rows(dialog).get(1), "countField").requireText("2");
        // WeaponAssaultGun has two items in bot_inventory.txt: the first alone, or both with Shift.
        combo(rows(dialog).get(0), "classList").requireSelection("WeaponAssaultGun").rightClick();
        // A plain right click adds only the first associated item, so 2 + 1 = 3 rows.
        assertThat(rows(dialog)).hasSize(3);
        combo(rows(dialog).get(2), "classList").requireSelection("Ammo762mm");
        robot.pressKey(KeyEvent.VK_SHIFT);
        combo(rows(dialog).get(0), "classList").rightClick();
        robot.releaseKey(KeyEvent.VK_SHIFT);
        // With Shift, both items are added: 3 + 2 = 5 rows, with Ammo20mm last.
        assertThat(rows(dialog)).hasSize(5);
        combo(rows(dialog).get(4), "classList").requireSelection("Ammo20mm");
        dialog.button(withText("OK")).click();
        // Row 4 becomes inventory slot 4, with the package prefix added, so rows map to slots in
        // order.
        assertThat(game().getRound(0).getBot(0).getInventoryInfo()[4].inventoryClass)
            .isEqualTo("DeusEx.Ammo20mm");
    }
}
