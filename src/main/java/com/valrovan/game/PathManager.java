package com.valrovan.game;

/**
 * Holds Unity's Application.persistentDataPath, set by MainActivity.SetPersistentDataPath. Voice
 * records and photos are kept under it.
 */
public class PathManager {
    private static PathManager m_instance = new PathManager();
    public String persistentDataPath = "";

    public static PathManager Instance() {
        return m_instance;
    }

    private PathManager() {
    }
}
