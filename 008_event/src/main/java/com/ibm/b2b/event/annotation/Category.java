/*
 * Class-level, runtime-visible annotation listing a type's event categories; @Inherited passes it
 * on to subclasses.
 */
package com.ibm.b2b.event.annotation;

import com.ibm.b2b.event.categories.All;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface Category {

	// Fully qualified because this annotation is also named Category; when left unset it holds
	// only All.
	Class<? extends com.ibm.b2b.event.categories.Category>[] categories() default All.class;
}
