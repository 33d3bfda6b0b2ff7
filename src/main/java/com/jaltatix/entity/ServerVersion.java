package com.jaltatix.entity;

/**
 * The update server's version XML (update/VersionParser). An unset prompt stays false, so an
 * automatic check offers nothing unless the XML asks; localVersion 0 matches any installed version.
 */
public class ServerVersion {
    private int version;
    private String name;
    private String url;
    private String title;
    private String info;
    private boolean force;
    private String imei;
    private String model;
    private String display;
    private boolean hidden;
    private int localVersion;
    private boolean prompt;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    public boolean isPrompt() {
        return prompt;
    }

    public void setPrompt(boolean prompt) {
        this.prompt = prompt;
    }

    @Override
    public String toString() {
        return "ServerVersion{version=" + version + ", name=" + name + ", url=" + url
                + ", title=" + title + ", info=" + info + ", force=" + force
                + ", imei=" + imei + ", model=" + model + ", display=" + display
                + ", hidden=" + hidden + ", localVersion=" + localVersion + ", prompt=" + prompt + "}";
    }
}
