/*
 * Chooses per row between a Glide thumbnail load and keeping the existing icon, deciding from the
 * MIME type of the file name's extension.
 */
package com.velvatra.dir.android.misc;

import android.graphics.drawable.Drawable;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvatra.dir.mvvm.model.FileHolder;

public class ThumbnailHelper {

    /**
     * Loads an image file's thumbnail into the icon, keeping the icon already shown until it
     * arrives. For other files only a load still pending for a recycled row is cancelled.
     */
    public static void requestIcon(FileHolder fileHolder, ImageView icon) {
        Drawable shown = icon.getDrawable();
        String name = fileHolder.getName();
        // Text after the last dot is the extension; a name with no dot looks up the whole
        // lowercased name, and an unknown extension gives null.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        if (type != null && type.startsWith("image/")) {
            Glide.with(icon.getContext()).load(fileHolder.getFile()).placeholder(shown).into(icon);
        } else {
            Glide.with(icon.getContext()).clear(icon);
            // Puts back the saved drawable, since clearing the Glide request can reset the view's
            // image.
            icon.setImageDrawable(shown);
        }
    }
}
