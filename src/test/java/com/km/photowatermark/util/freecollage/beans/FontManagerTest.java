/*
 * Checks FontManager against a real font file and an asset. The family name comes from the file's
 * own data, and a non-font file gives null. A typeface loads from a disk path or an asset path,
 * while a missing asset gives null.
 */
package com.km.photowatermark.util.freecollage.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontManagerTest {
	/**
	 * Relative to the working directory the tests run in.
	 */
	private static final String FONT = "src/main/assets/fonts/SansMono.ttf";

	@Test
	public void fontNameIsReadFromTheFontFileAndNonFontsHaveNone() {
		assertEquals("DejaVu Sans Mono", FontManager.getFontName(new File(FONT)));
		assertNull(FontManager.getFontName(new File("src/main/res/values/strings.xml")));
	}

	@Test
	public void typefaceLoadsFromAFileOrAnAssetAndIsNullOtherwise() {
		assertNotNull(FontManager.getTypeFace(RuntimeEnvironment.getApplication(), FONT));
		assertNotNull(FontManager.getTypeFace(RuntimeEnvironment.getApplication(),
				"fonts/2Dumb.ttf"));
		assertNull(FontManager.getTypeFace(RuntimeEnvironment.getApplication(), "fonts/none.ttf"));
	}
}
