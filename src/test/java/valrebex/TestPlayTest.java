/*
 * Opens a two-round game, clicks Test play, and waits up to ten seconds for stubs/deusex.log to
 * grow. It then checks that the newly appended text names the game, the round count and each
 * round's bots in order.
 */
package valrebex;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.file.Files;

import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;
import org.junit.Test;

public class TestPlayTest extends EditorTestCase {

    @Test
    public void testPlayRunsTheCommandOnTheWrittenGame() throws Exception {
        open("[Game]\nGameName=Arena\nNumberOfRounds=2\n[Round_1]\nBot[0]=DeusEx.MJ12Troop\n"
             + "Bot[1]=DeusEx.MIB\n[Round_2]\nBot[0]=DeusEx.Greasel\n");
        final File log = new File("stubs/deusex.log");
        // The earlier length lets the test ignore lines left by previous runs.
        final long before = log.length();
        tool("Test play").click();
        Pause.pause(new Condition("a line in " + log) {
            public boolean test() {
                return log.length() > before;
            }
        }, 10000);
        // Only the text appended after the click is compared.
        String written = new String(Files.readAllBytes(log.toPath())).substring((int) before);
        assertThat(written).isEqualTo("Arena: 2 rounds; round 1: DeusEx.MJ12Troop DeusEx.MIB; "
                                      + "round 2: DeusEx.Greasel\n");
    }
}
