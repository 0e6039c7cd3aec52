/* Stand-in for the iQiyi ad SDK's video controller: pauses, resumes, mutes and releases its player. */
package com.mcto.sspsdk.a.f;

import android.content.Context;

import org.json.JSONObject;

public class s {
    o player;

    public s(Context context, JSONObject playerOptions) {
    }

    /** A tap on the video: pause or go on. */
    public void dexc() {
        player.toggle();
    }

    /** Release. */
    public void dexd() {
        player.pause();
    }

    /** Pause. */
    public void dexe() {
        player.pause();
    }

    /** Mute. */
    public void dexf() {
        player.muted = true;
    }

    /** Unmute. */
    public void dexg() {
        player.muted = false;
    }

    /** Resume. */
    public void dexh() {
        player.resume();
    }
}
