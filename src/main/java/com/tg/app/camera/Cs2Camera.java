package com.tg.app.camera;

/** A camera reached by its uid over the P2P transport. */
public class Cs2Camera extends Camera {
    public Cs2Camera(String uid) {
        this(uid, uid, "", null);
    }

    public Cs2Camera(String uid, String p2pid, String username, String password) {
        super(uid, p2pid, username, password);
    }
}
