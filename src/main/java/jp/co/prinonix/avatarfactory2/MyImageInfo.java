/*
 * A plain Serializable record: the constructor fills every field and each setter replaces a single
 * one, without range or null checks. The fields are public, so callers can also write them
 * directly.
 */
package jp.co.prinonix.avatarfactory2;

import java.io.Serializable;

/**
 * One layer ("sence" 0..14) of an avatar: its image file, colour matrix, and the tab and grid
 * selections it came from, so that a saved avatar can be rebuilt in the editor.
 */
public class MyImageInfo implements Serializable {

    /**
     * MyPropertiesConfig stores lists of these serialized, so changing this value makes saved
     * entries fail to deserialize, and read then returns null.
     */
    private static final long serialVersionUID = 1L;

    public int mSencePos;
    public String Filename;
    /**
     * Kept by reference, not copied, so later changes to the caller's array show through this
     * object.
     */
    public float[] mColor;
    public int mcurTabPosition;
    public int mgridviewposition;
    public int mColorTabPosition;
    public int mColorGridViewPosition;
    public int mIntColor;

    public MyImageInfo(int sence, String filename, float[] color, int curTabPosition, int gridviewPosition,
                       int colorTabPosition, int colorGridViewPosition, int intColor) {
        mSencePos = sence;
        Filename = filename;
        mColor = color;
        mcurTabPosition = curTabPosition;
        mgridviewposition = gridviewPosition;
        mColorTabPosition = colorTabPosition;
        mColorGridViewPosition = colorGridViewPosition;
        mIntColor = intColor;
    }

    public int getSencePos() {
        return mSencePos;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public void setColor(float[] color) {
        mColor = color;
    }

    public void setCurTabPosition(int curTabPosition) {
        mcurTabPosition = curTabPosition;
    }

    public void setGridviewPosition(int gridviewPosition) {
        mgridviewposition = gridviewPosition;
    }

    public void setColorTabPosition(int colorTabPosition) {
        mColorTabPosition = colorTabPosition;
    }

    public void setColorGridViewPosition(int colorGridViewPosition) {
        mColorGridViewPosition = colorGridViewPosition;
    }

    public void setIntColor(int intColor) {
        mIntColor = intColor;
    }
}
