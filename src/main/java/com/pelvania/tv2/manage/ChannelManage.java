/*
 * Loads the news and video channel lists from ShareData, falling back to built-in JSON arrays when
 * nothing usable is stored. It can also filter the lists by their select flag. getManage lazily
 * creates one shared instance. getNewChannel and getVideoChannel differ only in their storage key
 * and default JSON, and both pass the text to jsonChannelItem for parsing.
 */
package com.pelvania.tv2.manage;

import android.database.SQLException;

import com.pelvania.tv2.util.ShareData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 *
 * 频道管理
 */
public class ChannelManage {
    /**
     * Set on the first getManage call and reused afterwards.
     */
    public static ChannelManage channelManage;
    /** 默认的新闻频道 */
    public static String defaultNewChannels = "[" +
            "{'id':1,'order':1,'select':1,'name':'要闻'}," +
            "{'id':2,'order':2,'select':1,'name':'证券'}," +
            "{'id':4,'order':4,'select':1,'name':'公司'}," +
            "{'id':5,'order':5,'select':1,'name':'国际'}," +
            "{'id':6,'order':6,'select':1,'name':'消费'}," +
            "{'id':7,'order':7,'select':0,'orderId':7,'name':'科技'}," +
            "{'id':8,'order':8,'select':0,'name':'节目'}]";

    /**
     * The ShareData key whose stored value replaces defaultNewChannels.
     */
    public static String status_NEW_defaultChannels = "status_NEW_defaultChannels";
    /** 默认的视频频道 */
    public static String defaultVideoChannels = "[" +
            "{'id':1,'order':1,'select':1,'name':'直播'}]";
    public static String status_Video_defaultChannels = "status_Video_defaultChannels";

    private ChannelManage() throws SQLException {
    }

    public static ChannelManage getManage() throws SQLException {
        if (channelManage == null)
            channelManage = new ChannelManage();
        return channelManage;
    }

    /**
     * 从持久层获取新闻频道信息
     * 如果数据为空，获取默认的数据
     *
     * @param type 查询类型 空:全部 1:选中 0:非选中
     */
    public List<ChannelItem> getNewChannel(ShareData shareData, String type) {
        List<ChannelItem> newChannels;
        String json = shareData.getValue(status_NEW_defaultChannels);
        // A stored "[]" counts as missing, so an empty saved news list reads back as the default
        // channels.
        if (json == null || json.equals("") || "[]".equals(json)) {
            json = defaultNewChannels;
        }
        try {
            newChannels = jsonChannelItem(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            newChannels = new ArrayList<ChannelItem>();
        }
        return newChannels;
    }

    /**
     * 从持久层获取视频频道信息
     * 若无数据，返回默认的视频数据
     *
     * @param type 查询类型 空:全部 1:选中 0:非选中
     */
    public List<ChannelItem> getVideoChannel(ShareData shareData, String type) {
        List<ChannelItem> newChannels;
        String json = shareData.getValue(status_Video_defaultChannels);
        if (json == null || json.equals("") || "[]".equals(json)) {
            json = defaultVideoChannels;
        }
        try {
            newChannels = jsonChannelItem(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            newChannels = new ArrayList<ChannelItem>();
        }
        return newChannels;
    }


    /**
     * 将JSON数组数据转换成频道模型对象集合
     *
     * @param checkstr 判断字段 空：全部 1：选中 0：未选中
     */
    public List<ChannelItem> jsonChannelItem(String json, String checkstr) throws Exception {
        JSONArray array = new JSONArray(json);
        List<ChannelItem> newChannels = new ArrayList<ChannelItem>();
        ChannelItem channelItem = null;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            // A null or empty filter returns every entry, selected or not.
            if (checkstr == null || "".equals(checkstr)) {
                channelItem = new ChannelItem(obj.getInt("id"), obj.getString("name"), obj.getInt("order"), obj.getInt("select"));
                newChannels.add(channelItem);
                continue;
            }
            // The match is a string comparison against the integer's text, so a filter of "1"
            // matches select 1, while "01" or " 1" matches nothing.
            String st = "" + obj.getInt("select");
            if (st.equals(checkstr)) {
                channelItem = new ChannelItem(obj.getInt("id"), obj.getString("name"), obj.getInt("order"), obj.getInt("select"));
                newChannels.add(channelItem);
            }
        }
        return newChannels;
    }

}
