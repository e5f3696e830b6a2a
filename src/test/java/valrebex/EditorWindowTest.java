/*
 * Checks the editor's first state: the title with no file name, one selected round, the player
 * panel, every toolbar button visible and enabled, and class and reward lists loaded at startup.
 */
package valrebex;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.Test;

public class EditorWindowTest extends EditorTestCase {

    @Test
    public void opensWithOneRoundThePlayerPanelAndTheToolbar() {
        window.requireTitle("Cage Match Editor");
        rounds().requireItemCount(1).requireSelection("Round 1");
        window.label(text("Player:")).requireVisible();
        for (String tip : new String[] {"New", "Open", "Save As", "Adjust game settings", "Test play",
                                        "Add a new round", "Remove round", "Move round up",
                                        "Move round down", "Add bot"}) {
            tool(tip).requireVisible().requireEnabled();
        }
        // The class lists come from the data files beside the README.
        assertThat(EditorTestCase.<java.util.List<Package>>field(editor, "botClassList")).isNotEmpty();
        // This is the class the loader also falls back to when a game file names no reward.
        assertThat(EditorTestCase.<java.util.List<String>>field(editor, "rewardList"))
            .contains("PvBCageMatch.cmTrophy");
    }
}
