/*
 * Listener for download progress, prepared file length and duration, and cache error or
 * completion.
 */
package com.pelvania.tv2.common;

public interface CallBackPlay {
    public void download( String status,long percent);
    public void onPrepared( long length_file,int length_Duration);
    public void cach_error( );
    public void cach_finsh( long time_cut);
}
