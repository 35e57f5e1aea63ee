package com.obbenor.woodstock.translator.util;

/** Converts field values of the translator by their pictures; one is kept per store. */
public class DataConverter {
}
