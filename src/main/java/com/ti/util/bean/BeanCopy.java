/*
 * Copies bean properties from one object to another by name: copy lists the source's properties
 * through introspection, and copyAttribute moves each value from the source getter to the
 * destination setter. A property is skipped without error if it matches a public transient field
 * on the source, or if it lacks a getter and setter on either class.
 */
package com.ti.util.bean;

import com.ti.util.debug.ConsolePrinter;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class BeanCopy {

	public static void copy( Object source, Object destination ) {
		try{
			BeanInfo info = Introspector.getBeanInfo(source.getClass());
			PropertyDescriptor properties[] = info.getPropertyDescriptors();
			for ( PropertyDescriptor pd : properties ) {
				String name = pd.getName();
				copyAttribute(source, destination, name);
			}
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}
	}

	private static void copyAttribute(Object source, Object destination, String name) {
		try{
			Field f = source.getClass().getField(name);
			int modi = f.getModifiers();
			if( Modifier.isTransient(modi) ){
				ConsolePrinter.print("Transient field skipped: " + name);
				return;
			}
		} catch(Exception ex){
			// If no public field of that name is found then ignore and go on copying the property.
		}
		try {
			// This constructor needs both a getter and a setter on the given class, so read-only
			// properties such as class throw here and are skipped.
			PropertyDescriptor destPd = new PropertyDescriptor(name, destination.getClass());
			PropertyDescriptor sourcePd = new PropertyDescriptor(name, source.getClass());

			Method readGetter = sourcePd.getReadMethod();
			Method writeSetter = destPd.getWriteMethod(); 
			
			Object value = readGetter.invoke(source);
			writeSetter.invoke(destination, value);
		} catch ( Exception ex ) {
			// Properties that cannot be read or written are skipped.
		}
	}

}
