package com.pelvania.tv2.common;

public interface CallBackPlay {
    public void download( String cachPath,long msg);
    public void onPrepared( long miao,int total_miao);
    public void cach_error( );
    public void cach_finsh( long time_cut);
}
