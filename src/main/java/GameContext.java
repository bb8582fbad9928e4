/*
 * Keeps one image and its height. load fills both from a resource path; when reading fails it only
 * prints the path, so the old values stay. reset empties the slot.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * One of the canvas's image slots.
 */
public final class GameContext {

    public Image image;
    public int height;

    public final void load(String path) {
        try {
            image = Image.createImage(path);
            height = image.getHeight();
        } catch (IOException e) {
            System.out.println("load image error: " + path);
        }
    }

    public final void reset() {
        image = null;
        height = 0;
    }
}
