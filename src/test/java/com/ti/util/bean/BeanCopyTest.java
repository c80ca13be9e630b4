/*
 * Checks that BeanCopy.copy copies matching properties from one bean to another through their
 * accessors. It skips a property whose same-named field is transient, and properties the
 * destination class does not have.
 */
package com.ti.util.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BeanCopyTest {

	public static class Bean {
		/**
		 * Transient but with a public getter and setter, so the expected skip has to come from the
		 * field's modifier, not from the accessors.
		 */
		public transient String secret;
		private String name;
		private int size;

		public String getSecret() { return secret; }
		public void setSecret(String secret) { this.secret = secret; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getSize() { return size; }
		public void setSize(int size) { this.size = size; }
	}

	public static class NameOnly {
		private String name;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	@Test
	public void copiesPropertiesButNotThoseVetoedByATransientField() {
		Bean source = new Bean();
		source.setName("a");
		source.setSize(3);
		source.setSecret("s");
		Bean destination = new Bean();

		BeanCopy.copy(source, destination);

		assertEquals("a", destination.getName());
		assertEquals(3, destination.getSize());
		// Stays null even though the source held "s".
		assertNull(destination.getSecret());
	}

	@Test
	public void skipsPropertiesTheDestinationLacks() {
		Bean source = new Bean();
		source.setName("a");
		source.setSize(3);
		NameOnly destination = new NameOnly();

		// Bean has a size property that NameOnly lacks; the copy is expected to finish without
		// error and still set name.
		BeanCopy.copy(source, destination);

		assertEquals("a", destination.getName());
	}
}
