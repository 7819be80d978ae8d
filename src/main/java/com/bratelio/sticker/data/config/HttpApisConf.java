package com.bratelio.sticker.data.config;

import com.google.gson.annotations.SerializedName;

/**
 * The HTTP API settings (read from the remote config by Gson). The host is the one named in the
 * remote config, else the system property "sticker.api.host", else the production host.
 * Timeouts are in ms.
 */
public class HttpApisConf {

    public static final String HOST_PROPERTY = "sticker.api.host";
    static final String DEFAULT_HOST = "https://api.example";

    @SerializedName("host")
    private String host;

    @SerializedName("version")
    private String version;

    @SerializedName("timeout")
    private long timeout = 10000L;

    @SerializedName("upload_pack_timeout")
    private long uploadPackTimeout = 60000L;

    @SerializedName("upload_sticker_timeout")
    private long uploadStickerTimeout = 30000L;

    public String getHost() {
        if (host != null && !host.isEmpty()) {
            return host;
        }
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getVersion() {
        return version == null || version.isEmpty() ? "v1" : version;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getUploadPackTimeout() {
        return uploadPackTimeout;
    }

    public long getUploadStickerTimeout() {
        return uploadStickerTimeout;
    }
}
