/*
 * Serializable candidate with a name, a likeness kept as text in progress, and a reference link.
 * Name and progress can be rewritten after loading; the link cannot.
 */
package com.tg.data.http.entity;

/** One candidate of a bird recognition, with its likeness. */
public class SimilarityBean implements java.io.Serializable {
    public String name;
    public String progress;
    public String wikipedia;

    public String getName() {
        return name;
    }

    public String getProgress() {
        return progress;
    }

    public String getWikipedia() {
        return wikipedia;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
