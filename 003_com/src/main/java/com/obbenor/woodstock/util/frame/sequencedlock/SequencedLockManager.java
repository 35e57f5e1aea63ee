package com.obbenor.woodstock.util.frame.sequencedlock;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps interchanges of one sequence in the order their processes took their places. Activity 1
 * sets a process's place at the end of the sequence (after its control numbers were taken, so the
 * order is theirs); a later activity waits until every place before its own has been notified;
 * updateSequence records a state on the place; notifySequence takes the place out, so the next
 * one goes. Each sequence is a queue of places by key, held in memory as LockManager holds locks.
 */
public class SequencedLockManager {
    /** Per sequence key, the places in order: process id to the last state recorded on it. */
    private static final Map<String, LinkedHashMap<String, String>> sequences = new HashMap<String, LinkedHashMap<String, String>>();

    /** Whether it is this process's turn. Activity 1 has no place yet and never waits. */
    public static synchronized FromSequenceInfo waitSequence(ToSequenceInfo info) {
        return info.getActivity() == 1 ? ok(info) : turn(info);
    }

    private static FromSequenceInfo turn(ToSequenceInfo info) {
        LinkedHashMap<String, String> places = sequences.get(info.getKey());
        if (places == null || !places.containsKey(info.getId()))
            return notPlaced(info);
        String first = places.keySet().iterator().next();
        if (!first.equals(info.getId()))
            return new FromSequenceInfo(false, true, "Waiting in sequence " + info.getKey() + " for process " + first);
        return ok(info);
    }

    /** Sets the process's place at the end of the sequence; a place already set stays where it is. */
    public static synchronized FromSequenceInfo setSequence(ToSequenceInfo info) {
        LinkedHashMap<String, String> places = sequences.get(info.getKey());
        if (places == null) {
            places = new LinkedHashMap<String, String>();
            sequences.put(info.getKey(), places);
        }
        if (!places.containsKey(info.getId()))
            places.put(info.getId(), "SET");
        return ok(info);
    }

    /** Records the info's type as the state of the process's place. */
    public static synchronized FromSequenceInfo updateSequence(ToSequenceInfo info) {
        LinkedHashMap<String, String> places = sequences.get(info.getKey());
        if (places == null || !places.containsKey(info.getId()))
            return notPlaced(info);
        places.put(info.getId(), info.getType());
        return ok(info);
    }

    /** Takes the process's place, which must be the first, out of the sequence: the next one goes. */
    public static synchronized FromSequenceInfo notifySequence(ToSequenceInfo info) {
        FromSequenceInfo turn = turn(info);
        if (turn.isError() || turn.isWaiting())
            return new FromSequenceInfo(true, false, turn.getMessage());
        Map<String, String> places = sequences.get(info.getKey());
        places.remove(info.getId());
        if (places.isEmpty())
            sequences.remove(info.getKey());
        return ok(info);
    }

    private static FromSequenceInfo ok(ToSequenceInfo info) {
        return new FromSequenceInfo(false, false, "Process " + info.getId() + " goes on in sequence " + info.getKey());
    }

    private static FromSequenceInfo notPlaced(ToSequenceInfo info) {
        return new FromSequenceInfo(true, false, "Process " + info.getId() + " has no place in sequence " + info.getKey());
    }
}
