package com.tg.data.http.entity;

/** Which message tags need no paid service. */
public class TrackingConstants {

    private static final java.util.Set<String> PAID_TAGS = new java.util.HashSet<>(java.util.Arrays.asList(
            "person", "human", "car", "vehicle", "pet", "bird", "face", "package", "ai_summary"));

    /** True for a message that any user may watch; an AI-recognised kind needs a service. */
    public static boolean isFreeMsg(String tag) {
        return tag == null || !PAID_TAGS.contains(tag.toLowerCase());
    }
}
