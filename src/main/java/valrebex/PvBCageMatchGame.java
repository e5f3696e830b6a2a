/*
 * Holds a cage match as an ordered list of rounds plus its settings: name, creator, checkpoint
 * options, attempts and reward. The round methods pass straight through to the list, so a bad
 * index throws IndexOutOfBoundsException.
 */
package valrebex;

import java.util.ArrayList;

public class PvBCageMatchGame {
    
    private ArrayList<PvBCageMatchRound> roundList = new ArrayList();
    protected String name = "";
    protected String creator = "Anonymous";
    protected int checkpointInterval = 1;
    protected boolean continueFromCheckpoint = false;
    protected boolean stopAtCheckpoint = false;
    protected int maxAttempts = 1;
    protected boolean itemReward = true;
    protected String reward = "PvBCageMatch.cmTrophy";
    protected Bot rewardBot = null;
    
    /**
     * Returns the live list, so a caller's changes to it alter this game.
     */
    public ArrayList<PvBCageMatchRound> getRoundList() {
        return roundList;
    }
    
    public PvBCageMatchRound getRound(int i) {
        return roundList.get(i);
    }
    
    public void addRound(PvBCageMatchRound round) {
        roundList.add(round);
    }
    
    public void addRound(int i, PvBCageMatchRound round) {
        roundList.add(i,round);
    }
    
    public PvBCageMatchRound removeRound(int i) {
        return roundList.remove(i);
    }
}
