/*
 * Checks the Player Editor, opened from the main window's Player label. Its inventory rows become
 * the round's player inventory slot by slot and show as labels. Rows stop at eight, and Remove,
 * Clear and low counts are handled. remove() clicks the Remove button inside one row's panel.
 */
package valrebex;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import javax.swing.JPanel;

import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.JPanelFixture;
import org.junit.Test;

public class PlayerEditorTest extends EditorTestCase {

    private DialogFixture playerEditor() {
        window.label(text("Player:")).click();
        return dialog("Player Editor");
    }

    private void remove(int row, DialogFixture dialog) {
        new JPanelFixture(robot, (JPanel) rows(dialog).get(row)).button(withText("Remove")).click();
    }

    @Test
    public void inventoryRowsSetTheRoundsPlayer() {
        DialogFixture dialog = playerEditor();
        dialog.button(withText("Add")).click();
        combo(rows(dialog).get(0), "classList").selectItem("WeaponNanoSword");
        // This second row keeps its default class, which the pistol assertion below relies on.
        dialog.button(withText("Add")).click();
        textField(rows(dialog).get(1), "countField").deleteText().enterText("2");
        dialog.button(withText("OK")).click();

        InventoryInfo[] inventory = game().getRound(0).getPlayer().getInventoryInfo();
        assertThat(inventory[0].inventoryClass).isEqualTo("DeusEx.WeaponNanoSword");
        assertThat(inventory[1].inventoryClass).isEqualTo("DeusEx.WeaponPistol");
        assertThat(inventory[1].inventoryCount).isEqualTo(2);
        // A count of 1 shows no number, while 2 shows as "(2)".
        window.label(text("Inventory: DeusEx.WeaponNanoSword")).requireVisible();
        window.label(text("Inventory: DeusEx.WeaponPistol (2)")).requireVisible();
    }

    @Test
    public void rowsStopAtEightAndRemoveClearAndLowCountsWork() {
        DialogFixture dialog = playerEditor();
        for (int i = 0; i < 8; i++) {
            dialog.button(withText("Add")).click();
        }
        // At eight rows Add is disabled, and removing one row enables it again.
        dialog.button(withText("Add")).requireDisabled();
        remove(0, dialog);
        dialog.button(withText("Add")).requireEnabled();
        assertThat(rows(dialog)).hasSize(7);
        dialog.button(withText("Clear")).click();
        assertThat(rows(dialog)).isEmpty();
        dialog.button(withText("Add")).requireEnabled().click();
        dialog.button(withText("Add")).click();
        combo(rows(dialog).get(1), "classList").selectItem("Medkit");
        textField(rows(dialog).get(1), "countField").deleteText().enterText("0");
        // Removing row 0 moves Medkit into slot 0, and its count of 0 is saved as 1.
        remove(0, dialog);
        dialog.button(withText("OK")).click();

        InventoryInfo[] inventory = game().getRound(0).getPlayer().getInventoryInfo();
        assertThat(inventory[0].inventoryClass).isEqualTo("DeusEx.Medkit");
        assertThat(inventory[0].inventoryCount).isEqualTo(1);
        // The rows are packed from slot 0, so slot 1 stays empty.
        assertThat(inventory[1]).isNull();
    }
}
