package com.km.photowatermark.util.freecollage.beans;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/** Finds the fonts on the device and loads a font by its path. */
public class FontManager {
	/**
	 * A folder that does not exist gives null from listFiles and is skipped.
	 */
	private static final String[] FONT_DIRS = { "/system/fonts", "/system/font", "/data/fonts" };
	/**
	 * Name ID 4 is the full font name in the 'name' table.
	 */
	private static final int NAME_ID_FULL_NAME = 4;

	/** Maps the name that each TrueType font file in the system's font folders holds to its path. */
	public static HashMap<String, String> enumerateFonts() {
		HashMap<String, String> fonts = new HashMap<String, String>();
		for (String dirName : FONT_DIRS) {
			File[] files = new File(dirName).listFiles();
			if (files == null)
				continue;
			for (File file : files) {
				String name = getFontName(file);
				if (name != null)
					fonts.put(name, file.getAbsolutePath());
			}
		}
		return fonts;
	}

	/**
	 * Reads the full name from the font's 'name' table, or null when the file is not a TrueType
	 * or OpenType font or has no such name.
	 */
	static String getFontName(File file) {
		try {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				int version = in.readInt();
				// Any other first word means the file is not a font this reader knows.
				if (version != 0x00010000 && version != 0x4F54544F && version != 0x74727565)
					return null;
				int numTables = in.readUnsignedShort();
				// Skips the rest of the table directory header, so the table records follow.
				in.skipBytes(6);
				for (int i = 0; i < numTables; i++) {
					int tag = in.readInt();
					// Each table record is 16 bytes: tag, checksum, offset and length.
					in.skipBytes(4);
					int offset = in.readInt();
					in.skipBytes(4);
					if (tag == 0x6E616D65) // 'name'
						return readFullName(in, offset);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}
		return null;
	}

	private static String readFullName(RandomAccessFile in, int tableOffset) throws IOException {
		// Skips the format field to reach the record count and the string storage offset.
		in.seek(tableOffset + 2);
		int count = in.readUnsignedShort();
		int stringOffset = tableOffset + in.readUnsignedShort();
		for (int i = 0; i < count; i++) {
			// Records are 12 bytes each after a 6-byte header. Record 2 starts at tableOffset +
			// 30.
			in.seek(tableOffset + 6 + i * 12);
			int platformId = in.readUnsignedShort();
			// Skips the encoding ID and the language ID.
			in.skipBytes(4);
			int nameId = in.readUnsignedShort();
			int length = in.readUnsignedShort();
			int offset = in.readUnsignedShort();
			// The first non-empty full name wins, whatever its language.
			if (nameId != NAME_ID_FULL_NAME || length == 0)
				continue;
			byte[] bytes = new byte[length];
			in.seek(stringOffset + offset);
			in.readFully(bytes);
			// Windows and Unicode names are UTF-16BE; Macintosh names are one byte a character.
			return new String(bytes, platformId == 1 ? "ISO-8859-1" : "UTF-16BE");
		}
		return null;
	}

	/** Loads the font at a file path or, failing that, at an asset path; null when neither loads. */
	public static Typeface getTypeFace(Context context, String path) {
		if (path == null)
			return null;
		try {
			if (new File(path).isFile())
				return Typeface.createFromFile(path);
			// A path that is not a file is tried as an asset path.
			return Typeface.createFromAsset(context.getAssets(), path);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
