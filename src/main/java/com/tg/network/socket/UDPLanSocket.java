package com.tg.network.socket;

import android.content.Context;

/** Searches the local network: the search goes to the broadcast address. */
public class UDPLanSocket extends TGUDPSocket {

    public UDPLanSocket(Context context) {
        super(context);
    }

    @Override
    protected String searchHost() {
        return "255.255.255.255";
    }
}
