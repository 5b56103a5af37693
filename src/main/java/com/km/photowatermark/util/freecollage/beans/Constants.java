/*
 * Holds the folder names, output path and file extension used when saving images.
 */
package com.km.photowatermark.util.freecollage.beans;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class Constants {

    public final static String APP_FOLDER = "PhotoWatermark";
    public final static String SIGN_FOLDER = APP_FOLDER + "/Signature";
    /**
     * Resolved once when the class loads, giving the external storage root followed by
     * PhotoWatermark/Output.
     */
    public final static String OUTPUT = Environment.getExternalStorageDirectory() + File.separator
            + APP_FOLDER + File.separator + "Output";
    /**
     * The enum constant's name, "PNG", with no leading dot.
     */
    public final static String FILE_EXTENSION = Bitmap.CompressFormat.PNG.toString();
}
