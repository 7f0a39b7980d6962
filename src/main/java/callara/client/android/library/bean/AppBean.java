/*
 * Holds one recommended app's id, name, icon, package name, download address and time, plus a
 * locally set install flag.
 */
package callara.client.android.library.bean;

/**
 * 推荐应用；isInstall 由本机安装情况得出。
 */
public class AppBean {
    public long id;
    public String name;
    public String icon;
    public String packageName;
    public String downloadUrl;
    public long time;
    public boolean isInstall;
}
