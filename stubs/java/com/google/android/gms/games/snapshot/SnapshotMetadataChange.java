package com.google.android.gms.games.snapshot;

/**
 * Stand-in for a change to a Play Games saved game's metadata (not the real SDK).
 */
public class SnapshotMetadataChange
{
    private final String description;

    private SnapshotMetadataChange(String description)
    {
        this.description = description;
    }

    public static final class Builder
    {
        private String description;

        public Builder setDescription(String description)
        {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build()
        {
            return new SnapshotMetadataChange(description);
        }
    }
}
