package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.exception.TypeConversionException;

import java.util.Map;

/**
 * A converter class that has knowledge how to convert an Object of type FromClass to type ToClass.
 *
 * @param <FromClass>
 *            The source class
 * @param <ToClass>
 *            The target class for the conversion
 */
public interface TypeConverter<FromClass, ToClass> {
    /**
     * Get the "from" class for this type converter;
     *
     * @return The class defined as the "From" class in this converter
     */
    public Class<?> getFromClass();

    /**
     * Get the "To" class for this type converter
     *
     * @return The class defined as the "To" class in this converter
     */
    public Class<?> getToClass();

    /**
     * Returns the payload as a clazz or throws a TypeConversionException if not possible
     *
     * @param fromObject
     *            The FromClass type Object that is to be converted
     * @param optionsMap
     *            A map of Key-Value pairs for better conversion
     * @return a Type ClazzType conversion of payload
     * @throws TypeConversionException
     *             thrown when there is a run time conversion error
     */
    public ToClass convertFromLHS(FromClass fromObject, Map<ConversionOption, Object> optionsMap)
            throws TypeConversionException;

    /**
     * @param toObject
     *            the ToType type Object that is to be converted
     * @param optionsMap
     *            the conversion options
     * @return the FromType class conversion of payload
     * @throws TypeConversionException
     *             thrown when there is a run time conversion error
     */
    public FromClass convertFromRHS(ToClass toObject, Map<ConversionOption, Object> optionsMap)
            throws TypeConversionException;

    /**
     * Copy the headers found in the fromObject to the toObject
     *
     * @param toObject
     *            the Object that is to have the values poplulated to
     * @param fromObject
     *            the Object that has the values for the toObject
     * @param optionsMap
     *            for the conversion
     * @throws TypeConversionException
     *             thrown when there is a run time conversion error
     */
    public void copyHeadersToLHS(ToClass toObject, FromClass fromObject, Map<ConversionOption, Object> optionsMap)
            throws TypeConversionException;

    /**
     * Copy the headers found in the fromObject to the toObject
     *
     * @param fromObject
     *            th Object that has the values for the toObject
     * @param toObject
     *            the Object that is to have the values poplulated to
     * @param optionsMap
     *            for the conversion
     * @throws TypeConversionException
     *             thrown when there is a run time conversion error
     */
    public void copyHeadersToRHS(FromClass fromObject, ToClass toObject, Map<ConversionOption, Object> optionsMap)
            throws TypeConversionException;

}
