// Stand-in for Google's ads service, which can't be had here: an ad's size in dp.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(android.content.Context context) {
        return (int) (width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(android.content.Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density);
    }
}
