/*
 * Checks how StringUtils treats blank strings and how it picks a space-separated word by index.
 */
package ez.metrix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ez.metrix.utils.string.StringUtils;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void isNullTakesBlankAsNull() {
		assertTrue(StringUtils.isNull(null));
		assertTrue(StringUtils.isNull(""));
		// Whitespace-only text counts as null, while text with content around spaces does not.
		assertTrue(StringUtils.isNull(" \t "));
		assertFalse(StringUtils.isNull(" token "));
	}

	@Test
	public void getStringBetweenSpaceTakesAMiddleOrTheLastWord() {
		// Indexes count from zero, and the last word needs no trailing space.
		assertEquals("b", StringUtils.getStringBetweenSpace("a b c", 1));
		assertEquals("c", StringUtils.getStringBetweenSpace("a b c", 2));
	}
}
