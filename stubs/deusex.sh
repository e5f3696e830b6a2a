#!/bin/sh
# Stand-in for the game's launcher, which deusex_exec.ini runs for a test play: the game itself
# cannot run on these machines. It reads the test-play file given as its argument and appends one
# line about it to deusex.log beside this script: the game's name, its number of rounds and the
# bots of each round.
log="$(dirname "$0")/deusex.log"
tr -d '\r' < "$1" | awk '
    /^\[Round_[0-9]+\]$/ { round = substr($0, 8, length($0) - 8) }
    /^GameName=/ { name = substr($0, 10) }
    /^NumberOfRounds=/ { rounds = substr($0, 16) }
    /^Bot\[[0-9]+\]=./ { bots[round] = bots[round] " " substr($0, index($0, "=") + 1) }
    END {
        line = name ": " rounds " rounds"
        for (r = 1; r <= rounds; r++) line = line "; round " r ":" bots[r]
        print line
    }' >> "$log"
