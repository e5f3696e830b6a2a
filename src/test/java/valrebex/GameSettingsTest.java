/*
 * Exercises the Game Settings dialog. Its fields reach the game only through an OK that passes
 * validation, and the ally bot reward goes through a nested Bot Editor. Cancel or a refused OK
 * leaves the game and its changed flag as they were. settings() opens the dialog from the toolbar,
 * and check() ticks a box found by field name.
 */
package valrebex;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.JCheckBoxFixture;
import org.assertj.swing.fixture.JRadioButtonFixture;
import org.junit.Test;

public class GameSettingsTest extends EditorTestCase {

    private DialogFixture settings() {
        tool("Adjust game settings").click();
        return dialog("Game Settings");
    }

    private void check(DialogFixture dialog, String box) {
        new JCheckBoxFixture(robot, EditorTestCase.<JCheckBox>field(dialog.target(), box)).check();
    }

    @Test
    public void settingsAndAnItemRewardReachTheGame() {
        DialogFixture dialog = settings();
        Object editor = dialog.target();
        textField(editor, "name").setText("Arena");
        textField(editor, "creator").setText("Tester");
        // With the item option left as it is, choosing from this combo makes the reward an item,
        // so itemReward is true.
        combo(editor, "itemRewardComboBox").selectItem("DeusEx.WeaponNanoSword");
        check(dialog, "continueFromCheckpoint");
        check(dialog, "stopAtCheckpoint");
        textField(editor, "checkpointInterval").setText("3");
        textField(editor, "maxAttempts").setText("2");
        dialog.button(withText("OK")).click();

        PvBCageMatchGame game = game();
        assertThat(game.name).isEqualTo("Arena");
        assertThat(game.creator).isEqualTo("Tester");
        assertThat(game.itemReward).isTrue();
        assertThat(game.reward).isEqualTo("DeusEx.WeaponNanoSword");
        assertThat(game.continueFromCheckpoint).isTrue();
        assertThat(game.stopAtCheckpoint).isTrue();
        assertThat(game.checkpointInterval).isEqualTo(3);
        assertThat(game.maxAttempts).isEqualTo(2);
        tool("New").click();
        // The new name now shows in the prompt, and the accepted settings count as an unsaved
        // change.
        optionPane().requireMessage("Do you want to save changes to Arena?").cancelButton().click();
    }

    @Test
    public void theAllyBotRewardIsSetThroughTheBotEditor() {
        DialogFixture dialog = settings();
        new JRadioButtonFixture(robot, EditorTestCase.<JRadioButton>field(dialog.target(), "botRewardOption"))
            .click();
        // The bot label reads this way until a bot is chosen.
        dialog.label(text("Bot: Click here to set")).click();
        DialogFixture botEditor = dialog("Bot Editor");
        combo(botEditor.target(), "classList").selectItem("MIB");
        botEditor.button(withText("OK")).click();
        dialog.label(text("Bot: DeusEx.MIB")).requireVisible();
        // The nested editor sets only the dialog's bot; the game gets it only when Settings' OK is
        // pressed.
        assertThat(game().rewardBot).isNull();
        dialog.button(withText("OK")).click();

        assertThat(game().itemReward).isFalse();
        assertThat(game().rewardBot.getBotClass()).isEqualTo("MIB");
    }

    @Test
    public void anIntervalOrRetriesBelowOneIsRefusedAndCancelChangesNothing() {
        DialogFixture dialog = settings();
        Object editor = dialog.target();
        textField(editor, "name").setText("Changed");
        check(dialog, "continueFromCheckpoint");
        // Zero is refused because it is not above zero; the message shows, and the dialog stays
        // open.
        textField(editor, "checkpointInterval").setText("0");
        dialog.button(withText("OK")).click();
        optionPane()
            .requireMessage("The checkpoint interval must be an integer above zero.").okButton().click();
        dialog.requireVisible();
        // With no window manager the closed message leaves no window focused: click, as a user would.
        textField(editor, "checkpointInterval").click().setText("2");
        textField(editor, "maxAttempts").setText("0");
        dialog.button(withText("OK")).click();
        optionPane()
            .requireMessage("The maximum number of attempts must be an integer above zero.").okButton().click();
        dialog.requireVisible();
        // Refused OKs applied nothing: the name is still empty and the interval keeps its default
        // of 1.
        assertThat(game().name).isEmpty();
        assertThat(game().continueFromCheckpoint).isFalse();
        assertThat(game().checkpointInterval).isEqualTo(1);

        dialog.button(withText("Cancel")).click();
        dialog.requireNotVisible();
        assertThat(game().name).isEmpty();
        assertThat(game().continueFromCheckpoint).isFalse();
        // After Cancel, gameChanged stays false, so New or close would not prompt.
        assertThat(EditorTestCase.<Boolean>field(this.editor, "gameChanged")).isFalse();
    }
}
