package org.bg52.curiospaper;

import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the CuriosPaper plugin: its API is there only while it is enabled. */
public class CuriosPaper extends JavaPlugin {
    private static CuriosPaper instance;
    private CuriosPaperAPI api;

    public CuriosPaper() { instance = this; }

    public static CuriosPaper getInstance() { return instance; }

    public CuriosPaperAPI getCuriosPaperAPI() { return api; }

    public void onEnable() { api = new CuriosPaperAPI(this); }

    public void onDisable() { api = null; }
}
