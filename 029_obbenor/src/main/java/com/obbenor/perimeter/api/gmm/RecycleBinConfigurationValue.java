/*
 * Holds the recycle bin chosen by a configuration property that names an IRecycleBin class.
 * refreshValue reads the property and calls valueChanged only when the text differs from the last
 * read. valueChanged then loads the class, builds an instance reflectively, swaps it into the
 * volatile instance field and empties the bin it replaced. instance() is never null, because the
 * field starts as a RecycleBin and is only ever replaced with a non-null bin.
 */
package com.obbenor.perimeter.api.gmm;

import com.obbenor.perimeter.muxrat.AbstractConfigValue;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class RecycleBinConfigurationValue extends AbstractConfigValue {

    private static final AtomicReferenceFieldUpdater<RecycleBinConfigurationValue,IRecycleBin> instanceUpdater = AtomicReferenceFieldUpdater.newUpdater(RecycleBinConfigurationValue.class,IRecycleBin.class,"instance");

    private static final Class<? extends IRecycleBin> def = RecycleBin.class; //XXX change this to NullRecycleBin for no recycling...
   
    private String oldPropertyValue;
    private Class<? extends IRecycleBin> activeClass;
    private volatile IRecycleBin instance = new RecycleBin();

    public RecycleBinConfigurationValue( final String name) {
        super(name);
        refreshValue();
    } 

    protected final void refreshValue() {
        final String prop = config.getProperty(psName, name, "com.obbenor.perimeter.api.gmm.RecycleBin");
        // When the text is unchanged, nothing is reloaded, so the current bin and its pooled
        // arrays survive a refresh.
        if (prop.equals(oldPropertyValue)) return;
        oldPropertyValue = prop;
        valueChanged(prop);
    }

    synchronized void valueChanged(final String newValue) {
        // Starting from the default means a class that loads but does not implement IRecycleBin
        // falls back to RecycleBin.
        activeClass = def;
         try  {
            // This cast is unchecked, so the isAssignableFrom test is what rejects classes of
            // other types.
            final Class<? extends IRecycleBin> clazz =  (Class<? extends IRecycleBin>)Class.forName(newValue);       
            if (!IRecycleBin.class.isAssignableFrom(clazz)) {
                LOG.error(String.format("Class [%s] selected for %s does not implement IRecycleBin.",newValue,label));
            } else {
                activeClass = clazz;
            }
            final IRecycleBin recycleBin = getNewInstance();
            if (recycleBin != null) {
                // getAndSet swaps atomically, so a reader of instance() sees either the old bin or
                // the new one.
                IRecycleBin oldRecycleBin = instanceUpdater.getAndSet(this, recycleBin);
                if (oldRecycleBin != null) oldRecycleBin.makeEmpty();
            }
         }
         catch (java.lang.ClassNotFoundException e) {
             // When the class is not found, no new bin is built and the current one stays in
             // place.
             LOG.error(String.format("Class [%s] not found for %s.",newValue,label),e);
         }
         LOG.info("New value for "+label+" is: "+activeClass.getName());
    }

    public IRecycleBin instance() {
        return instance;
    }

    /**
     * Tries the selected class first, then the default. Null means neither could be built, and the
     * caller then keeps the current bin.
     */
    private IRecycleBin getNewInstance() {
        try {
            return activeClass.newInstance();
        }
        catch (java.lang.InstantiationException e) {
             LOG.error("Could not instantiate instance of "+activeClass.getName(),e);
        }
        catch (java.lang.IllegalAccessException e) {
             LOG.error("Could not instantiate instance of "+activeClass.getName(),e);
        }
        //default
         try {
            return def.newInstance();
        }
        catch (java.lang.InstantiationException e) {
             LOG.error("Could not instantiate instance of "+def.getName(),e);
        }
        catch (java.lang.IllegalAccessException e) {
             LOG.error("Could not instantiate instance of "+def.getName(),e);
        }
        return null;
    }

}
