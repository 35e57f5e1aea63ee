package com.obbenor.fg.util;

import com.obbenor.fg.exception.UnknownFactException;
import com.obbenor.fg.router.transformers.FactMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A pattern such as "/${ProducerCode}/Outbox" filled in from a fact map: each ${name} is replaced by
 * the value of that fact.
 */
public class Formatting {
    private static final Pattern FACT = Pattern.compile("\\$\\{([^}]*)\\}");
    private final String pattern;

    public Formatting(String pattern) {
        this.pattern = pattern;
    }

    /** The pattern with its facts filled in; a fact the map does not hold is an error. */
    public String format(FactMap facts) throws UnknownFactException {
        Matcher m = FACT.matcher(pattern);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = facts.get(m.group(1));
            if (value == null)
                throw new UnknownFactException(m.group(1), pattern);
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return m.appendTail(out).toString();
    }
}
