package com.amazon.device.ads;

/**
 * Stand-in for an Amazon ads slot size (not the real SDK).
 */
public class DTBAdSize
{
    private final int width;
    private final int height;
    private final String slotUUID;

    DTBAdSize(int width, int height, String slotUUID)
    {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    public static class DTBVideo extends DTBAdSize
    {
        public DTBVideo(int width, int height, String slotUUID)
        {
            super(width, height, slotUUID);
        }
    }
}
