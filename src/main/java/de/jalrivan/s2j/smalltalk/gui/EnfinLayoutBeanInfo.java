package de.jalrivan.s2j.smalltalk.gui;

/**
 * Bean info for {@link EnfinLayout}; it exposes no properties.
 */
public class EnfinLayoutBeanInfo extends java.beans.SimpleBeanInfo {
	public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
		// An empty array rather than null keeps introspection from deriving properties by
		// reflection.
		return new java.beans.PropertyDescriptor[0];
	}
}
