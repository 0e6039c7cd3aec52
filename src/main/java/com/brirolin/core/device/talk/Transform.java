package com.brirolin.core.device.talk;

/**
 * A step that talk-back PCM passes through before it is sent: emit takes each captured buffer,
 * and output hands the (changed) buffer on. By default the sound is passed on unchanged.
 */
public abstract class Transform {
    public interface Output {
        void onOutput(byte[] pcm);
    }

    private volatile Output sink;

    public void setOutput(Output sink) {
        this.sink = sink;
    }

    public void emit(byte[] pcmDataInput) {
        output(pcmDataInput);
    }

    public final void output(byte[] pcm) {
        Output target = sink;
        if (target != null && pcm != null) {
            target.onOutput(pcm);
        }
    }
}
