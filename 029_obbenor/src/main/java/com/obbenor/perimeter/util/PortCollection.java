/*
 * Holds a set of port numbers as a list of RangePair objects. The list is built from one port, a
 * min/max pair, or comma-separated text such as "25,10-20,5-8,6". For text input, each token
 * becomes a RangePair, and sort() then orders the list and folds covered, overlapping and adjacent
 * ranges together, so that example becomes "5-8,10-20,25". Port 0, the text "any", or empty or
 * null text marks the collection as usable for any port, and toString then prints "any".
 * PortIterator reads portList directly and uses size() to count the ports it hands out.
 */
package com.obbenor.perimeter.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * A class that represents a collection of port numbers ala
 * [25,10-20,5-8,6]
 */
public final class PortCollection {
    private Logger logger = PlatformFactory.getLogger();
    
    static final String RANGE_SEPERATOR = ",";
    static final String RANGE_MARKER = "-";

    /**
     * One shared port-0 pair is placed in the list of every any-port collection, so such a
     * collection has size 1.
     */
    private final static RangePair USE_ANY = new RangePair(0);
    final public static PortCollection ANY_PORT = new PortCollection(0);
    final public static String ANY_TEXT = "any";

    /**
     * Set whenever the list holds only the port-0 pair; toString and PortIterator branch on it.
     */
    boolean useAny = false;
    /**
     * Raw list of RangePair, package-visible so PortIterator can walk it; every constructor leaves
     * at least one entry in it.
     */
    LinkedList portList = new LinkedList();

    public PortCollection(final int aSpecificPort) throws IllegalArgumentException {
        if (aSpecificPort == 0) {
            portList.add(USE_ANY);
            useAny = true;
        } else {
            portList.add(new RangePair(aSpecificPort));
        }
    }
    
    /**
     * Both ends zero means any port; exactly one zero, or an end outside 0..65535, is rejected by
     * RangePair, and reversed ends are swapped there.
     */
    public PortCollection(final int aMinPort, final int aMaxPort) throws IllegalArgumentException {
        if (aMinPort == 0 && aMaxPort == 0) {
            portList.add(USE_ANY);
            useAny = true;
        } else {
            portList.add(new RangePair(aMinPort, aMaxPort));
        }
    }

    public PortCollection(String ports) {
        ports = (ports == null) ? ANY_TEXT : ports.trim();
        
        if (ports.length() == 0 || ports.equalsIgnoreCase(ANY_TEXT)) {
            //leave empty & this will be fixed later on
        } else {
            try {
                // Only commas split tokens and tokens are not trimmed, so "5, 6" makes parseInt
                // fail on " 6" and ends in IllegalArgumentException.
                StringTokenizer toks = new StringTokenizer(ports.trim(), RANGE_SEPERATOR);
                while (toks.hasMoreTokens()) {
                    String tok = toks.nextToken();
                    int pos = tok.indexOf(RANGE_MARKER);
                    if (pos == -1) {
                        portList.add(new RangePair(Integer.parseInt(tok)));
                    } else if (pos == 0) {
                        throw new IllegalArgumentException("Bad port string");
                    } else {
                        // "20-10" splits into 20 and 10 and RangePair stores it as 10-20; "10-" or
                        // "1-2-3" leaves text parseInt rejects.
                        int first = Integer.parseInt(tok.substring(0, pos));
                        int second = Integer.parseInt(tok.substring(pos + 1));
                        portList.add(new RangePair(first, second));
                    }
                }
            } catch (NumberFormatException nfe) {
                if (logger.isDebugEnabled()) logger.debug(nfe);
                // Only parse failures are converted here; out-of-range ports throw
                // IllegalArgumentException from RangePair unchanged.
                throw new IllegalArgumentException("Port range [" + ports + "] invalid.");
            }
            sort();
        }

        // Only empty or "any" text leaves the list empty at this point.
        if (portList.size() == 0) {
            portList.add(USE_ANY);
            useAny = true;
        } else if (((RangePair)portList.getFirst()).contains(0)) {
            if (size() != 1) throw new IllegalArgumentException("PortCollection cannot contain 0 and other numbers");
            useAny = true;
        }
    }
    
    public boolean canUseAny() {
        return useAny;
    }
    
    /**
     * Counts ports, not ranges: "5-8,25" gives 5.
     */
    public int size() {
        int size = 0;
        for (Iterator i = portList.iterator(); i.hasNext();) {
            size += ((RangePair)i.next()).size();
        }
        return size;
    }

    public String toString() {
        if (useAny) {
            return ANY_TEXT;
        } else {
            return getPortString();
        }
    }
    
    public String getPortString() {
        StringBuffer buff = new StringBuffer();
        for (Iterator i = portList.iterator(); i.hasNext();) {
            RangePair range = (RangePair)i.next();
            buff.append(range.toString());
            buff.append(RANGE_SEPERATOR);
        }
        // Drops the trailing comma; safe only because the list is never empty.
        buff.setLength(buff.length() - 1);
        return buff.toString();       
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof PortCollection)) {
            return false;
        } else {
            // Compares printed forms, so "6,5" equals "5-6" after merging, and all any-port
            // collections are equal.
            return toString().equals(((PortCollection)obj).toString());
        }
    }

    public PortIterator iterator() {
        return new PortIterator(this);
    }
    
    /**
     * Sort the port collection with the following assumptions.
     * A PortCollection is valid and contains none of the following structures:
     * -All ranges are normalized - low assumed to be less than high
     * -Any range with a low of 0 is the only range
     * <p/>
     * Post assumptions: PortCollection could contain:
     * -1 or more ranges with a low of an upper range equal to the high of the lower range
     * -1 or more ranges who's low or high is contained within the previous range
     * -1 or more ranges who completely overlap another range
     */
    private void sort() {
        Iterator iter;
        RangePair last, current;

        boolean retry = false;
        // Any removal or merge changes the list under the live iterator, so the pass stops at the
        // first change and, with retry set, re-sorts and starts over until a full pass changes
        // nothing.
        loop: do {
            retry = false;
            Collections.sort(portList);
            iter = portList.iterator();
            if (!iter.hasNext()) {
                break;
            }
            last = (RangePair) iter.next();

            while (iter.hasNext()) {
                current = (RangePair) iter.next();
                // Duplicates and ranges inside the previous one are dropped, e.g. 6 after 5-8.
                if (last.containsAll(current)) {
                    portList.remove(current);
                    retry = true;
                } else {
                    // Because the list is sorted by low and current is not inside last,
                    // current.high exceeds last.high, so the merge keeps it: 10-20 with 15-30
                    // gives 10-30, and 5-8 with 9 gives 5-9.
                    if ((last.high + 1 == current.low) || (last.contains(current.low))) {
                        merge(last, current);
                        retry = true;
                    } else {
                        last = current;
                        continue;
                    }
                }
                continue loop;
            }
        } while (retry);
    }

    private void merge(RangePair last, RangePair current) {
        portList.remove(last);
        portList.remove(current);
        // The merged pair is appended at the end; the next pass's sort moves it into place.
        portList.add(new RangePair(last.low, current.high));
    }
}
