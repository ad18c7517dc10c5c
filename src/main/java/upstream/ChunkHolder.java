package upstream;

import datasource.DataSpec;

/** A manifest load: what was asked for (dataSpec), what was loaded (loadInfo) and the result. */
public class ChunkHolder implements MediaChunk {
    public final long taskId;
    public final int trackType;
    public final DataSpec dataSpec;
    public final DataSpec loadInfo;
    public final Object manifest;

    public ChunkHolder(long taskId, int trackType, DataSpec dataSpec, DataSpec loadInfo, Object manifest) {
        this.taskId = taskId;
        this.trackType = trackType;
        this.dataSpec = dataSpec;
        this.loadInfo = loadInfo;
        this.manifest = manifest;
    }
}
