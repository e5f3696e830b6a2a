/*
 * Checks the bot list's copy, cut, paste and delete commands and the twelve-bot limit, through
 * both the popup menu and Ctrl keys. After each step it compares the round's bot classes in order.
 * round() writes a one-round game of DeusEx bots, and botClasses() reads the model back, so every
 * assertion sees the game rather than the list widget.
 */
package valrebex;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import org.assertj.swing.fixture.JListFixture;
import org.junit.Test;

public class BotListTest extends EditorTestCase {

    /**
     * Bot indexes run from zero in argument order, and no health, accuracy or inventory keys are
     * written, so each bot takes the loader's defaults.
     */
    private static String round(String... classes) {
        StringBuilder ini = new StringBuilder("[Game]\nNumberOfRounds=1\n[Round_1]\n");
        for (int b = 0; b < classes.length; b++) {
            ini.append("Bot[" + b + "]=DeusEx." + classes[b] + "\n");
        }
        return ini.toString();
    }

    private List<String> botClasses() {
        List<String> classes = new ArrayList<String>();
        for (Bot bot : game().getRound(0).getBotList()) {
            classes.add(bot.getBotClass());
        }
        return classes;
    }

    @Test
    public void copyCutPasteAndDeleteFromTheMenuAndTheKeys() throws Exception {
        open(round("MJ12Troop", "UNATCOTroop", "MIB"));
        JListFixture bots = bots();
        bots.selectItem(0).showPopupMenuAt(0).menuItemWithPath("Copy").click();
        // Paste with item 2 selected inserts after it, here at the end.
        bots.selectItem(2).showPopupMenuAt(2).menuItemWithPath("Paste").click();
        assertThat(botClasses()).containsExactly("MJ12Troop", "UNATCOTroop", "MIB", "MJ12Troop");
        bots.selectItem(1);
        ctrl(bots(), KeyEvent.VK_X);
        assertThat(botClasses()).containsExactly("MJ12Troop", "MIB", "MJ12Troop");
        bots.selectItem(0);
        // With item 0 selected, the cut UNATCOTroop is inserted after it, back in its old place.
        ctrl(bots(), KeyEvent.VK_V);
        assertThat(botClasses()).containsExactly("MJ12Troop", "UNATCOTroop", "MIB", "MJ12Troop");
        bots.selectItem(3).pressAndReleaseKeys(KeyEvent.VK_DELETE);
        // Delete removed the last MJ12Troop, leaving MJ12Troop, UNATCOTroop, MIB; Cut at 0 and
        // Delete at 1 then leave only UNATCOTroop.
        bots.selectItem(0).showPopupMenuAt(0).menuItemWithPath("Cut").click();
        bots.selectItem(1).showPopupMenuAt(1).menuItemWithPath("Delete").click();
        assertThat(botClasses()).containsExactly("UNATCOTroop");
        bots.selectItem(0);
        ctrl(bots(), KeyEvent.VK_C);
        // The clipboard is not emptied by a paste, so a copied bot can be pasted beside itself.
        ctrl(bots(), KeyEvent.VK_V);
        assertThat(botClasses()).containsExactly("UNATCOTroop", "UNATCOTroop");
    }

    @Test
    public void addAndPasteStopAtTwelveBots() throws Exception {
        String[] ten = new String[10];
        java.util.Arrays.fill(ten, "MIB");
        open(round(ten));
        tool("Add bot").requireEnabled();
        // Three copied bots would pass twelve, so none is pasted.
        bots().selectItems(0, 1, 2);
        ctrl(bots(), KeyEvent.VK_C);
        ctrl(bots(), KeyEvent.VK_V);
        // 10 + 3 = 13 would pass twelve.
        assertThat(game().getRound(0).getBotList()).hasSize(10);
        bots().selectItems(0, 1);
        ctrl(bots(), KeyEvent.VK_C);
        ctrl(bots(), KeyEvent.VK_V);
        // 10 + 2 = 12 is allowed: the limit is inclusive.
        assertThat(game().getRound(0).getBotList()).hasSize(12);
        tool("Add bot").requireDisabled();
        assertThat(EditorTestCase.<JMenuItem>field(editor, "newBotMenuItem").isEnabled()).isFalse();
        assertThat(EditorTestCase.<JMenuItem>field(editor, "pasteBotMenuItem").isEnabled()).isFalse();
        // At twelve, the Ctrl+V and Ctrl+N bindings are refused as well as the disabled menu
        // items.
        ctrl(bots(), KeyEvent.VK_V);
        ctrl(bots(), KeyEvent.VK_N);
        assertThat(game().getRound(0).getBotList()).hasSize(12);
    }
}
