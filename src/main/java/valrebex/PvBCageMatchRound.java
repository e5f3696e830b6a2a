/*
 * Holds one round: up to MAX_BOTS bots and a single player. getClone makes a deep copy by calling
 * getClone on each bot and on the player, and keeps the bots in their order.
 */
package valrebex;

import java.util.ArrayList;
import java.util.Iterator;

public class PvBCageMatchRound {
    
    public static final int MAX_BOTS = 12;
    
    private ArrayList<Bot> botList = new ArrayList();
    private Player player = new Player();
        
    public PvBCageMatchRound getClone() {
        PvBCageMatchRound r = new PvBCageMatchRound();
        Iterator<Bot> botIter = botList.iterator();
        while (botIter.hasNext()) {
            // Goes through addBot, so the copy is subject to the same MAX_BOTS cap.
            r.addBot(botIter.next().getClone());
        }
        r.setPlayer(player.getClone());
        return r;
    }
    
    // Bots beyond MAX_BOTS are silently ignored.
    public void addBot(Bot bot) {
        if (botList.size() < MAX_BOTS) {
            botList.add(bot);
        }
    }
    
    /**
     * Also drops the bot silently when the round is full; otherwise the index must be between 0
     * and the current size.
     */
    public void addBot(int index, Bot bot) {
        if (botList.size() < MAX_BOTS) {
            botList.add(index,bot);
        }
    }
    
    public void removeBot(int index) {
        botList.remove(index);
    }
    
    public Bot getBot(int i) {
        return botList.get(i);
    }
    
    /**
     * Returns the live list, and adding to it directly skips the MAX_BOTS check.
     */
    public ArrayList<Bot> getBotList() {
        return botList;
    }
    
    public Player getPlayer() {
        return player;
    }
    
    public void setPlayer(Player player) {
        this.player = player;
    }
}
