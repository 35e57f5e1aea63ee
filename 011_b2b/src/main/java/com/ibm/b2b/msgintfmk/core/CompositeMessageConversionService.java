package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;
import com.ibm.b2b.messagefabric.message.MessageProvider;
import com.ibm.b2b.messagefabric.message.MessageTypeConversionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class will ensure the conversion of the {@link Message} is handled should there 
 * be one or more handlers. When more than one handler is detected the first implementation 
 * by <code>MessageProvider</code> is executed providing its <code>canConvert</code> returns
 * <code>true</code>. Each further handler that could also convert the message results in a
 * WARNING being logged.
 * 
 *
 */
public class CompositeMessageConversionService implements MessageTypeConversionService
{
    /**
     * The message key below is resolved through this resource bundle. The second convert uses
     * literal text, which is used as is when no key matches.
     */
    private static Logger LOG = Logger.getLogger(CompositeMessageConversionService.class.getName(), 
                                                 "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

    private static final String MULTIPLE_CONVERSION_HANDLERS_MSG = "B2BI.MessageFabric.Core.CompositeConversionService.MultipleConversionHandlers";
    
    /**
     * 
     * NOTE: Under normal use expect that only one handler exists.
     *
     */
    private Collection<MessageTypeConversionService> conversionServices;

    /**
     * This will ensure the conversion of the {@link Message} is handled should there there be one or more
     * handlers. When more than one handler is detected the first implementation by <code>MessageProvider</code>
     * is executed providing its <code>canConvert</code> returns <code>true</code>.
     * <p>
     * During the construction an {@link ArrayList} is created that will contain the {@link MessageTypeConversionService}
     * provided by the <code>providers</code>. This list is in the same order as one would iterate over the
     * providers.
     * 
     * @param providers Non-<code>null</code> value.
     */
    public CompositeMessageConversionService(final Set<MessageProvider> providers)
    {
        this.conversionServices = new ArrayList<MessageTypeConversionService>();
        if (providers != null)
        {
            for (MessageProvider provider : providers)
            {
                // Keeps the set's iteration order, and that order decides which service wins. For
                // a HashSet the order is not defined. A provider's null service fails only later,
                // in convert or canConvert.
                this.conversionServices.add(provider.getMessageTypeConversionService());
            }
        }
        else
        {
            throw new IllegalArgumentException("The providers cannot be null");
        }
    }

    /**
     * Converts the message with the first registered conversion service that can convert it. Each
     * further service that could also convert it results in a WARNING being logged. When no service
     * can convert the message, the input message is returned.
     * 
     * NOTE: Under normal use expect that only one handler exists.
     *                 
     * @param <T> The type of the conversion result.
     * @param inputMessage The message to convert.
     * @param conversionClass The class of the returned result.
     * 
     * @return The converted message.
     * @throws TypeConversionException When the message cannot be performed.
     */
    public <T extends Message<?>> T convert(final Message<?> inputMessage, final Class<T> conversionClass) throws TypeConversionException
    {
        boolean handled = false;
        Message<?> message = inputMessage;
        for (MessageTypeConversionService conversionService : this.conversionServices)
        {
            if (handled)
            {
                // This checks inputMessage, not the converted message, so that every service is
                // judged against the same input.
                if (conversionService.canConvert(inputMessage, conversionClass))
                {                    
                    if (LOG.isLoggable(Level.WARNING))
                    {
                        LOG.log(Level.WARNING,
                                MULTIPLE_CONVERSION_HANDLERS_MSG,
                                new Object[] {conversionService, inputMessage});
                    }
                }
                continue;
            }
    
            if (conversionService.canConvert(inputMessage, conversionClass))
            {
                message = conversionService.convert(inputMessage,
                                                    conversionClass);
                handled = true;
            }
        }
        
        // An unchecked cast. When no service can convert, the input is returned unchanged, and a
        // wrong type then fails at the caller's assignment, not here.
        return (T)message;
    }

    public Message<?> convert(Message<?> inputMessage) throws TypeConversionException
    {
        boolean handled = false;
        Message<?> message = inputMessage;
        for (MessageTypeConversionService conversionService : this.conversionServices)
        {
            if (handled)
            {
                if (conversionService.canConvert(inputMessage))
                {                    
                    if (LOG.isLoggable(Level.WARNING))
                    {
                        LOG.log(Level.WARNING,
                                "More than one message conversion service" +
                                " {0}" +
                                " handles this message {1}. Executing only the first service.",
                                new Object[] {conversionService, inputMessage});
                    }
                }
                continue;
            }
    
            if (conversionService.canConvert(inputMessage))
            {
                message = conversionService.convert(inputMessage);
                handled = true;
            }
        }
        
        return message;
    }

    /**
     * @see com.ibm.b2b.messagefabric.message.MessageTypeConversionService#canConvert(com.ibm.b2b.messagefabric.Message, java.lang.Class)
     */
    public boolean canConvert(Message<?> message, Class<? extends Message<?>> conversionClass)
    {
        boolean result = false;
        for (MessageTypeConversionService conversionService : this.conversionServices)
        {
            if (conversionService.canConvert(message, conversionClass))
            {
                result = true;
                break;
            }
        }
        
        return result;
    }

    public boolean canConvert(final Message<?> message)
    {
        boolean result = false;
        for (MessageTypeConversionService conversionService : this.conversionServices)
        {
            if (conversionService.canConvert(message))
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
}
