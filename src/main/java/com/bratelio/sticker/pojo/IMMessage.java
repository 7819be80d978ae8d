/*
 * Holds the fields that the chat message classes share (type, id, creation time, sender, status,
 * session id and destination id) and fills them from a JSON object in supplyModel. The status
 * codes and the type codes are separate sets, so STICKER and COMPLETE can both be 1. Types
 * generated on the device start at 1001, which keeps them apart from TEXT and STICKER. The status
 * field is never read from JSON, so it stays 0 (INIT) until setStatus is called.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

import org.json.JSONObject;

/**
 * 所有消息类型的公共字段
 *
 *
 */
public abstract class IMMessage extends JsonModels {
    /**
     * These are session id prefixes for group and one-to-one sessions; nothing in this class
     * applies them.
     */
    public static final String  GROUP_SID_PREFIX  = "group";
    public static final String  ONEONE_SID_PREFIX = "oneone";
    /**
     * These are delivery status codes that go into the status field.
     */
    public static final int     INIT              = 0;
    public static final int     COMPLETE          = 1;
    public static final int     FAIL              = 2;
    /**
     * These are message type codes that go into the type field.
     */
    public static final int     TEXT              = 0;
    public static final int     STICKER           = 1;
    /**
     * Types starting at 1001 do not come from JSON; they mark entries created on the device.
     */
    public static final int     LOCAL_HINT        = 1001;
    public static final int     LOCAL_ADMIN_QUESTION = 1002;
    public static final int     LOCAL_PICTURE     = 1003;

    private       int    type;
    private       String id;
    private       long   createTime;
    private       Sender sender;
    private       int    status;
    private       String sId;
    private       String destId;

    @Override
    protected void supplyModel(JSONObject jsonObject) throws Exception {
        // The getters throw on a missing key, and the catch ignores it, so fields read before the
        // missing key keep their values. For example, with no "senderName" key, type, id and
        // createTime are set, while sender, sId and destId stay null.
        try {
            this.type = jsonObject.getInt("type");
            this.id = jsonObject.getString("id");
            this.createTime = jsonObject.getLong("createTime");
            // The sender comes from the two flat keys senderId and senderName, not from a nested
            // object.
            this.sender = new Sender(jsonObject.getString("senderId"), jsonObject.getString("senderName"));
            this.sId = jsonObject.getString("sId");
            this.type = jsonObject.getInt("type");
            this.createTime = jsonObject.getLong("createTime");
            this.destId = jsonObject.getString("destId");
        } catch (Throwable e) {
        }
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getDestId() {
        return this.destId;
    }

    public String getId() {
        return this.id;
    }

    public Sender getSender() {
        return this.sender;
    }

    public int getStatus() {
        return this.status;
    }

    public int getType() {
        return this.type;
    }

    public String getsId() {
        return this.sId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    /**
     * Sender is built directly by IMMessage.supplyModel through this constructor and is not parsed
     * from JSON here.
     */
    public static class Sender extends JsonModels {
        private String id;
        private String name;

        public Sender(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Sender{id='" + this.id + "', name='" + this.name + "'}";
        }
    }
}
