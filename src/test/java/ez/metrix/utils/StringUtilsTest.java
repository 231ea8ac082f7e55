package ez.metrix.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ez.metrix.utils.string.StringUtils;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void isNullTakesBlankAsNull() {
		assertTrue(StringUtils.isNull(null));
		assertTrue(StringUtils.isNull(""));
		assertTrue(StringUtils.isNull(" \t "));
		assertFalse(StringUtils.isNull(" token "));
	}
}
