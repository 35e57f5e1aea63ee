package com.obbenor.woodstock.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The admin UI's wizards by name, as com/obbenor/woodstock/ui/wizards.properties defines them:
 * "name.page" is the page that shows the steps, "name.steps" the page types in order.
 */
public class UIWizards
{
    private static Properties wizards = null;

    /** A new wizard of that name, at its first step; an unknown name throws. */
    public static synchronized Wizard get(String name) throws IOException
    {
        if (wizards == null)
        {
            Properties p = new Properties();
            try (InputStream in = UIWizards.class.getResourceAsStream("wizards.properties"))
            {
                p.load(in);
            }
            wizards = p;
        }
        String steps = wizards.getProperty(name + ".steps");
        if (steps == null)
            throw new IllegalArgumentException("no wizard " + name);
        Wizard wiz = new Wizard(null, null, steps.split(","));
        wiz.page = wizards.getProperty(name + ".page");
        return wiz;
    }
}
