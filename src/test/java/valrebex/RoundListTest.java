/*
 * Drives the editor's round list on a three-round game through toolbar buttons, popup menu items
 * and key presses, and checks the result after each step. Each round is named by its first bot's
 * class, so requireRounds compares the game's round order, the list widget's item count and
 * selection, and the right-hand bot list in one call. The tests cover adding and removing rounds,
 * moving rounds up and down, and clipboard copy, cut and paste.
 */
package valrebex;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.assertj.swing.fixture.JListFixture;
import org.junit.Test;

public class RoundListTest extends EditorTestCase {

    /**
     * Every round holds exactly one bot, so each one can be told apart by that bot and empty
     * rounds stand out.
     */
    private static final String THREE_ROUNDS = "[Game]\nNumberOfRounds=3\n[Round_1]\nBot[0]=DeusEx.MJ12Troop\n"
        + "[Round_2]\nBot[0]=DeusEx.MIB\n[Round_3]\nBot[0]=DeusEx.Greasel\n";

    /** Each round by its first bot's class, "-" for a round with none. */
    private List<String> order() {
        List<String> order = new ArrayList<String>();
        for (PvBCageMatchRound round : game().getRoundList()) {
            // "-" lets freshly added, empty rounds appear in the expected order.
            order.add(round.getBotList().isEmpty() ? "-" : round.getBot(0).getBotClass());
        }
        return order;
    }

    private void requireRounds(int selected, String... order) {
        assertThat(order()).containsExactly(order);
        // Comparing the widget's item count with the model's order catches the list and the game
        // drifting apart.
        rounds().requireItemCount(order.length).requireSelection(selected);
        // The right side shows the selected round.
        assertThat(bots().target().getModel().getSize()).isEqualTo(order[selected].equals("-") ? 0 : 1);
    }

    @Test
    public void newAndRemoveFromTheToolbarTheMenuAndTheKeys() throws Exception {
        open(THREE_ROUNDS);
        JListFixture rounds = rounds();
        // The new round goes right after the selection, so from index 0 it lands at index 1 and is
        // selected.
        tool("Add a new round").click();
        requireRounds(1, "MJ12Troop", "-", "MIB", "Greasel");
        rounds.pressAndReleaseKeys(KeyEvent.VK_DELETE);
        requireRounds(1, "MJ12Troop", "MIB", "Greasel");
        rounds.selectItem(2).showPopupMenuAt(2).menuItemWithPath("New").click();
        requireRounds(3, "MJ12Troop", "MIB", "Greasel", "-");
        // Removing the last round moves the selection back to the new last index, 2.
        tool("Remove round").click();
        requireRounds(2, "MJ12Troop", "MIB", "Greasel");
        ctrl(rounds(), KeyEvent.VK_N);
        requireRounds(3, "MJ12Troop", "MIB", "Greasel", "-");
        rounds.showPopupMenuAt(3).menuItemWithPath("Delete").click();
        requireRounds(2, "MJ12Troop", "MIB", "Greasel");

        // The last round left is replaced by an empty one.
        tool("Remove round").click();
        // The first removal drops Greasel and selects index 1, and the second drops MIB and
        // selects index 0.
        tool("Remove round").click();
        requireRounds(0, "MJ12Troop");
        tool("Remove round").click();
        requireRounds(0, "-");
    }

    @Test
    public void moveUpAndDown() throws Exception {
        open(THREE_ROUNDS);
        // The selection follows the moved round from index 0 to index 1.
        tool("Move round down").click();
        requireRounds(1, "MIB", "MJ12Troop", "Greasel");
        rounds().selectItem(2);
        // Moving the last round down changes nothing.
        tool("Move round down").click();
        requireRounds(2, "MIB", "MJ12Troop", "Greasel");
        tool("Move round up").click();
        tool("Move round up").click();
        requireRounds(0, "Greasel", "MIB", "MJ12Troop");
        // Moving the first round up changes nothing.
        tool("Move round up").click();
        requireRounds(0, "Greasel", "MIB", "MJ12Troop");
    }

    @Test
    public void copyCutAndPastePutTheClipboardAfterTheSelection() throws Exception {
        open(THREE_ROUNDS);
        JListFixture rounds = rounds();
        rounds.selectItem(0);
        ctrl(rounds(), KeyEvent.VK_C);
        rounds.selectItem(1);
        ctrl(rounds(), KeyEvent.VK_V);
        requireRounds(2, "MJ12Troop", "MIB", "MJ12Troop", "Greasel");
        // A paste inserts a distinct round object, not the copied one.
        assertThat(game().getRound(2)).isNotSameAs(game().getRound(0));
        // Cutting the pasted copy at index 2 leaves Greasel selected there.
        ctrl(rounds(), KeyEvent.VK_X);
        requireRounds(2, "MJ12Troop", "MIB", "Greasel");
        rounds.showPopupMenuAt(2).menuItemWithPath("Paste").click();
        requireRounds(3, "MJ12Troop", "MIB", "Greasel", "MJ12Troop");
        rounds.selectItem(1).showPopupMenuAt(1).menuItemWithPath("Cut").click();
        requireRounds(1, "MJ12Troop", "Greasel", "MJ12Troop");
        rounds.selectItem(0).showPopupMenuAt(0).menuItemWithPath("Copy").click();
        // Pasting after the last index appends the round.
        rounds.selectItem(2).showPopupMenuAt(2).menuItemWithPath("Paste").click();
        requireRounds(3, "MJ12Troop", "Greasel", "MJ12Troop", "MJ12Troop");
    }
}
