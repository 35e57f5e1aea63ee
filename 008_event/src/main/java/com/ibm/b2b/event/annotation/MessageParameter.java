/*
 * Runtime-visible marker for a method parameter whose included flag defaults to true, so only an
 * explicit false turns it off.
 */
package com.ibm.b2b.event.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.PARAMETER })
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface MessageParameter {
	boolean included() default true;
}
