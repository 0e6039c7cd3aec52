package com.tg.data.http.entity;

import java.util.List;

/** Counts of the AI-scene events of a device, per tag. */
public class AiSceneCountBean implements java.io.Serializable {
    public List<TagCountItem> items;

    public static class TagCountItem implements java.io.Serializable {
        public String tag;
        public String name;
        public String color;
        public int count;
        public String ext;
    }
}
