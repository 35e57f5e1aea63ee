/*
 * Runtime-visible annotation on a type or method that supplies event fields: the severity level,
 * component, subcomponent, scope and message text.
 */
package com.ibm.b2b.event.annotation;

import com.ibm.b2b.event.core.Level;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.TYPE, ElementType.METHOD })
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface Event {

	// When an element is omitted, level defaults to INFO and every string element defaults to
	// empty.
	public Level level() default Level.INFO;

	public String component() default "";

	public String subcomponent() default "";

	public String scope() default "";

	public String message() default "";
}
