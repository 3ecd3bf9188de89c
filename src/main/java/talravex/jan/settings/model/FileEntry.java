/*
 * Wraps a File with a type tag that detectType chooses from an extension. The tag stays null until
 * detectType is called.
 */
package talravex.jan.settings.model;

import java.io.File;

public class FileEntry {
    private File file;
    private String type;

    public FileEntry(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getType() {
        return type;
    }

    /**
     * ext is matched without case and without a leading dot, so "PNG" gives "image_image" while
     * ".png" falls through to "image_empty". A null ext throws NullPointerException.
     */
    public void detectType(String ext) {
        if(ext.equalsIgnoreCase("apk") || ext.equalsIgnoreCase("jar"))
        {
            type = "image_apk";
        } else if(ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")  || ext.equalsIgnoreCase("bmp") )
        {
            type = "image_image";
        } else if(ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("mpeg") || ext.equalsIgnoreCase("avi") || ext.equalsIgnoreCase("mp4"))
        {
            type = "image_movie";
        }
        else if(ext.equalsIgnoreCase("midi") || ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("amr") || ext.equalsIgnoreCase("wav") || ext.equalsIgnoreCase("ogg"))
        {
            type = "image_music";
        }
        else if(ext.equalsIgnoreCase("txt"))
        {
            type = "image_text";
        } else
        {
            type = "image_empty";
        }
    }
}
